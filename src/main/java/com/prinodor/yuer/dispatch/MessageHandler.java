/*
 * Runs the polling loop: message 0 checks GetConfirmService.confirmDone and reposts itself every
 * 2000 ms until it is true, then posts message 1, which notifies all listeners of the bus.
 */
package com.prinodor.yuer.dispatch;

import android.os.Handler;
import android.os.Message;

import com.prinodor.yuer.service.GetConfirmService;

final class MessageHandler extends Handler {

	final EventBus bus;

	MessageHandler(EventBus bus) {
		this.bus = bus;
	}

	@Override
	public final void handleMessage(Message message) {
		// 0: 检查确认服务是否完成，未完成则2秒后再查；其它: 通知所有listener
		if (0 == message.what) {
			if (GetConfirmService.confirmDone) {
				bus.handler.sendEmptyMessage(1);
			} else {
				bus.handler.sendEmptyMessageDelayed(0, 2000);
			}
		} else {
			bus.notifyListeners();
		}
	}
}

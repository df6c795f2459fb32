/*
 * Single shared bus that keeps its listeners in a ListenerNotifier and, through MessageHandler,
 * polls the confirm-service flag until it is set, then calls onChanged on every listener.
 */
package com.prinodor.yuer.dispatch;

import android.os.Handler;

/**
 * 小范围的View间的事件处理总线，采用Observer模式，
 * 注册了Listener的view在Listener值改变的时候就会收到通知
 * 
 */
public final class EventBus {
	private static EventBus instance = null;

	private final ListenerNotifier listeners;

	/**
	 * Built together with the bus, so its messages run on the looper of the thread that first
	 * calls getInstance.
	 */
	Handler handler = new MessageHandler(this);

	private EventBus() {
		listeners = new ListenerNotifier();
	}

	public static EventBus getInstance() {
		if (null == instance) {
			instance = new EventBus();
		}
		return instance;
	}

	public final void addListener(Listener listener) {
		listeners.addListener(listener);
	}

	/**
	 * 开始轮询确认服务状态，完成后通知所有listeners
	 */
	public final void startPolling() {
		handler.sendEmptyMessage(0);
	}

	public final void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}

	/**
	 * 通知所有的listeners
	 */
	public final void notifyListeners() {
		listeners.notifyListeners();
	}
}

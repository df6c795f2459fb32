/*
 * Keeps listeners in one ArrayList and locks on the list itself; adding skips null and any object
 * already present by equals, and removing drops the first equal entry if there is one.
 */
package com.prinodor.yuer.dispatch;

import java.util.ArrayList;

/**
 * 用一个ArrayList来实现Listener集合功能
 * 只提供最基本的添加和删除接口
 * 
 */
public abstract class ListenerList {
	protected final ArrayList listeners = new ArrayList();

	/**
	 * 添加Listener
	 */
	public final void addListener(Object listener) {
		if (listener != null) {
			synchronized (listeners) {
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
		}
	}

	/**
	 * 删除Listener
	 */
	public final void removeListener(Object listener) {
		if (listener != null) {
			synchronized (listeners) {
				int pos = listeners.indexOf(listener);
				if (pos != -1) {
					listeners.remove(pos);
				}
			}
		}
	}
}

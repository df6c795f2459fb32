/*
 * Calls onChanged on each stored listener in insertion order while holding the list lock, so adds
 * and removes wait until the pass ends.
 */
package com.prinodor.yuer.dispatch;

import java.util.Iterator;

/**
 * Listener代理表，在调用notifyListeners()时通知所有添加的Listener
 * 
 */
public final class ListenerNotifier extends ListenerList {
	public final void notifyListeners() {
		synchronized (listeners) {
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				((Listener) it.next()).onChanged();
			}
		}
	}
}

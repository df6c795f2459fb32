/*
 * Callback through which MainHandler passes results to registered activities.
 */
package com.prinodor.yuer.service;

public interface UpdateListener {
	
	public void update(Object... values);
	
}

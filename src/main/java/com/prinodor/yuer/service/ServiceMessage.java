/*
 * Holds a request type code and its parameter map; MainHandler builds one to queue the next
 * download page with MainService.addTask.
 */
package com.prinodor.yuer.service;

import java.util.Map;

/**
 * 服务通信消息对象
 * 
 */
public final class ServiceMessage {

	private int type;

	private Map params;

	public ServiceMessage(int type, Map params) {
		this.type = type;
		this.params = params;
	}
	
	public final int getType() {
		return type;
	}

	public final Map getParams() {
		return params;
	}

}

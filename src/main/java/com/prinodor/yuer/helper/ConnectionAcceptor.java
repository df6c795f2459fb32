/*
 * Accept loop run on the server's thread: each accepted socket goes to a new HttpSession with the
 * server; closing serverSocket makes accept throw, which ends the loop.
 */
package com.prinodor.yuer.helper;

import java.io.IOException;

final class ConnectionAcceptor implements Runnable {
	final WebServer server;

	ConnectionAcceptor(WebServer webServer) {
		server = webServer;
	}

	@Override
	public final void run() {
		try {
			// 每个连接交给一个HttpSession处理，socket关闭后退出
			while (true) {
				new HttpSession(server, server.serverSocket.accept());
			}
		} catch (IOException ioe) {
		}
	}
}

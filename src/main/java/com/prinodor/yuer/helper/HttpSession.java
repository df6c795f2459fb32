/*
 * Serves one accepted socket on its own daemon thread. It parses the request line, query string,
 * headers and, for POST, a form body into one Properties of parameters. It hands the decoded path,
 * the method and those parameters to WebServer.serve, then writes the returned ConfigSource as an
 * HTTP/1.0 reply. Any exception while parsing or serving is answered with a 500 where the socket
 * still allows it, and the socket is closed on every path. Callers only construct it, and the
 * shared WebServer.httpDateFormat is locked while it formats.
 */
package com.prinodor.yuer.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 处理一个连接：在自己的线程里读请求行和参数，交给 WebServer.serve，写回应答后关闭连接
 */
final class HttpSession implements Runnable {
	private final WebServer server;
	private final Socket socket;

	/**
	 * Both fields are assigned before start(), which guarantees the new thread sees them set.
	 */
	HttpSession(WebServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
		Thread thread = new Thread(this);
		// As a daemon, an unfinished session does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public final void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// 请求行：METHOD URI HTTP/x
			String line = in.readLine();
			// The client closed before sending a line, so there is nothing to answer; the finally
			// block still closes the socket.
			if (line == null) {
				return;
			}
			StringTokenizer st = new StringTokenizer(line);
			// A line such as "GET" alone gives one token and gets a 400; the third token, the
			// protocol version, is not required.
			if (st.countTokens() < 2) {
				sendError("400 Bad Request");
				return;
			}
			String method = st.nextToken();
			String uri = st.nextToken();
			Properties parms = new Properties();
			// The query is split off before the path is decoded, so an encoded %3F in the path is
			// not taken as the separator. For example, "/a%20b?x=1&y" gives x="1", y="" and the
			// path "/a b".
			int qmi = uri.indexOf('?');
			if (qmi >= 0) {
				decodeParms(uri.substring(qmi + 1), parms);
				uri = uri.substring(0, qmi);
			}
			uri = decode(uri);

			// 头部，只用 Content-Length 读 POST 的表单
			int contentLength = 0;
			// Headers end at the blank line or at end of stream, and only Content-Length is read;
			// if it appears twice the last one wins. A non-numeric value throws
			// NumberFormatException, which the catch below turns into a 500.
			while ((line = in.readLine()) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("content-length")) {
					contentLength = Integer.parseInt(line.substring(colon + 1).trim());
				}
			}
			// read may return fewer chars than asked, hence the loop; at end of stream it stops
			// and decodes what arrived. Body pairs go in after query pairs, so a name present in
			// both keeps the body value.
			if ("POST".equalsIgnoreCase(method) && contentLength > 0) {
				char[] body = new char[contentLength];
				int read = 0;
				while (read < contentLength) {
					int n = in.read(body, read, contentLength - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				decodeParms(new String(body, 0, read), parms);
			}

			// A null reply from serve is treated as a server error, like a thrown exception.
			ConfigSource response = server.serve(uri, method, parms);
			if (response == null) {
				sendError("500 Internal Server Error");
			} else {
				sendResponse(response);
			}
		} catch (Exception e) {
			try {
				sendError("500 Internal Server Error");
			} catch (IOException ignored) {
			}
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Turns '+' into a space and decodes %XX escapes as UTF-8. A malformed escape throws
	 * IllegalArgumentException, which reaches the catch in run.
	 */
	private static String decode(String text) throws UnsupportedEncodingException {
		return URLDecoder.decode(text, "UTF-8");
	}

	private static void decodeParms(String query, Properties parms) throws UnsupportedEncodingException {
		// StringTokenizer skips empty pieces, so "a=1&&b" gives just a and b. Only the first '='
		// splits, so "a=b=c" maps a to "b=c"; a repeated name keeps its last value.
		StringTokenizer st = new StringTokenizer(query, "&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int sep = pair.indexOf('=');
			if (sep >= 0) {
				parms.put(decode(pair.substring(0, sep)), decode(pair.substring(sep + 1)));
			} else {
				parms.put(decode(pair), "");
			}
		}
	}

	private void sendError(String status) throws IOException {
		// The status text serves both as the status and as the plain-text content of the reply.
		sendResponse(new ConfigSource(server, status, "text/plain", status));
	}

	private void sendResponse(ConfigSource response) throws IOException {
		OutputStream out = socket.getOutputStream();
		StringBuilder header = new StringBuilder();
		// No Content-Length is added here; under HTTP/1.0 the end of the body is marked when run
		// closes the socket.
		header.append("HTTP/1.0 ").append(response.status).append("\r\n");
		if (response.mimeType != null) {
			header.append("Content-Type: ").append(response.mimeType).append("\r\n");
		}
		String date;
		// Every session thread shares this formatter, so formatting is done under its lock.
		synchronized (WebServer.httpDateFormat) {
			date = WebServer.httpDateFormat.format(new Date());
		}
		header.append("Date: ").append(date).append("\r\n");
		if (response.header != null) {
			Enumeration e = response.header.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				header.append(key).append(": ").append(response.header.getProperty(key)).append("\r\n");
			}
		}
		header.append("\r\n");
		// The header block is written in one piece before the body is streamed.
		out.write(header.toString().getBytes("UTF-8"));
		InputStream body = response.stream;
		if (body != null) {
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = body.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// The body stream is closed even when writing to the socket fails.
				body.close();
			}
		}
		out.flush();
	}
}

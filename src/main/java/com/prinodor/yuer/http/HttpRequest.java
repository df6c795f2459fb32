/*
 * Sends blocking GET and form-encoded POST requests through HttpURLConnection and returns the
 * whole body, decoded as UTF-8, in an HttpResponse. get and post build a parameter string with
 * encode and pass it to execute. execute sets the timeouts, writes any form body, requires a 2xx
 * status and reads the body to its end. Every I/O failure and every non-2xx status surfaces as
 * LoadException, and the connection is disconnected on all paths.
 */
package com.prinodor.yuer.http;

import com.prinodor.yuer.LoadException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * GET and form POST over HttpURLConnection, UTF-8. URLs are used as given; parameters are
 * form-encoded and appended with '?' or '&'. Any failure throws LoadException.
 */
public class HttpRequest
{
	private static final String CHARSET = "UTF-8";
	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	public HttpResponse get(String url)
		throws LoadException
	{
		return execute("GET", url, null);
	}

	public HttpResponse get(String url, NameValuePair... params)
		throws LoadException
	{
		String query = encode(params);
		if (query.length() == 0)
		{
			return execute("GET", url, null);
		}
		return execute("GET", url + (url.indexOf('?') >= 0 ? "&" : "?") + query, null);
	}

	public HttpResponse post(String url, NameValuePair... params)
		throws LoadException
	{
		// encode returns "" rather than null, so a POST always sends a body, possibly an empty
		// one.
		return execute("POST", url, encode(params));
	}

	private static String encode(NameValuePair[] params)
		throws LoadException
	{
		StringBuilder sb = new StringBuilder();
		if (params == null)
		{
			return "";
		}
		try
		{
			for (NameValuePair p : params)
			{
				if (sb.length() > 0)
				{
					sb.append('&');
				}
				// A null value is sent as the text "null" through String.valueOf, and a space is
				// encoded as '+'.
				sb.append(URLEncoder.encode(p.getName(), CHARSET)).append('=')
						.append(URLEncoder.encode(String.valueOf(p.getValue()), CHARSET));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new LoadException(e.getMessage(), e);
		}
		return sb.toString();
	}

	private static HttpResponse execute(String method, String url, String form)
		throws LoadException
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (form != null)
			{
				byte[] data = form.getBytes(CHARSET);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The length is the UTF-8 byte count, not the char count, so non-ASCII text is
				// declared correctly.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try
				{
					out.write(data);
				}
				finally
				{
					out.close();
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299)
			{
				// The status code is kept in the exception so callers can tell HTTP errors from
				// I/O errors.
				throw new LoadException(method + " " + url + " failed: HTTP " + code, code);
			}
			InputStream in = conn.getInputStream();
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1)
				{
					bytes.write(buf, 0, n);
				}
				return new HttpResponse(new String(bytes.toByteArray(), CHARSET));
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			// IOException here also covers a malformed URL and a timeout.
			throw new LoadException(method + " " + url + " failed: " + e.getMessage(), e);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}

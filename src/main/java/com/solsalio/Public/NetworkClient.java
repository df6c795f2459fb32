/*
 * Posts a text payload to a URL over HTTP and returns the response body as a string, or null on
 * any failure. AppConfig.USE_DEFLATE chooses whether the body is deflated with a "content=" prefix
 * or sent as a form field named content. A deflated response is inflated before it is read. Each
 * request and its response are logged under one random id so the two entries can be matched.
 */
package com.solsalio.Public;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public final class NetworkClient
{
	private final static String logTag = AppConfig.LOG_TAG + "_network";

	public static String postContent(String content, String url)
	{
		String ret = null;

		// 请求id,收到url请求及请求返回可以通过id判断是不是当初那次请求。

		int rand = new Random().nextInt(1000);
		// Puts the payload on its own log line after the URL.
		String lineSep = System.getProperty("line.separator");
		AppLog.i(logTag, rand + ":\t" + "request: " + url + lineSep + content);

		HttpPost httppost = new HttpPost(url);

		HttpParams params = new BasicHttpParams();
		// A connection not made within 10 seconds, or a read that waits over 20 seconds for data,
		// ends in the IOException branch.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);// 设置请求超时10秒
		HttpConnectionParams.setSoTimeout(params, 20 * 1000); // 设置等待数据超时20秒
		HttpClient httpclient = new DefaultHttpClient(params);

		try
		{
			if (AppConfig.USE_DEFLATE)
			{
				// 压缩和封包方式。 在内容前加"content="再压缩。
				byte[] body = AppUtils.deflate("content=" + content);

				httppost.addHeader("Content-Encoding", "deflate");
				// The entity length is the static count set by the deflate call just above, so
				// that call must come before this line.
				httppost.setEntity(new InputStreamEntity(new ByteArrayInputStream(body), AppUtils.compressedLength));
			}
			else
			{
				List<NameValuePair> params2 = new ArrayList<NameValuePair>(1);
				params2.add(new BasicNameValuePair("content", content));
				httppost.setEntity(new UrlEncodedFormEntity(params2, HTTP.UTF_8));
			}

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Any status other than 200 only logs and leaves ret null, the same result as a
			// network error.
			if (statusCode == HttpStatus.SC_OK)
			{
				HttpEntity entity = response.getEntity();
				// translate response into string
				if (entity != null)
				{
					InputStream instream = entity.getContent();
					Header contentEncoding = response.getFirstHeader("Content-Encoding");
					if (contentEncoding != null)
					{
						// Only a deflate encoding is unwrapped; a body with any other encoding is
						// read as it is.
						if (contentEncoding.getValue().equalsIgnoreCase("deflate"))
						{
							instream = new InflaterInputStream(instream);
						}
					}
					ret = streamToString(instream);

					// 日志中的 ret 是解压后的内容.
					AppLog.i(logTag, rand + ":\t" + "response: " + lineSep + ret);
				}
			}
			else
			{
				AppLog.d(logTag, rand + ":\t" + "Failed to send message." + url);
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			AppLog.e(logTag, rand + ":\t" + "ClientProtocolException,Failed to send message." + url, e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			AppLog.e(logTag, rand + ":\t" + "IOException,Failed to send message." + url, e);
		}
		return ret;
	}

	private static String streamToString(InputStream is)
	{
		String ret = null;
		// Decodes with the platform default charset.
		BufferedReader rd = new BufferedReader(new InputStreamReader(is), 8192);
		String line;
		StringBuilder contentBuffer = new StringBuilder();
		try
		{
			while ((line = rd.readLine()) != null)
			{
				// Every line, the last one included, gets a trailing newline, so the
				// CRLF-separated lines a and b come back as a\nb\n, and an empty stream comes back
				// as an empty string.
				contentBuffer.append(line + "\n");
			}
			ret = contentBuffer.toString();
		}
		catch (IOException e)
		{
			AppLog.i(logTag, "Caught IOException in convertStreamToString()", e);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				AppLog.i(logTag, "Caught IOException in convertStreamToString()", e);
				// a failed close discards the content read so far
				return null;
			}
		}
		return ret;
	}

}

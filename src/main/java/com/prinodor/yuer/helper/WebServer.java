/*
 * A small HTTP server for viewing the current baby's moments in a browser. The constructor opens
 * the server socket and starts a daemon thread running ConnectionAcceptor, which hands each
 * connection to an HttpSession together with this server. serve maps a request to a ConfigSource:
 * paths under /www come from app assets, /findMoment returns one JSON page of moments, and paths
 * containing yuermoment are read as local image files. Anything else, including failed asset or
 * file reads, gets an HTML page whose template is filled from the JSON fields. stop closes the
 * socket and waits for the accept thread.
 */
package com.prinodor.yuer.helper;

import android.content.Context;

import com.prinodor.yuer.activity.YuerApplication;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.provider.MomentProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

public final class WebServer {
	/**
	 * Locale.US keeps day and month names in English, and the GMT zone set below makes the output
	 * match the literal GMT suffix.
	 */
	static SimpleDateFormat httpDateFormat = new SimpleDateFormat(
			"E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
	static {
		httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Read once in the constructor, so moment pages keep showing the baby that was current when
	 * the server started.
	 */
	private PhotoItem currentBaby;

	private Context context;

	private static Hashtable mimeTypes = new Hashtable();
	static {
		// Tokens are read in pairs, extension then type, so the string must hold an even number of
		// them; for example, css maps to text/css.
		StringTokenizer st = new StringTokenizer("css		text/css "
				+ "htm		text/html " + "html		text/html "
				+ "xml		text/xml " + "txt		text/plain "
				+ "asc		text/plain " + "gif		image/gif "
				+ "jpg		image/jpeg " + "jpeg		image/jpeg "
				+ "png		image/png " + "mp3		audio/mpeg "
				+ "m3u		audio/mpeg-url " + "mp4		video/mp4 "
				+ "ogv		video/ogg " + "flv		video/x-flv "
				+ "mov		video/quicktime "
				+ "swf		application/x-shockwave-flash "
				+ "js			application/javascript "
				+ "pdf		application/pdf " + "doc		application/msword "
				+ "ogg		application/x-ogg "
				+ "zip		application/octet-stream "
				+ "exe		application/octet-stream "
				+ "class		application/octet-stream ");
		while (st.hasMoreTokens()) {
			mimeTypes.put(st.nextToken(), st.nextToken());
		}
	}

	final ServerSocket serverSocket;
	File rootDir;
	private int port;
	private Thread serverThread;

	public WebServer(int port, File rootDir, Context context)
			throws IOException {
		this.port = port;
		this.rootDir = rootDir;
		this.context = context;
		YuerApplication app = (YuerApplication) context.getApplicationContext();
		currentBaby = app.getCurrentBaby();
		// The socket is bound before the accept thread starts, so the thread always has a
		// listening socket; daemon status keeps the thread from holding the process open.
		serverSocket = new ServerSocket(this.port);
		serverThread = new Thread(new ConnectionAcceptor(this));
		serverThread.setDaemon(true);
		serverThread.start();
	}

	// 文字里的引号、反斜杠和控制字符要转义，JSON 才能解析（org.json 转义后去掉两端的引号）
	private static String jsonEscape(String text) {
		String quoted = org.json.JSONObject.quote(text);
		return quoted.substring(1, quoted.length() - 1);
	}

	private ConfigSource buildMomentPage(int nowPage) {
		// Each page asks MomentProvider for 20 moments.
		int pageSize = 20;
		List<BabyMoment> moments = MomentProvider.getMomentsPage(context,
				currentBaby, nowPage, pageSize);
		StringBuffer buffer = new StringBuffer();
		if (moments != null && moments.size() > 0) {
			// A non-empty list is marked end:false even if every moment is skipped below; only an
			// empty or null list gives end:true.
			buffer.append("{\"success\":true,\"end\":false,\"data\":[");
			for (BabyMoment moment : moments) {
				// Moments whose thumbnail path is null, empty or not an existing file are left out
				// of the data array.
				if(moment.getThumbnailPath() == null || "".equals(moment.getThumbnailPath()) || !new File(moment.getThumbnailPath()).exists()){
					continue;
				}
				StringBuilder temp = new StringBuilder();
				// For example, an 800x600 thumbnail gives 600*192/800 = 144 with integer division,
				// matching the width of 192 in the page template.
				int[] widthHeight = ThumbnailLoader.decodeSize(moment.getThumbnailPath());
				// 按192像素宽等比缩放后的高度
				int height = (widthHeight[1]*192)/widthHeight[0]; 
				temp.append("{\"id\":");
				temp.append(moment.getMomentId());
				temp.append(",\"image_url\":\"");
				// Drops the first character of the stored path, for example its leading slash.
				temp.append(moment.getThumbnailPath().substring(1));
				temp.append("\",\"image_height\":");
				temp.append(height);
				temp.append(",\"datetaken\":\"");
				// photoDate holds epoch milliseconds as text; it is formatted in the device's
				// default zone and locale.
				long millSecond = Long.parseLong(moment.getPhotoDate());
				SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
				temp.append(format.format(new Date(millSecond)));
				temp.append("\",\"address\":\"");
				// Location and message pass through jsonEscape so that quotes or newlines in user
				// text keep the JSON valid; null becomes an empty string.
				temp.append(moment.getLocation() == null ? "" : jsonEscape("在  " + moment.getLocation()));
				temp.append("\",\"description\":\"");
				temp.append(moment.getMessage() == null ? "" : jsonEscape(moment.getMessage()));
				temp.append("\"},");
				buffer.append(temp.toString());
			}
			// Removes the comma after the last object; if every moment was skipped, the buffer
			// ends with [ and nothing is removed.
			if (buffer.charAt(buffer.length() - 1) == ',') buffer.deleteCharAt(buffer.length() - 1);
		} else {
			buffer.append("{\"success\":true,\"end\":true,\"data\":[");
			
		}
		buffer.append("]}");
		return new ConfigSource(this, "200 OK", "text/plain", buffer.toString());
	}

	/**
	 * 处理一个请求
	 * 
	 * @param uri Percent-decoded URI without parameters, for example
	 *       "/index.cgi"
	 * @param method "GET", "POST" etc.
	 * @param parms Parsed, percent decoded parameters from URI and, in case of
	 *       POST, data.
	 * @return HTTP response
	 */
	public final ConfigSource serve(String uri, String method, Properties parms) {
		System.out.println(method + " '" + uri + "' ");

		// Asset paths drop the leading slash, so /www/styles/site.css opens www/styles/site.css. A
		// missing asset is printed, and the request falls through to the checks below, ending at
		// the HTML page.
		if (uri.startsWith("/www")) {
			try {
				if (uri.endsWith(".css")) {
					return new ConfigSource(this, "200 OK", "text/css",
							context.getAssets().open(uri.substring(1)));
				} else {
					return new ConfigSource(this, "200 OK",
							"application/octet-stream", context.getAssets()
									.open(uri.substring(1)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (uri.startsWith("/findMoment")) {
			// nowpage defaults to 1 when it is absent.
			return buildMomentPage(Integer.parseInt(parms.getProperty(
					"nowpage", "1")));
		}
		// Any uri containing yuermoment and no .. is opened as an absolute file path and always
		// labelled image/png; a missing file falls through to the HTML page.
		if(uri.contains("yuermoment") && !uri.contains("..")){
			//thumbnails
			try {
				return new ConfigSource(this, "200 OK","image/png", new FileInputStream(new File(uri)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Default page: the tpl script holds placeholders named like the JSON fields from
		// buildMomentPage, and the img width of 192 matches the height scaling there.
		return new ConfigSource(
				this,
				"200 OK",
				"text/html",
				new StringBuffer()
						.append("<!DOCTYPE html>")
						.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><title>掌尚育儿   - 随时随地陪伴您左右的育儿专家</title>")
						.append("<link rel=\"stylesheet\" href=\"www/styles/site.css\" type=\"text/css\" media=\"screen\" />")
						.append("<link rel=\"stylesheet\" href=\"www/styles/colorbox.css\" type=\"text/css\" media=\"screen\" />")
						.append("<script src=\"www/js/jquery-1.7.1.min.js\"></script>")
						.append("<script src=\"www/js/jquery.colorbox-min.js\"></script>")
						.append("<script src=\"www/js/kissy.js\"></script>")
						.append("<script src=\"www/js/base.js\"></script>")
						.append("<script src=\"www/js/loader.js\"></script>")
						.append("<script src=\"www/js/waterfall.js\"></script>")
						.append("</head><body>")
						.append("<center><div class=\"header\">")
						.append("<div href=\"javascript:void(0)\" id=\"btn_logo\"></div><a href=\"download/babymoents.zip\" id=\"btn_download\"></a>")
						.append("</div></center>")
						.append("<div id='container' style=\"position: relative;top:20px;\"></div>")
						.append("<script type=\"tpl\" id=\"tpl\">")
						.append("<div class=\"ks-waterfall\" data-id=\"{{id}}\">")
						.append("<a class=\"photo_link\" href=\"{{image_url}}\" title=\"{{description}}\"><img height=\"{{image_height}}\" width=\"192\" src=\"{{image_url}}\" /></a>")
						.append("<div class=\"info\"><div>{{datetaken}}</div>")
						.append("<div>{{address}}</div></div>")
						.append("<div class=\"description\">{{description}}</div></div></script>")
						.append("<script src=\"www/js/yuer.js\"></script>")
						.append("</body></html>").toString());
	}

	public final void stop() {
		try {
			// Closing the socket makes the blocked accept throw, which ends ConnectionAcceptor's
			// loop so that join can return; exceptions from either step are ignored.
			serverSocket.close();
			serverThread.join();
		} catch (IOException ioe) {
		} catch (InterruptedException e) {
		}
	}
}

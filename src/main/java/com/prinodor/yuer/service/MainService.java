/*
 * Runs queued background jobs one at a time on a single worker thread and reports each result to
 * MainHandler as a message. addTask appends to the static queue and starts the service through the
 * saved application object. onStart creates the worker only when none is running. run polls the
 * queue, records the current task for hasTask, and on an empty queue clears the worker and stops
 * the service. Jobs call the sync or content server through HttpRequest, store results through the
 * providers, and show notifications while syncs run.
 */
package com.prinodor.yuer.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.CheckBox;

import com.a.webauth.AuthSession;
import com.a.webauth.UrlParser;
import com.prinodor.yuer.R;
import com.prinodor.yuer.activity.LogoActivity;
import com.prinodor.yuer.activity.YuerApplication;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.SignUtils;
import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.http.RequestParam;
import com.prinodor.yuer.json.JsonArray;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.provider.CommonDataProvider;
import com.prinodor.yuer.provider.MomentProvider;
import com.umeng.api.sns.SharePlatform;
import com.umeng.api.sns.SnsManager;
import com.umeng.api.sns.SnsResponse;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 后台任务服务：按队列顺序在工作线程中执行任务（2 生长阶段数据，3 下载时光，5 上传时光，6 更新时光文字，
 * 7 删除时光，9 分享），结果交给 MainHandler。队列空时自行停止。
 */
public class MainService extends Service implements Runnable {

	/**
	 * Also used as the worker thread's name.
	 */
	private static final String TAG = "MainService";

	/** 生长阶段（及本地指南城市）数据 */
	static final String SEGMENT_URL = "http://content.example/api/dev_article.json?section=SEGMENT";
	/**
	 * The key, the current second and the secret are hashed together into the sig parameter of the
	 * segment request; only the key and the timestamp are sent as they are.
	 */
	static final String APP_KEY = "YOUR_APP_KEY";
	static final String APP_SECRET = "YOUR_APP_SECRET";
	/** 同步服务器，后接 act */
	static final String SYNC_URL = "http://sync.example/api.php?act=";
	/**
	 * Each act name is appended to SYNC_URL to form the request URL.
	 */
	static final String ACT_DOWNLOAD = "download_synch";
	static final String ACT_UPLOAD = "upload_synch";
	static final String ACT_UPDATE = "update_synch";
	static final String ACT_DELETE = "delete_synch";
	/** 开心网发记录 */
	static final String KAIXIN_RECORD_PATH = "/records/add.json";

	/** 实现了 UpdateListener 的界面 */
	public static List listeners = new ArrayList();

	/** 应用对象：保存下载状态，也是启动服务用的 Context */
	public static YuerApplication syncState;

	/**
	 * Its monitor also guards currentTask, worker and lastStartId, which are only changed while it
	 * is held.
	 */
	private static final LinkedList tasks = new LinkedList();
	/**
	 * The task being run, which is no longer in the queue, so hasTask can still see it.
	 */
	private static ServiceMessage currentTask;
	private static Thread worker;
	private static int lastStartId;
	/** 本轮下载开始的时间，下载完后记为 last_download_time */
	private static String downloadStartTime;

	NotificationManager notificationManager;
	private MainHandler handler;

	public static void start(Context context) {
		// Saving the application object lets later addTask calls start the service without a
		// Context of their own.
		Context appContext = context.getApplicationContext();
		if (appContext instanceof YuerApplication) {
			syncState = (YuerApplication) appContext;
		}
		appContext.startService(new Intent(appContext, MainService.class));
	}

	public static void addTask(ServiceMessage message) {
		synchronized (tasks) {
			tasks.add(message);
		}
		// With no saved context the task stays queued and runs once the service is next started,
		// since onCreate saves the context and onStart starts a worker.
		if (syncState != null) {
			start(syncState);
		} else {
			Log.e(TAG, "no context to start the service, task " + message.getType() + " waits");
		}
	}

	public static boolean hasTask(int type) {
		// Checking the running task and the queue under one lock means a task that is between poll
		// and currentTask cannot be missed.
		synchronized (tasks) {
			if (currentTask != null && currentTask.getType() == type) {
				return true;
			}
			for (int i = 0; i < tasks.size(); i++) {
				if (((ServiceMessage) tasks.get(i)).getType() == type) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The listener registered last wins, so a recreated screen replaces the old one.
	 */
	public static Object getActivityByName(String name) {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			Object listener = listeners.get(i);
			// Matching is by simple class name, so same-named classes from different packages are
			// not told apart; null entries are skipped.
			if (listener != null && listener.getClass().getSimpleName().equals(name)) {
				return listener;
			}
		}
		return null;
	}

	public static void showExitDialog(final Activity activity) {
		CheckBox checkBox = new CheckBox(activity);
		checkBox.setText(R.string.exit_dialog_no_more);
		// The check box state is handled by ExitDialogCheckListener; only the positive button
		// finishes the activity.
		checkBox.setOnCheckedChangeListener(new ExitDialogCheckListener(activity));
		new AlertDialog.Builder(activity)
				.setTitle(R.string.exit_dialog_title)
				.setMessage(R.string.exit_dialog_message)
				.setView(checkBox)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				})
				.setNegativeButton(R.string.cancel, new DismissListener())
				.show();
	}

	public static void showNetworkUnavailable(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.network_unavailable_title)
				.setMessage(R.string.no_network)
				.setPositiveButton(R.string.network_settings, new WirelessSettingsListener(activity))
				.setNegativeButton(R.string.cancel, new DismissListener())
				.show();
	}

	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	public void onCreate() {
		super.onCreate();
		if (getApplicationContext() instanceof YuerApplication) {
			syncState = (YuerApplication) getApplicationContext();
		}
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The handler is created here on the thread that runs onCreate, so results posted from the
		// worker are handled on that thread.
		handler = new MainHandler(this);
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		synchronized (tasks) {
			// onStart runs for every startService call; the newest id is kept so stopping later
			// does not cancel a request that came in after it.
			lastStartId = startId;
			if (worker == null) {
				worker = new Thread(this, TAG);
				worker.start();
			}
		}
	}

	public void run() {
		while (true) {
			ServiceMessage task;
			synchronized (tasks) {
				// Polling and setting currentTask under the same lock keeps hasTask consistent
				// with the queue.
				task = (ServiceMessage) tasks.poll();
				currentTask = task;
				if (task == null) {
					worker = null;
					// stopSelf with the last seen id leaves the service running if a newer start
					// has arrived. Any task added after this poll comes with its own start, which
					// makes a new worker because worker is now null.
					stopSelf(lastStartId);
					return;
				}
			}
			try {
				runTask(task.getType(), task.getParams());
			} catch (Exception e) {
				Log.e(TAG, "task " + task.getType() + " failed: " + e.getMessage());
			}
		}
	}

	private void runTask(int type, Map params) {
		switch (type) {
		case 2:
			loadSegments();
			break;
		case 3:
			downloadMoments(params);
			break;
		case 5:
			showProgress(10, "正在同步时光...");
			post(5, Boolean.valueOf(uploadMoment(params)));
			break;
		// Update and delete both post message 4 and share notification 13, so MainHandler gets the
		// same kind of outcome for either.
		case 6:
			showProgress(13, "正在同步时光...");
			post(4, Boolean.valueOf(updateMoment(params)));
			break;
		case 7:
			showProgress(13, "正在同步时光...");
			post(4, Boolean.valueOf(deleteMoment(params)));
			break;
		case 9:
			post(9, Boolean.valueOf(share(params)));
			break;
		default:
			Log.e(TAG, "unknown task " + type);
			break;
		}
	}

	private void post(int what, Object obj) {
		// The task's result travels as the message object, and the message code tells MainHandler
		// which job it belongs to.
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}

	/** 生长阶段表和城市表 */
	private void loadSegments() {
		try {
			// Seconds since the epoch, so the timestamp 1000 would be signed as the hash of
			// APP_KEY + "1000" + APP_SECRET.
			long ts = System.currentTimeMillis() / 1000l;
			String url = SEGMENT_URL + "&ak=" + APP_KEY + "&ts=" + ts
					+ "&sig=" + SignUtils.sign(APP_KEY + ts + APP_SECRET);
			JsonObject json = new HttpRequest().get(url).getJson();
			List segments = TimeSegment.parseSegments(json);
			// With no segments nothing is stored and no version is written, so a later run tries
			// again.
			if (segments == null || segments.size() == 0) {
				Log.e(TAG, "no segments in reply");
				return;
			}
			CommonDataProvider.insertSegments(segments);
			CommonDataProvider.importCitiesFromJson(json);
			// The version is written and announced only after both imports succeed; an exception
			// at any step skips the rest and is only logged.
			String version = json.getString("version");
			AppUtils.writeFile(this, version, "all_segment_version");
			post(2, version);
		} catch (Exception e) {
			Log.e(TAG, "load segments error " + e.getMessage());
		}
	}

	/** 下载一页同步的时光；MainHandler 接着排下一页，或结束下载 */
	private void downloadMoments(Map params) {
		// String.valueOf before parsing accepts the page given either as a number or as text.
		int page = Integer.parseInt(String.valueOf(params.get("page")));
		String clientDate = (String) params.get("client_date");
		Map result = new HashMap();
		// The result is filled in first, so errors and refusals still post a reply that stops the
		// download.
		result.put("isDownload", Boolean.FALSE);
		result.put("page", Integer.valueOf(page + 1));
		result.put("client_date", clientDate);
		try {
			if (page == 1) {
				// Only page 1 starts a round; later pages keep the time taken here.
				downloadStartTime = AppUtils.formatDateTime(Long.valueOf(System.currentTimeMillis()));
				showProgress(12, "正在下载时光...");
			}
			JsonObject json = new HttpRequest().get(SYNC_URL + ACT_DOWNLOAD, new RequestParam[] {
					new RequestParam("email", (String) params.get("email")),
					new RequestParam("password", (String) params.get("password")),
					new RequestParam("page", String.valueOf(page)),
					new RequestParam("client_date", clientDate) }).getJson();
			if (json.getBoolean("success")) {
				JsonObject data = json.getJsonObject("data");
				JsonArray moments = data.getJsonArray("moments");
				for (int i = 0; i < moments.length(); i++) {
					JsonObject item = moments.getJsonObject(i);
					// Moments whose server id is already stored are skipped, so a repeated page
					// adds no duplicates.
					if (!MomentProvider.existsRemoteId(this, item.getString("id"))) {
						MomentProvider.saveMoment(this, new BabyMoment(item));
					}
				}
				if (data.getBoolean("has_more")) {
					result.put("isDownload", Boolean.TRUE);
				} else if (downloadStartTime != null) {
					PreferenceManager.getDefaultSharedPreferences(this).edit()
							.putString("last_download_time", downloadStartTime).commit();
				}
			} else {
				Log.e(TAG, "download refused: " + json.getString("data"));
			}
		} catch (Exception e) {
			Log.e(TAG, "download error " + e.getMessage());
		}
		// Posted in every case, whether the page succeeded, was refused or failed.
		post(3, result);
	}

	private static String formatPhotoDate(String photoDate) {
		try {
			// The photo date is taken as milliseconds, as formatDateTime is fed from
			// currentTimeMillis above; text that is not a number is sent unchanged.
			return AppUtils.formatDateTime(Long.valueOf(photoDate));
		} catch (NumberFormatException e) {
			return photoDate;
		}
	}

	private static String orEmpty(String value) {
		// Without this, a null field would reach HttpRequest.encode and be sent as the text
		// "null".
		return value == null ? "" : value;
	}

	private static byte[] readBytes(String path) throws IOException {
		// The whole file is read into memory at once.
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** 带上账号 POST 到同步服务器；服务器拒绝时记下原因并返回 null */
	private static JsonObject postWithAccount(String act, Map params, RequestParam... fields) throws Exception {
		RequestParam[] all = new RequestParam[fields.length + 2];
		all[0] = new RequestParam("email", (String) params.get("email"));
		all[1] = new RequestParam("password", (String) params.get("password"));
		// Email and password always come first, followed by the extra fields in the order given.
		System.arraycopy(fields, 0, all, 2, fields.length);
		JsonObject json = new HttpRequest().post(SYNC_URL + act, all).getJson();
		// A reply without "success" throws JsonException to the caller instead of returning null.
		if (!json.getBoolean("success")) {
			Log.e(TAG, act + " refused: " + json.getString("data"));
			return null;
		}
		return json;
	}

	/** 上传新时光，成功后本地行记下服务器的 id（state 1） */
	private boolean uploadMoment(Map params) {
		BabyMoment moment = (BabyMoment) params.get("babyMomentBean");
		if (moment == null) {
			return false;
		}
		try {
			String img = "";
			String path = moment.getThumbnailPath();
			if (path != null && new File(path).exists()) {
				// NO_WRAP keeps the Base64 text on one line; a missing thumbnail is sent as an
				// empty img.
				img = Base64.encodeToString(readBytes(path), Base64.NO_WRAP);
			}
			JsonObject json = postWithAccount(ACT_UPLOAD, params,
					new RequestParam("photo_date", formatPhotoDate(moment.getPhotoDate())),
					new RequestParam("location", orEmpty(moment.getLocation())),
					new RequestParam("message", orEmpty(moment.getMessage())),
					new RequestParam("lat", orEmpty(moment.getLatitude())),
					new RequestParam("lon", orEmpty(moment.getLongitude())),
					new RequestParam("img", img));
			if (json == null) {
				return false;
			}
			BabyMoment remote = new BabyMoment(json.getJsonObject("data"));
			ContentValues values = new ContentValues();
			values.put("remote_id", remote.getId());
			values.put("remote_rui", remote.getShareUrl());
			values.put("image_uri", remote.getImageUrl());
			values.put("last_update", remote.getLastUpdate());
			values.put("state", Integer.valueOf(1));
			// The local row is found by its local id and takes on the server's id, links and
			// update time.
			MomentProvider.updateById(this, MomentProvider.MOMENT_URI, moment.getMomentId().longValue(), values);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "upload error " + e.getMessage());
			return false;
		}
	}

	/** 更新时光文字，成功后本地行回到 state 1 */
	private boolean updateMoment(Map params) {
		BabyMoment moment = (BabyMoment) params.get("babyMomentBean");
		// Update and delete need the server id, so a moment that was never uploaded is refused
		// here.
		if (moment == null || moment.getId() == null) {
			return false;
		}
		try {
			JsonObject json = postWithAccount(ACT_UPDATE, params, new RequestParam("id", moment.getId()),
					new RequestParam("message", orEmpty(moment.getMessage())));
			if (json == null) {
				return false;
			}
			BabyMoment remote = new BabyMoment(json.getJsonObject("data"));
			ContentValues values = new ContentValues();
			values.put("last_update", remote.getLastUpdate());
			values.put("state", Integer.valueOf(1));
			MomentProvider.updateById(this, MomentProvider.MOMENT_URI, moment.getMomentId().longValue(), values);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "update error " + e.getMessage());
			return false;
		}
	}

	/** 删除服务器上的时光，成功后删掉本地标记为 state 3 的行 */
	private boolean deleteMoment(Map params) {
		BabyMoment moment = (BabyMoment) params.get("babyMomentBean");
		if (moment == null || moment.getId() == null) {
			return false;
		}
		try {
			// The local row is removed only after the server accepts, so a refused or failed
			// request keeps it.
			if (postWithAccount(ACT_DELETE, params, new RequestParam("id", moment.getId())) == null) {
				return false;
			}
			MomentProvider.deleteMoment(this, moment.getMomentId());
			return true;
		} catch (Exception e) {
			Log.e(TAG, "delete error " + e.getMessage());
			return false;
		}
	}

	/** 分享到已绑定的微博/人人/开心网；任一成功即算成功 */
	private boolean share(Map params) {
		String status = orEmpty((String) params.get("status"));
		byte[] picture = null;
		String path = (String) params.get("momentBitmapUri");
		try {
			if (path != null && new File(path).exists()) {
				picture = readBytes(path);
			}
		} catch (IOException e) {
			Log.e(TAG, "read picture error " + e.getMessage());
		}
		boolean shared = false;
		// The other platforms are chosen by the presence of their keys. For the last one the value
		// itself is used as the token, so it must be non-null.
		if (params.containsKey("sina_uid")) {
			// The call sits on the right of |=, so every chosen platform is tried even after one
			// succeeds.
			shared |= shareTo(SharePlatform.SINA, status, picture);
		}
		if (params.containsKey("tenc_uid")) {
			shared |= shareTo(SharePlatform.TENC, status, picture);
		}
		if (params.containsKey("renr_uid")) {
			shared |= shareTo(SharePlatform.RENR, status, picture);
		}
		if (params.get("kaix_uid") != null) {
			shared |= shareToKaixin((String) params.get("kaix_uid"), status, picture);
		}
		return shared;
	}

	private boolean shareTo(SharePlatform platform, String status, byte[] picture) {
		try {
			// Having a picture decides between uploading it with the text and posting the text
			// alone.
			SnsResponse response = picture != null
					? SnsManager.uploadPicture(this, platform, status, picture)
					: SnsManager.updateStatus(this, platform, status);
			return response != null && response.isSuccess();
		} catch (Exception e) {
			Log.e(TAG, "share to " + platform + " error " + e.getMessage());
			return false;
		}
	}

	/** 开心网：用保存的 access token 发一条记录（有图片时带上图片） */
	private boolean shareToKaixin(String token, String status, byte[] picture) {
		try {
			AuthSession session = AuthSession.getInstance();
			// The stored session is loaded first, then its token is replaced by the one passed in.
			session.loadSession(this);
			session.setAccessToken(token);
			Bundle bundle = new Bundle();
			bundle.putString("content", status);
			Map files = null;
			if (picture != null) {
				files = new HashMap();
				files.put("filename", new ByteArrayInputStream(picture));
			}
			String response = session.upload(this, KAIXIN_RECORD_PATH, bundle, files);
			// A reply counts as success only with no parsed error and a positive rid; for example
			// {"rid":0} counts as failure.
			return response != null && UrlParser.parseError(response) == null
					&& new JSONObject(response).optLong("rid") > 0;
		} catch (Exception e) {
			Log.e(TAG, "share to kaixin error " + e.getMessage());
			return false;
		}
	}

	private Notification buildNotification(String text, int flags) {
		Notification notification = new Notification(R.drawable.appicon, text, System.currentTimeMillis());
		notification.flags = flags;
		Intent intent = new Intent(this, LogoActivity.class);
		// The activity is started from outside any activity, so it needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 and flags 0, so every notification shares the same PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(this, getString(R.string.app_name), text, contentIntent);
		return notification;
	}

	/** 进行中的同步（10 上传，12 下载，13 同步），由 MainHandler 取消 */
	private void showProgress(int notificationId, String text) {
		// Ongoing, so the user cannot clear it; a later notify with the same id replaces it.
		notificationManager.notify(notificationId, buildNotification(text, Notification.FLAG_ONGOING_EVENT));
	}

	void showMessage(int notificationId, String text) {
		// Auto-cancel removes the message once it is tapped.
		notificationManager.notify(notificationId, buildNotification(text, Notification.FLAG_AUTO_CANCEL));
	}
}

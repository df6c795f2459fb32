package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.webauth.AuthSession;
import com.prinodor.yuer.R;
import com.sdk.webauth.listener.AuthResultListener;
import com.umeng.api.core.Emoticons;
import com.umeng.api.core.ShareContentType;
import com.umeng.api.core.ShareState;

/**
 * Status composer: edits the text to share (emoticons, @name, #topic#, remaining characters),
 * shows the photo and the signed-in Kaixin account, and publishes the record to Kaixin with the
 * send button. The text and type come from ShareState (or extra weibo_content), the photo from
 * extra picurl.
 */
public class UpdateStatusActivity extends Activity {
	/**
	 * Static, so SendStatusClickListener and the other helpers reach it through the class; each
	 * new composer replaces it.
	 */
	static EditText contentEdit;
	static SharedPreferences snsPrefs;
	/** 1 when DefaultMessageHandler filled in the default text, 2 when it could not. */
	static int defaultState;

	String accessToken;
	AuthSession shareApi;
	/**
	 * Callback of the Kaixin login started by the send button.
	 */
	AuthResultListener authListener = new AuthorizationCallback(this);
	/** 0: the text is read as plain text; 1: as HTML holding emoticon images. */
	int textMode;
	String statusText;
	/**
	 * String ids of the toasts shown when sending is refused.
	 */
	int textTooLongId = R.string.status_too_long;
	int emptyTextId = R.string.status_empty;
	int topicHintId = R.string.status_topic_hint;
	int photoErrorId = R.string.status_photo_error;
	/**
	 * 1 while a topic is being entered; sending is refused meanwhile.
	 */
	int topicPending;
	String photoPath;
	Handler recordHandler = new PublishResultToastHandler(this);
	String nickName;
	Handler userNameHandler = new NickNameSaveHandler(this);
	TextView accountLabel;
	Bitmap photoBitmap;
	Handler photoHandler = new StatusImageHandler(this);
	ImageView photoView;
	View emoticonPanel;
	DisplayMetrics displayMetrics;
	int inputCount;
	TextView countView;
	Button sendButton;

	static String loadAccessToken(Context context) {
		// Null until a Kaixin login has stored a token; a null token makes the send button log in
		// first.
		return context.getSharedPreferences("kaixin_sdk_storage", Context.MODE_PRIVATE).getString("kaixin_sdk_storage_access_token", null);
	}

	/** The id of the record Kaixin created ("rid"), 0 when the reply has none. */
	static long parseRecordId(String json) throws JSONException {
		// Throws JSONException when the reply is not a JSON object.
		return new JSONObject(json).optLong("rid");
	}

	/** After an emoticon is inserted the text holds images, so it is read as HTML from then on. */
	static void resetInput(UpdateStatusActivity activity) {
		activity.textMode = 1;
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();
	}

	/** Sends the status; called again once the Kaixin login has succeeded. */
	void shareContent() {
		// Runs the same checks as a tap on the send button.
		sendButton.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_status);
		displayMetrics = getResources().getDisplayMetrics();
		snsPrefs = getSharedPreferences("SNS", Context.MODE_PRIVATE);
		shareApi = AuthSession.getInstance();
		// The session is loaded before the token is read.
		shareApi.loadSession(this);
		accessToken = loadAccessToken(this);

		contentEdit = (EditText) findViewById(R.id.contentEdit);
		countView = (TextView) findViewById(R.id.countView);
		accountLabel = (TextView) findViewById(R.id.accountLabel);
		photoView = (ImageView) findViewById(R.id.photoView);
		emoticonPanel = findViewById(R.id.emoticonPanel);
		GridView emoticonGrid = (GridView) emoticonPanel;
		emoticonGrid.setAdapter(new EmoticonAdapter(this));
		emoticonGrid.setOnItemClickListener(new EmoticonItemClickListener(this));
		findViewById(R.id.emoticonButton).setOnClickListener(new ToggleVisibilityClickListener(this));
		findViewById(R.id.mentionButton).setOnClickListener(new MentionInsertListener(this));
		findViewById(R.id.topicButton).setOnClickListener(new TopicInsertListener(this));
		sendButton = (Button) findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new SendStatusClickListener(this));
		contentEdit.addTextChangedListener(new StatusTextCounterWatcher(this));

		// Extra weibo_content replaces the shared text and makes the share text-only.
		String weiboContent = getIntent().getStringExtra("weibo_content");
		if (weiboContent != null) {
			ShareState.text = weiboContent;
			ShareState.contentType = ShareContentType.TEXT;
		}
		// Blank text is replaced by the default message.
		if (ShareState.text != null && ShareState.text.trim().length() > 0)
			contentEdit.setText(ShareState.text);
		else
			new DefaultMessageHandler().sendEmptyMessage(1);

		photoPath = getIntent().getStringExtra("picurl");
		if (photoPath != null)
			new Thread(new LoadPhotoRunnable(this)).start();
		// The account name is fetched only when a token is already stored.
		if (accessToken != null)
			new Thread(new FetchUserNameRunnable(this)).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with non-blank text asks before discarding and consumes the key; blank text leaves
		// at once.
		if (keyCode == KeyEvent.KEYCODE_BACK && contentEdit.getText().toString().trim().length() > 0) {
			new AlertDialog.Builder(this).setMessage(R.string.status_discard)
					.setPositiveButton(R.string.ok, new FinishActivityClickListener(this))
					.setNegativeButton(R.string.cancel, new EmptyDialogClickListener(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The emoticon panel's cells, one image per entry of Emoticons.DRAWABLE_IDS. */
	static final class EmoticonAdapter extends BaseAdapter {
		final UpdateStatusActivity activity;

		EmoticonAdapter(UpdateStatusActivity activity) {
			this.activity = activity;
		}

		public int getCount() {
			return Emoticons.DRAWABLE_IDS.length;
		}

		public Object getItem(int position) {
			return Integer.valueOf(Emoticons.DRAWABLE_IDS[position]);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = convertView == null ? new ImageView(activity) : (ImageView) convertView;
			// 32 dp in pixels, e.g. density 1.5 gives 48 px.
			int size = (int) (activity.displayMetrics.density * 32.0f);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setImageResource(Emoticons.DRAWABLE_IDS[position]);
			// CODES is read at the same index as DRAWABLE_IDS, so it must be at least as long.
			image.setContentDescription(Emoticons.CODES[position]);
			return image;
		}
	}
}

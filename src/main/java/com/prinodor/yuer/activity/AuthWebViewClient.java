/*
 * Drives the authorize WebView through the OAuth flow. onPageStarted shows the loading dialog for
 * the authorize endpoint only, and onPageFinished posts message 1 to the activity's handler.
 * shouldOverrideUrlLoading waits for a URL carrying oauth_verifier, exchanges the verifier for
 * user info, saves it in private preferences and moves on to UpdateStatusActivity. It returns true
 * for every URL, so the WebView itself loads no link that is followed inside the page.
 */
package com.prinodor.yuer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.Contact;
import com.prinodor.yuer.helper.WeiboShare;

final class AuthWebViewClient extends WebViewClient {

	final AuthorizeActivity activity;

	AuthWebViewClient(AuthorizeActivity activity) {
		super();
		this.activity = activity;
	}

	// Intercepts the OAuth callback and stores the returned credentials
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		if (url.contains("oauth_verifier")) {
			// The verifier is whatever follows the last '=', so it must be the final query value;
			// for example "...&oauth_verifier=123" yields "123".
			int start = url.lastIndexOf("=");
			String verifier = url.substring(start + 1);
			try {
				Contact contact = WeiboShare.fetchUserInfo(verifier);
				if (contact != null) {
					String uid = contact.getName();
					System.out.println("uid-------------- " + uid);
					SharedPreferences preferences = this.activity.getSharedPreferences("weibo_info", Context.MODE_PRIVATE);
					// When a userId is already stored, every key is cleared before the new values
					// go in, so no values from an earlier account stay behind.
					if (!"".equals(preferences.getString("userId", ""))) {
						preferences.edit().clear().commit();
					}
					preferences.edit().putString("userId", uid)
										.putString("token", contact.getPhone())
										.putString("tokenSecret", contact.getEmail()).commit();
				}

				// This is reached even when the contact is null, so the user still moves on to the
				// status screen but without new credentials.
				activity.loadingDialog.dismiss();
				Toast.makeText(this.activity, R.string.authorize_progress_msg3, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this.activity, UpdateStatusActivity.class);
				intent.putExtra("weibo_content", this.activity.weiboContent);
				this.activity.startActivity(intent);
				this.activity.finish();

			} catch (Exception e) {
				// Any failure in the exchange keeps the user on this page with a failure toast,
				// and nothing is saved.
				this.activity.loadingDialog.dismiss();
				Toast.makeText(this.activity, R.string.authorize_progress_msg4, Toast.LENGTH_SHORT).show();
			}
		}

		return true;
	}

	public final void onReceivedError(final WebView webview, final int errCode, final String description, final String url) {
		Log.e("Tag", "onReceivedError: " + url + "\nerrCode: " + errCode + " description:" + description);
		if (this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
		}
		super.onReceivedError(webview, errCode, description, url);
	}

	public final void onPageStarted(final WebView view, final String url, final Bitmap bitmap) {
		Log.i("UMengShare", "onPageStarted: " + url);
		// The loading dialog is shown only when the URL matches the authorize endpoint exactly.
		if(url !=null && url.equals("http://api.t.sina.com.cn/oauth/authorize")) {
			activity.loadingDialog.show();
		}
		super.onPageStarted(view, url, bitmap);
	}

	public final void onPageFinished(final WebView view, final String url) {
		Log.i("UMengShare", "onPageFinished: " + url);
		// Message 1 is posted after every finished page, including each redirect.
		this.activity.handler.sendEmptyMessage(1);
		super.onPageFinished(view, url);
	}

}

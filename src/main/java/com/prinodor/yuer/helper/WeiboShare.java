/*
 * Runs an OAuth 1.0a sign-in through the signpost library and routes share text to the right
 * screen. All calls share one static consumer and one static provider. getAuthorizeUrl stores a
 * request token in the consumer. fetchUserInfo must come after it, with the user's verifier, so
 * the provider can exchange that token for an access token.
 */
package com.prinodor.yuer.helper;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prinodor.yuer.data.Contact;
import com.prinodor.yuer.activity.AuthorizeActivity;
import com.prinodor.yuer.activity.UpdateStatusActivity;

public final class WeiboShare {

    //(这两个值一定要更新程序自己的)
    private static OAuthConsumer oauthConsumer = new DefaultOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");									/*客户端*/
    private static OAuthProvider oauthProvider;

    static {
		// Built once with the request-token, access-token and authorize endpoints, in the order
		// the signpost constructor expects.
		oauthProvider = new DefaultOAuthProvider("http://api.t.sina.com.cn/oauth/request_token"
						   , "http://api.t.sina.com.cn/oauth/access_token"
						   , "http://api.t.sina.com.cn/oauth/authorize");
    }

    public static String getAuthorizeUrl(String callbackUrl) throws OAuthMessageSignerException, OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException {
		return oauthProvider.retrieveRequestToken(oauthConsumer, callbackUrl);
    }

    public static void shareContent(Activity context, String shareContent) {
		// An empty or missing stored userId means no earlier sign-in, so the text goes to
		// AuthorizeActivity. Otherwise it goes straight to UpdateStatusActivity, and both carry it
		// as the "weibo_content" extra.
		String userId = context.getSharedPreferences("weibo_info", Context.MODE_PRIVATE).getString("userId", "");
		if (!"".equals(userId)) {
			Intent intent = new Intent(context, UpdateStatusActivity.class);
			intent.putExtra("weibo_content", shareContent);

			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, AuthorizeActivity.class);
			intent.putExtra("weibo_content", shareContent);
			context.startActivity(intent);
		}
    }

    public static Contact fetchUserInfo(String pin) throws OAuthMessageSignerException, OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException {
		// 取得User Token，进行验证
		oauthProvider.setOAuth10a(true);
		oauthProvider.retrieveAccessToken(oauthConsumer, pin);

		// 根据User Token，获取用户信息
		String userId = oauthProvider.getResponseParameters().get("user_id").first();
		String accessToken = oauthConsumer.getToken();
		String accessTokenSecret = oauthConsumer.getTokenSecret();
		
		// The Contact serves as a carrier: name holds the user id, phone the access token, and
		// email the token secret.
		Contact contact = new Contact();
		contact.setName(userId);
		contact.setPhone(accessToken);
		contact.setEmail(accessTokenSecret);
		return contact;
    }
}

/*
 * Result of an authorization: the values and platform on success, otherwise the error.
 */
package com.umeng.api.sns;

import android.os.Bundle;

import com.umeng.api.error.ApiException;

public interface AuthListener {
	void onComplete(Bundle values, SharePlatform platform);

	void onError(ApiException error);
}

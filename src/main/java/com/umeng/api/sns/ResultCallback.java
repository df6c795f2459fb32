package com.umeng.api.sns;

/**
 * SnsManager keeps one static callback, and each share call replaces it.
 */
public interface ResultCallback {
	/**
	 * 
	 * 分享结果返回
	 * 
	 * @param data
	 *        - 发布结果
	 */
	void onResult(SnsResponse data);
}

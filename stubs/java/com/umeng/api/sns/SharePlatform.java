/*
 * Stand-in for the Umeng SNS share SDK's platform enum (obfuscated in the app as com.umeng.api.c.e):
 * the three networks the SDK shares to.
 */
package com.umeng.api.sns;

public enum SharePlatform {
	SINA, TENC, RENR
}

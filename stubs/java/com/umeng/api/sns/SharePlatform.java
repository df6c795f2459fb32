/*
 * Stand-in for the Umeng SNS share SDK's platform enum:
 * the three networks the SDK shares to.
 */
package com.umeng.api.sns;

public enum SharePlatform {
	SINA, TENC, RENR
}

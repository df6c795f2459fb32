/*
 * Stand-in for the Umeng SNS share SDK's content type:
 * a text-only status or a status with a picture.
 */
package com.umeng.api.core;

public enum ShareContentType {
	TEXT, PICTURE
}

/*
 * Static fields shared across the process; getSourceId gives the main source's id, or 0 while
 * mainSource is null.
 */
package com.prinodor.yuer.helper;

import com.prinodor.yuer.data.TimeSegment;

/**
 * 全局共享的静态变量集合
 */
public final class ServerState {
	public static TimeSegment mainSource = null;
	public static TimeSegment backupSource = null;
	public static boolean confirmed = false;

	/**
	 * 获取当前数据源id，没有时返回0
	 */
	public static int getSourceId() {
		return null == mainSource ? 0 : mainSource.getId();
	}
}

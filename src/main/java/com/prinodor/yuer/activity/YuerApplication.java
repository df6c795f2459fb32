/*
 * Keeps in memory, for the whole process, the state the screens share: the current baby, the shown
 * moment list, the album list, the refresh and added flags, the last added moment's id, the
 * downloading flag and the activity address. Nothing here is persisted, so every value starts at
 * null, false or 0 when the process starts. onCreate also registers this object with MainService.
 */
package com.prinodor.yuer.activity;

import android.app.Application;

import com.prinodor.yuer.data.PhotoItem;

import java.util.List;

/**
 * 应用对象：保存各界面共用的当前宝宝、缓存的时光列表和活动地址
 */
public class YuerApplication extends Application {
	/** 当前宝宝（MyBabyActivity/EditBadyActivity 写入） */
	private PhotoItem currentBaby;

	/** 缓存的宝宝时光列表 */
	private List moments;

	/** 相册里选中的时光列表 */
	private List albumMoments;

	/** 时光列表需要重新加载 */
	private boolean needRefresh;

	/** 刚添加了一条时光 */
	private boolean momentAdded;

	/** 最后添加的时光的行 id */
	private int lastMomentId;

	/** 正在从服务器下载时光 */
	private boolean downloading;

	/** 活动页面地址 */
	private String actUrl;

	@Override
	public void onCreate() {
		super.onCreate();
		// MainService 用应用对象启动自己并保存下载状态
		com.prinodor.yuer.service.MainService.syncState = this;
	}

	public PhotoItem getCurrentBaby() {
		return currentBaby;
	}

	public void setCurrentBaby(PhotoItem baby) {
		this.currentBaby = baby;
	}

	public List getMoments() {
		// The stored list itself is returned, not a copy, so the screens that read it share one
		// list.
		return moments;
	}

	public void setMoments(List list) {
		this.moments = list;
	}

	public List getAlbumMoments() {
		return albumMoments;
	}

	public void setAlbumMoments(List list) {
		this.albumMoments = list;
	}

	public boolean isNeedRefresh() {
		// Other screens set this flag, and the reader clears it, as BabyMomentActivity.onResume
		// does before it reloads.
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public boolean isMomentAdded() {
		return momentAdded;
	}

	public void setMomentAdded(boolean added) {
		this.momentAdded = added;
	}

	public int getLastMomentId() {
		// This id is 0 until it is first set, and it is read together with the momentAdded flag.
		return lastMomentId;
	}

	public void setLastMomentId(int momentId) {
		this.lastMomentId = momentId;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public String getActivityUrl() {
		return actUrl;
	}

	public void setActivityUrl(String url) {
		this.actUrl = url;
	}
}

/*
 * A first-run guide: a Gallery shows one page per entry of backgrounds through
 * YidaoGalleryAdapter, and startApp leaves the guide for the add-baby screen.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Gallery;

import com.prinodor.yuer.R;

/**
 * 首次使用的引导页：四页图片，最后一页的“开始使用”进入添加宝宝页面
 */
public class YidaoActivity extends Activity {

	/** 每一页的背景，页数即数组长度 */
	int[] backgrounds = new int[] { R.drawable.yidao_page_1,
			R.drawable.yidao_page_2, R.drawable.yidao_page_3,
			R.drawable.yidao_page_4 };

	/** 屏幕宽度，决定引导页使用的布局 */
	int screenWidth;

	Gallery listView;

	/**
	 * 引导结束，进入添加宝宝页面
	 */
	static void startApp(YidaoActivity activity) {
		// finish() removes the guide from the back stack, so Back on the add-baby screen does not
		// return here.
		activity.startActivity(new Intent(activity, AddBadyActivity.class));
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yidao);
		// Read before the adapter is created, since the adapter chooses its layout from this
		// width.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		listView = (Gallery) findViewById(R.id.yidao_gallery);
		listView.setAdapter(new YidaoGalleryAdapter(this));
	}
}

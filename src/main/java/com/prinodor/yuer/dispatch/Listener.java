package com.prinodor.yuer.dispatch;

/**
 * Listener接口基类，对应于Observer中的Observer
 * 
 */
public abstract class Listener {

	/**
	 * 当被监听对象值的发生改变时会回调这个函数
	 */
	public void onChanged() {

	}

}

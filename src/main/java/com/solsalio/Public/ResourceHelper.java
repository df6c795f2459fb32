/*
 * Looks up resource ids by name through reflection on the app's generated R inner classes, which
 * it finds from the package name of the first Context passed in. getInstance builds the single
 * instance, and building it loads the R classes into static fields. The static getters then read
 * the named static int field, returning -1 when it is missing. Calling a getter before getInstance
 * finds a null class and throws IllegalArgumentException.
 */
package com.solsalio.Public;

import android.content.Context;

/**
 * 从资源文件/资源文件列表中获取该资源文件的ID
 */
public final class ResourceHelper {
	private static ResourceHelper instance = null;
	/**
	 * Keeps the context from the first getInstance call; contexts passed in later calls are
	 * ignored.
	 */
	private Context context;
	private static Class idClass = null;
	private static Class drawableClass = null;
	private static Class layoutClass = null;
	private static Class animClass = null;
	private static Class styleClass = null;
	private static Class stringClass = null;

	private ResourceHelper(Context context) {
		this.context = context;
		try {
			// A missing R class stops loading at that point, leaving that class and the ones after
			// it null.
			drawableClass = Class.forName(this.context.getPackageName()
					+ ".R$drawable");
			layoutClass = Class.forName(this.context.getPackageName()
					+ ".R$layout");
			idClass = Class.forName(this.context.getPackageName() + ".R$id");
			animClass = Class.forName(this.context.getPackageName()
					+ ".R$anim");
			styleClass = Class.forName(this.context.getPackageName()
					+ ".R$style");
			stringClass = Class.forName(this.context.getPackageName()
					+ ".R$string");

			// Filled only once, with eight entries that all hold the same drawable id.
			if (AppConfig.placeholderIds == null) {
				AppConfig.placeholderIds = new int[] {
						getResourceId(drawableClass, "exchange_zhanwei"),
						getResourceId(drawableClass, "exchange_zhanwei"),
						getResourceId(drawableClass, "exchange_zhanwei"),
						getResourceId(drawableClass, "exchange_zhanwei"),
						getResourceId(drawableClass, "exchange_zhanwei"),
						getResourceId(drawableClass, "exchange_zhanwei"),
						getResourceId(drawableClass, "exchange_zhanwei"),
						getResourceId(drawableClass, "exchange_zhanwei") };
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static int getResourceId(Class resourceClass, String resourceName) {
		if (resourceClass == null) {
			throw new IllegalArgumentException(
					"ResClass is not initialized.");
		}
		int resourceId;
		// try to load the resource ID.
		try {
			// The argument to getInt is ignored because R fields are static.
			resourceId = resourceClass.getField(resourceName).getInt(
					resourceName);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.warn("exchange", e.getMessage());
			resourceId = -1;
		}
		return resourceId;
	}

	public static int getId(String name) {
		return getResourceId(idClass, name);
	}

	/**
	 * 传入当前的Context，初始化资源名称文件
	 */
	public static ResourceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceHelper(context);
		}
		return instance;
	}

	public static int getLayoutId(String name) {
		return getResourceId(layoutClass, name);
	}

	public static int getStringId(String name) {
		return getResourceId(stringClass, name);
	}
}

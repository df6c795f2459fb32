/*
 * Image helpers: static methods round bitmap corners, turn drawables into bitmaps, build embed
 * HTML for a picture, measure image files and recycle the memory cache. getCachedImagePath is the
 * only shown user of an instance. It picks a size from the display width and builds a loader whose
 * cache key names a file in the external cache directory. If that file already exists it returns
 * at once; otherwise it checks the network and calls saveToFile, which downloads, decodes and
 * writes the image as JPEG.
 */
package com.prinodor.yuer.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.Display;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片辅助类 - 圆角处理和远程图片下载保存
 * 
 */
public final class ThumbnailLoader {

	private int imageId;

	private int width;

	private int height;

	/**
	 * Key of the form id_width_height, also used as the cache file name; picture 42 at 346x226
	 * gives 42_346_226.
	 */
	private String cacheKey;

	/**
	 * Starts null, so saveToFile downloads on its first call; a bitmap already set here would be
	 * written without downloading.
	 */
	private Bitmap bitmap;

	/**
	 * Static and shared by all callers; clearCache sets it to null after recycling, and its null
	 * check then turns later calls into no-ops.
	 */
	private static Map memoryCache = new HashMap();

	/**
	 * Files go directly into this directory, named by the cache key with no extension.
	 */
	private final String cacheDir = Environment
			.getExternalStorageDirectory() + "/kidcare/";

	private ThumbnailLoader(int width, int height, int id) {
		this.width = width;
		this.height = height;
		this.imageId = id;
		this.cacheKey = this.imageId + "_" + this.width + "_" + this.height;
	}

	public static Bitmap roundCorners(Bitmap bitmap, int pixels) {

		Bitmap inputBitmap = bitmap;
		// Only the alpha of this colour matters, since SRC_IN later keeps source pixels wherever
		// this shape is opaque.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectf = new RectF(rect);
		final float roundPx = pixels;
		// ARGB_8888 keeps an alpha channel so the cut corners can stay transparent; the input
		// bitmap is not changed and the caller keeps both.
		Bitmap imageRounded = Bitmap.createBitmap(inputBitmap.getWidth(),
				inputBitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(imageRounded);
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent before the rounded rectangle is drawn as a
		// mask.
		canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
		paint.setColor(color);
		canvas.drawRoundRect(rectf, roundPx, roundPx, paint);

		// SRC_IN draws the source only where the mask is, so pixels outside the rounded rectangle
		// (the corners) stay transparent.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(inputBitmap, rect, rect, paint);
		return imageRounded;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();
		Config intrinsicConfig = null;

		// A non-opaque drawable needs alpha, so it gets ARGB_8888 at 4 bytes per pixel; an opaque
		// one uses RGB_565 at 2 bytes, which halves memory.
		if (drawable.getOpacity() != PixelFormat.OPAQUE) {
			intrinsicConfig = Config.ARGB_8888;
		} else {
			intrinsicConfig = Config.RGB_565;
		}

		// createBitmap rejects sizes below 1, so the drawable must report a positive intrinsic
		// size; one that reports -1 fails here.
		Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
				intrinsicConfig);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
		drawable.draw(canvas);
		return bitmap;
	}

	public static String buildEmbedHtml(int type, int deviceWidth, int picId) {
		final String parent = "<div id=\"parent\">";
		final String photo = "<div id=\"sub\"></div><div id=\"sub1\">";
		final String parent2 = "<div id=\"parent2\" onclick=\"javascript:zoom.zoomout('1','"
				+ picId + "')\">";
		final String photo2 = "<div id=\"sub2\"></div><div id=\"sub12\">";
		final String image = "<img src=\"http://img.example/simg/";
		final String end = "</div></div>";
		int imageWidth = 0;
		int imageHeight = 0;
		StringBuilder builder = new StringBuilder();
		// The size depends on device width and type. Under 480 px, type 1 gets 124x80 and types 2
		// and 3 get 268x175; otherwise they get 174x114 and 346x226. Any other type leaves both
		// values 0, and the method returns an empty string.
		if (deviceWidth < 480) {
			if (type == 1) {
				imageWidth = 124;
				imageHeight = 80;
			} else if (type == 2 || type == 3) {
				imageWidth = 268;
				imageHeight = 175;
			}
		} else {
			if (type == 1) {
				imageWidth = 174;
				imageHeight = 114;
			} else if (type == 2 || type == 3) {
				imageWidth = 346;
				imageHeight = 226;
			}
		}
		if (imageWidth != 0 && imageHeight != 0) {
			// Type 1 uses the clickable wrapper that passes picId to zoom.zoomout; for type 2 on a
			// 720 px device the image query ends ?w=346&h=226.
			if (type == 1) {
				builder.append(parent2).append(photo2).append(image)
						.append(picId).append("/?w=").append(imageWidth)
						.append("&h=").append(imageHeight).append("\"/>")
						.append(end);
			} else if (type == 2 || type == 3) {
				builder.append(parent).append(photo).append(image)
						.append(picId).append("/?w=").append(imageWidth)
						.append("&h=").append(imageHeight).append("\"/>")
						.append(end);
			}
			return builder.toString();
		} else {
			return "";
		}
	}

	/**
	 * 获取缓存图片，首先确定本地缓存目录已创建（没有的话将自动构建），判断本地缓存目录中是否有对应的保存文件 存在的话直接取得该文件名，没有的话进行远程获取
	 * 
	 * @param context
	 *            必须是Activity
	 * @param pictureId
	 *            图片id
	 * @return 缓存文件名，获取失败时为null
	 */
	public static String getCachedImagePath(Context context, int pictureId) {
		String fileName = null;
		Activity activity = null;
		Display display = null;
		int width = 0;
		int height = 0;
		// activity is still null here, so any non-null context is cast; a context that is not an
		// Activity throws ClassCastException.
		if (activity == null && context != null) {
			activity = (Activity) context;
		}
		if (activity != null) {
			display = activity.getWindowManager()
					.getDefaultDisplay();
			// These sizes match types 2 and 3 in buildEmbedHtml, so the cached file and the
			// embedded image share the same width and height.
			if (display.getWidth() < 480) {
				width = 268;
				height = 175;
			} else {
				width = 346;
				height = 226;
			}
			ThumbnailLoader loader = new ThumbnailLoader(width, height,
					pictureId);
			loader.ensureCacheDir();
			// 获取的文件名称
			fileName = loader.cacheKey;
			File f = new File(loader.cacheDir + loader.cacheKey);
			// 判断是否存在缓存的文件
			if (f.exists()) {
				return fileName;
			} else {
				// 判断网络是否可用，如果不可用直接返回NULL
				if (NetUtil.isNetworkConnected(context)) {
					// 不存在，从网络下载
					if (loader.saveToFile()) {
						return fileName;
					}
					return null;
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * 回收内存缓存中的图片
	 */
	public static void clearCache() {
		if (memoryCache != null && memoryCache.size() > 0) {
			Set<Entry<String, Bitmap>> bitmapSet = memoryCache.entrySet();
			for (Entry<String, Bitmap> entry : bitmapSet) {
				Bitmap bitmap = entry.getValue();
				if (bitmap != null)
					bitmap.recycle();
			}
			memoryCache = null;
		}
	}

	/**
	 * 解释图片大小
	 * 
	 * @param fileName
	 *            图片文件路径
	 * @return 宽和高
	 */
	public static int[] decodeSize(String fileName) {
		// The first pass only fills opts.outWidth and outHeight; the size returned comes from the
		// second pass, which decodes the whole bitmap into memory.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opts);
		opts.inJustDecodeBounds = false;

		Bitmap bmp = BitmapFactory.decodeFile(fileName, opts);
		// An unreadable file gives no bitmap: its size is unknown, -1 as BitmapFactory tells it.
		if (bmp == null)
			return new int[] { -1, -1 };
		return new int[] { bmp.getWidth(), bmp.getHeight() };
	}

	/**
	 * 确保缓存目录存在，如果不存在则创建
	 * 
	 * @return bool型，表示是否存在
	 */
	private synchronized boolean ensureCacheDir() {
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			// mkdir creates only the last path level, so the external storage root must already
			// exist.
			dir.mkdir();
		}
		return true;
	}

	/**
	 * Web处理，下载远程图片
	 * 
	 * @return InputStream　图片流
	 */
	private InputStream downloadBitmap() {
		InputStream is = null;
		try {
			// Uses the same id, width and height as the cache key, so the downloaded rendition
			// matches the file name; any exception is logged and gives null.
			String path = "http://img.example/simg/" + this.imageId + "/?w="
					+ this.width + "&h=" + this.height;
			System.out.println("path --- " + path);
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);
			HttpResponse response = client.execute(get);
			is = response.getEntity().getContent();
		} catch (Exception e) {
			Log.e("ImageControl", "get image from network error ");
		}
		return is;
	}

	/**
	 * 将远程图片保存到本地文件
	 * 
	 * @return boolean类型，表示是否保存成功
	 */
	private boolean saveToFile() {
		try {
			System.out.println("File Name --- " + cacheKey);
			File targetFile = new File(cacheDir + cacheKey);
			// An existing file counts as success without downloading again.
			if (!targetFile.exists()) {
				// Opening the output stream creates the target file before the download, which is
				// why the failure branch below deletes it.
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(targetFile));
				if (bitmap == null) {
					InputStream is = downloadBitmap();
					if (is != null) {
						bitmap = BitmapFactory.decodeStream(is);
					}
				}
				// 下载失败时不留下空的缓存文件
				if (bitmap == null) {
					bos.close();
					targetFile.delete();
					return false;
				}
				// Always written as JPEG at quality 80, whatever the source format was.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				System.out.println("cccc -- " + targetFile.getAbsolutePath());
			}
			return true;
		} catch (Exception e) {
			Log.e("ImageControl", "save file error --- " + e.getMessage());
			return false;
		}
	}
}

/*
 * Loads moment pictures and remote images as Drawables and keeps them in a shared in-memory cache.
 * Cache keys are the thumbnail path, the path plus "-small", or a URL. A missing thumbnail is
 * first downloaded from the moment's image URL and saved as JPEG at the thumbnail path. It is then
 * decoded with a sample size that keeps it near 512x512 px. The async methods return a cached
 * drawable at once, or null while a worker thread loads it and a Handler passes the result to the
 * callback.
 */
package com.prinodor.yuer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.prinodor.yuer.data.BabyMoment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ImageLoader
{
	private static ImageLoader instance;
	/**
	 * Static, so every instance shares it; getDrawable empties it completely once it holds more
	 * than 20 entries.
	 */
	static Map<String, Drawable> cache = Collections.synchronizedMap(new LinkedHashMap());
	/**
	 * Used as a set of URLs being downloaded, so loadDrawable starts at most one download per URL
	 * at a time.
	 */
	private static Map<String, String> pendingUrls = Collections.synchronizedMap(new HashMap());
	List pendingItems = Collections.synchronizedList(new ArrayList());
	/**
	 * Created on demand just before a download.
	 */
	private static final File cacheDir = new File(Environment.getExternalStorageDirectory() + "/yuermoment/");

	/**
	 * Fits the image into a 500 px box by its longer side. Example: 2000x1000 gives scale 4.0 and
	 * height 1000/4 = 250, and returns {5, 500, 250}; the first entry is the whole part of the
	 * scale plus one.
	 */
	public static int[] calculateScaledSize(BitmapFactory.Options options)
	{
		double scale;
		int scaledHeight = 0;
		int scaledWidth = 0;
		int width = options.outWidth;
		int height = options.outHeight;
		if (width > height)
		{
			scale = width / 500.0D;
			scaledHeight = (int) (height / scale);
			scaledWidth = 500;
		}
		else
		{
			scale = height / 500.0D;
			scaledWidth = (int) (width / scale);
			scaledHeight = 500;
		}
		return new int[] { (int) scale + 1, scaledWidth, scaledHeight };
	}

	/**
	 * Sample size that brings the pixel count near 262144 (512x512). Up to 8 it is the next power
	 * of two at or above the side ratio; above that it is a multiple of 8. Example: 2048x1536
	 * gives sqrt(12) ≈ 3.46, so 4. 8000x6000 gives ≈ 13.5, ceil 14, so 16. Zero bounds give 1.
	 */
	private static int computeSampleSize(BitmapFactory.Options options)
	{
		int w = options.outWidth;
		int h = options.outHeight;
		double wh = (double) w * h;
		double candidateW = Math.sqrt(wh / 262144.0D);
		int n = (int) Math.ceil(candidateW);
		if (n <= 8) {
			for (n = 1; n < candidateW; n <<= 1);
			return n;
		}
		return (n + 7) / 8 * 8;
	}

	public static void removeFromCache(String url) {	
		if (cache.containsKey(url))
			cache.remove(url);
	}

	/**
	 * Decodes the thumbnail at shrink 1, downloading it first when the file is missing or empty.
	 * If the URL is empty or already being fetched, no download starts and decoding the absent
	 * file yields null.
	 */
	private Drawable loadDrawable(BabyMoment photo)
	{
		BitmapDrawable d = null;
		try {		
			File file = new File(photo.getThumbnailPath());		
			if (!file.exists() || file.length() <= 0L) {
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
	
				if ((photo.getImageUrl() != null) && (!"".equals(photo.getImageUrl())) && (!pendingUrls.containsKey(photo.getImageUrl()))) {
					pendingUrls.put(photo.getImageUrl(), photo.getImageUrl());
					InputStream is = openUrlStream(photo.getImageUrl());
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					// An error page or undecodable data writes no file; the catch lets the url be fetched again.
					if (bitmap == null)
						throw new IOException("no image at " + photo.getImageUrl());
					// The downloaded picture is re-encoded as JPEG at quality 100 into the
					// thumbnail path, which the decode below then reads.
					OutputStream os = new FileOutputStream(new File(photo.getThumbnailPath()));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		            os.flush();
		            os.close();
		            pendingUrls.remove(photo.getImageUrl());
				} 
			}
			d = decodeSampled(photo.getThumbnailPath(), 1);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "fetchDrawable failed", e);
			pendingUrls.remove(photo.getImageUrl());
		}
		return d;
	}

	/** The picture at path, decoded at about 512x512 px, made the given times smaller per side; null if unreadable. */
	private static BitmapDrawable decodeSampled(String path, int shrink)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = computeSampleSize(opts) * shrink;
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		return bm == null ? null : new BitmapDrawable(bm);
	}

	/**
	 * Like loadDrawable, but decoded four times smaller per side (about 128x128 px).
	 */
	final Drawable loadSmallDrawable(BabyMoment photo)
	{
		BitmapDrawable d = null;
		try {
			File file = new File(photo.getThumbnailPath());
			// A first load goes through loadDrawable and so returns the shrink-1 decode, not the
			// small one.
			if (!file.exists() || file.length() <= 0L)
				return loadDrawable(photo);
			d = decodeSampled(photo.getThumbnailPath(), 4);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "fetchSmallDrawable failed", e);
		}
		return d;
	}

	/**
	 * Builds a new client on each call and returns the body stream whatever the HTTP status; the
	 * caller must close it.
	 */
	private static InputStream openUrlStream(String url) throws IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);

		HttpResponse response = httpclient.execute(request);
		return response.getEntity().getContent();
	}
	
	private ImageLoader()
	{
	}
	
	public static ImageLoader getInstance()
	{
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * The Handler is built here, so it binds to this thread's Looper, and the callback later runs
	 * on that thread.
	 */
	public final Drawable getDrawableAsync(BabyMoment photo, ImageCallback imageCallback) {
		if (cache.containsKey(photo.getThumbnailPath())) {
			return cache.get(photo.getThumbnailPath());
		}
		pendingItems.add(photo);
		ItemImageHandler handler = new ItemImageHandler(this, imageCallback, photo);
		new ImageLoadThread(this, photo, handler).start();

		return null;
	}

	/**
	 * Blocks on the network, so it runs on a worker thread such as UrlImageThread. A failed or
	 * undecodable fetch is not cached, so the next call tries again.
	 */
	public final Drawable getDrawableFromUrl(String url) {
		Drawable d = null;
		if (!cache.containsKey(url)) {
			Log.d(getClass().getSimpleName(), "image url:" + url);
			InputStream istr = null;
			try {
	            istr = openUrlStream(url);
	            d = Drawable.createFromStream(istr, "src");
	            if (d != null)
	            	cache.put(url, d);
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "fetchDrawable failed", e);
				d = null;
			} finally {
				try {
					if (istr != null)
						istr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			d = cache.get(url);
		}
		return d;
	}

	/**
	 * Has no pending check, so two calls for the same URL made before it is cached start two
	 * threads.
	 */
	public final Drawable getDrawableFromUrlAsync(String url, ImageCallback imageCallback) {
		if (cache.containsKey(url))
			return cache.get(url);
		
		UrlImageHandler handler = new UrlImageHandler(this, imageCallback, url);
		new UrlImageThread(this, url, handler).start();
		
	    return null;
	}

	public final boolean isLoading(BabyMoment photo) {
		return pendingItems.contains(photo);
	}

	public final Drawable getDrawable(BabyMoment photo)
	{
		Drawable d = null;
		if (cache.containsKey(photo.getThumbnailPath())) {
			d = cache.get(photo.getThumbnailPath());
		} else {
			Log.d(getClass().getSimpleName(), "image url:" + photo.getThumbnailPath());
			d = loadDrawable(photo);
			if (d == null) return null;
			// Once there are more than 20 entries, the whole cache, URL entries included, is
			// dropped before this entry is added.
			if (cache.size() > 20) {
				cache.clear();
			}
			cache.put(photo.getThumbnailPath(), d);
		}
		return d;
	}

	public final Drawable getSmallDrawableAsync(BabyMoment photo, ImageCallback imageCallback) {
		if (cache.containsKey(photo.getThumbnailPath() + "-small")) {
			return cache.get(photo.getThumbnailPath() + "-small");
		}
		
		ImageResultHandler handler = new ImageResultHandler(this, imageCallback, photo);
		new ThumbnailLoadThread(this, photo, handler).start();

		return null;
	}

	public final void clearCache() {
		cache.clear();
		Log.d(getClass().getSimpleName(), "clear image hashmap");
	}
}

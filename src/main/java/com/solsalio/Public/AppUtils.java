/*
 * Static helpers that check storage and network state and deflate text.
 */
package com.solsalio.Public;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.zip.Deflater;

public final class AppUtils
{
	public static boolean isExternalStorageMounted()
	{
		String ss = Environment.getExternalStorageState();
		return ss.equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isNetworkAvailable(Context context)
	{
		// Starts as true, so if looking up the connectivity service throws, a network is reported
		// as available.
		boolean available = true;
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null)
			{
				available = info.isConnectedOrConnecting();
			}
			else
			{
				available = false;
			}
		}
		catch (Exception ex)
		{

		}
		return available;
	}

	/**
	 * Total compressed bytes from the latest deflate call; each call resets it at the start, and
	 * it is read afterwards as the request body length.
	 */
	public static int compressedLength = 0;
	private static Set cachedSet = null;
	static String charset = "utf-8";

	public static byte[] deflate(String input) throws UnsupportedEncodingException
	{
		compressedLength = 0;
		Deflater compressor = new Deflater();
		compressor.setInput(input.getBytes(charset));
		compressor.finish();
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// The input is first encoded as utf-8. The compressor is then drained in 8192-byte chunks
		// until finish() has been fully processed.
		while (!compressor.finished())
		{
			int byteCount = compressor.deflate(buffer);
			compressedLength += byteCount;
			bos.write(buffer, 0, byteCount);
		}
		compressor.end();

		return bos.toByteArray();
	}
}

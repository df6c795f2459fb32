package com.solsalio.Public;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A file-system-safe file name per download URL: the MD5 of the URL as lowercase hex. The
 * caller adds the extension (DownloadThread: ".apk.tmp").
 */
public final class FileNamer
{
	public static String fileNameFor(String url)
	{
		try
		{
			// UTF-8 makes the name independent of the default charset. The 16-byte digest gives a
			// 32-character name. A null url throws NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest)
			{
				// Two hex digits per byte, high nibble first. The masks drop the sign, so byte -1
				// gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide MD5 and UTF-8, so these exceptions are rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

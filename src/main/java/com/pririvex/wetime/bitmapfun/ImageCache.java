/*
 * A two-level image store used by ImageFetcher. The memory level is an LruCache sized in kilobytes
 * that holds decoded bitmaps keyed by the raw URL string. The disk level is a directory of files
 * named by the MD5 of the URL. The disk side only builds file paths; callers write and read the
 * files themselves.
 */
package com.pririvex.wetime.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存：内存中的LruCache，加上磁盘目录中的文件 <目录>/<hashKeyForDisk(url)>.0
 */
public class ImageCache {

	private LruCache<String, Bitmap> mMemoryCache;
	private File mDiskCacheDir;

	public ImageCache(ImageCacheParams cacheParams) {
		mDiskCacheDir = cacheParams.diskCacheDir;
		// Creates the directory up front so later file writes find it; the return value is
		// ignored.
		mDiskCacheDir.mkdirs();
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 以KB计
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public void addBitmapToCache(String data, Bitmap bitmap) {
		mMemoryCache.put(data, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	/**
	 * 图片在磁盘缓存中的文件
	 */
	public File getDiskCacheFile(String data) {
		return new File(mDiskCacheDir, hashKeyForDisk(data) + ".0");
	}

	/**
	 * 清空内存缓存；磁盘文件保留，其它页面会直接读取
	 */
	public void clearCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * 缓存目录：有SD卡时用外部缓存目录，否则用内部缓存目录
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		// External storage is tried only when it is mounted. getExternalCacheDir can still return
		// null, and that case falls through to internal storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, uniqueName);
	}

	/**
	 * url的MD5（十六进制），作为磁盘缓存的文件名
	 */
	public static String hashKeyForDisk(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest(key.getBytes())) {
				// Writes each byte as two lowercase hex digits, giving a 32-character name.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		}
	}

	public static class ImageCacheParams {
		public File diskCacheDir;
		public int memCacheSize;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = getDiskCacheDir(context, uniqueName);
		}

		/**
		 * 内存缓存占可用内存的比例
		 */
		public void setMemCacheSizePercent(float percent) {
			// Must be called before ImageCache is built, because a size left at 0 is rejected by
			// LruCache. For example, 0.25 of a 64 MB heap gives 0.25 × 67108864 / 1024 = 16384 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}

/*
 * Loads images into ImageViews. It checks the memory cache first on the calling thread. Otherwise
 * it starts a new thread per request, which downloads into the disk cache file if the file is
 * missing. The thread then decodes with subsampling, stores the bitmap in memory and posts it to
 * the main thread. addImageCache must run before loadImage or clearCache, since both use the cache
 * it creates.
 */
package com.pririvex.wetime.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片：先查内存缓存，再查磁盘缓存，最后下载并写入磁盘缓存
 */
public class ImageFetcher {
	private static final String TAG = "ImageFetcher";

	private ImageCache mImageCache;
	/**
	 * Bound to the main looper, so results are applied on the UI thread whichever thread built the
	 * fetcher.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int mImageWidth;
	private int mImageHeight;
	/**
	 * 为true时图片按宽度铺满（保持比例缩放到请求的宽度）
	 */
	public boolean isfits;

	public ImageFetcher(Context context, int imageSize) {
		setImageSize(imageSize, imageSize);
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	public void loadImage(final String data, final ImageView imageView, int width, int height) {
		if (data == null) {
			return;
		}
		// Changes the shared size, which later calls also see.
		setImageSize(width, height);
		// 列表中的ImageView会被复用，只显示它最后请求的图片
		imageView.setTag(data);
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(data);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Copied so that a later loadImage with another size does not change this request's
		// decode.
		final int reqWidth = mImageWidth;
		final int reqHeight = mImageHeight;
		new Thread() {
			@Override
			public void run() {
				File file = mImageCache.getDiskCacheFile(data);
				if (!file.exists()) {
					downloadUrlToFile(data, file);
				}
				// If the download failed, no file exists and decoding gives null, so nothing is
				// cached or shown.
				final Bitmap result = decodeSampledBitmapFromFile(file.getAbsolutePath(), reqWidth, reqHeight);
				if (result == null) {
					return;
				}
				// Cached even if the view has moved on, so the next request for this URL is served
				// from memory.
				mImageCache.addBitmapToCache(data, result);
				mHandler.post(new Runnable() {
					public void run() {
						// The tag holds the last URL requested for this view, so a late result for
						// a reused view is dropped.
						if (data.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		}.start();
	}

	public void clearCache() {
		mImageCache.clearCache();
	}

	public static void downloadUrlToFile(String urlString, File file) {
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
			InputStream in = urlConnection.getInputStream();
			// 先写临时文件，完整后再改名，其它页面不会读到一半的文件
			File tmp = new File(file.getAbsolutePath() + ".tmp");
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			urlConnection.disconnect();
			tmp.renameTo(file);
		} catch (Exception e) {
			Log.e(TAG, "downloadUrlToFile - " + e);
		}
	}

	private Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = 1;
		// Doubles the factor while a further halving still covers the request. For 2000 by 1500 at
		// 300 by 300: 1000 by 750 fits (2), 500 by 375 fits (4), 250 is too small, so 4 gives 500
		// by 375. A size of zero or less skips sampling.
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
		if (isfits && bitmap != null && reqWidth > 0) {
			// The height keeps the aspect ratio, so 500 by 375 at width 300 becomes 300 by 225.
			bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth,
					bitmap.getHeight() * reqWidth / bitmap.getWidth(), true);
		}
		return bitmap;
	}
}

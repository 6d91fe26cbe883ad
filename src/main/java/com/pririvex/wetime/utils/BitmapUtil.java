/*
 * Gives the clockwise rotation a photo needs, read from its EXIF orientation tag.
 */
package com.pririvex.wetime.utils;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class BitmapUtil {

	/**
	 * 读取图片需要旋转的角度
	 * @param path 图片路径
	 */
	public static int readPictureDegree(String path){
		// Maps the EXIF orientation tag to a clockwise rotation in degrees. A missing tag, flipped
		// or transposed values, or an unreadable file all give 0.
		int degreeTemp = 0;
		try{
			ExifInterface ei = new ExifInterface(path);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Logs the raw tag value at verbose level on every call.
			Log.v("imgdebug","--orientatiosn is--"+orientation);
			switch (orientation) {
			// The result is always 0, 90, 180 or 270.
			case ExifInterface.ORIENTATION_NORMAL:
				degreeTemp = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degreeTemp = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degreeTemp = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degreeTemp = 270;
				break;
			default:
				degreeTemp = 0;
				break;
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return degreeTemp;
	}
}

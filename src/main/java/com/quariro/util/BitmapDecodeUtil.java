/*
 * Decodes image bytes from a stream into an Android Bitmap through one shared instance. The stream
 * is not closed here, so the caller still has to close it.
 */
package com.quariro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapDecodeUtil {

	private static final BitmapDecodeUtil INSTANCE = new BitmapDecodeUtil();

	public static BitmapDecodeUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * 将输入流中的图片解码成Bitmap，无法解码时为null
	 */
	public Bitmap InputStream2Bitmap(InputStream inputStream) {
		return BitmapFactory.decodeStream(inputStream);
	}
}

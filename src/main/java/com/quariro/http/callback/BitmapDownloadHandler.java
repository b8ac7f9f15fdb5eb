package com.quariro.http.callback;

import android.graphics.Bitmap;

import com.quariro.util.BitmapDecodeUtil;
import com.quariro.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class BitmapDownloadHandler{
	
	/**
	 * 获得响应结果后，转换成Bitmap
	 * @param httpEntity http响应实体
	 * @param callBackHandler 处理进度的回调
	 * @param responseCharset 响应报文使用的字符集
	 * @return 返回一个Bitmap对象
	 * @throws IOException 有出错则抛出异常
	 */
	public Bitmap handleEntity(HttpEntity httpEntity,RequestCallBackHandler callBackHandler,String responseCharset) throws IOException {
		if (httpEntity == null) {
			return null;
		}
		long current = 0;
		// This is negative when the entity does not declare a length.
		long total = httpEntity.getContentLength();
		// A false return from updateProgress cancels the download and the method returns null. The
		// third argument is true only on the first and last report.
		if (callBackHandler != null) {
			if (!callBackHandler.updateProgress(total, current, true)) {
				return null;
			}
		}
		InputStream inputStream = null;
		ByteArrayOutputStream responsebuffer = new ByteArrayOutputStream();
		try {
			inputStream = httpEntity.getContent();
			byte[] buffer = new byte[4096];
			int len;
			// The body is read as bytes and kept, so that it is decoded once the stream is closed.
			while ((len = inputStream.read(buffer)) != -1) {
				responsebuffer.write(buffer, 0, len);
				current += len;
				if (callBackHandler != null) {
					if (!callBackHandler.updateProgress(total, current, false)) {
						return null;
					}
				}
			}
			if (callBackHandler != null) {
				callBackHandler.updateProgress(total, current, true);
			}
		} finally {
			IOUtil.closeQuietly(inputStream);
		}
		return BitmapDecodeUtil.getInstance().InputStream2Bitmap(new ByteArrayInputStream(responsebuffer.toByteArray()));
	}
}

package com.quariro.http.callback;

import android.graphics.Bitmap;

import com.quariro.util.BitmapDecodeUtil;
import com.quariro.util.IOUtil;
import com.quariro.util.OtherUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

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
		StringBuilder responsebuffer = new StringBuilder();
		try {
			inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,responseCharset));
			String line = "";
			while ((line = reader.readLine()) != null) {
				responsebuffer.append(line);
				// Only the encoded bytes of each line's text are counted. Line breaks dropped by
				// readLine are never added.
				current += OtherUtil.sizeOfString(line,responseCharset);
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
		return BitmapDecodeUtil.getInstance().InputStream2Bitmap(inputStream);
	}
}

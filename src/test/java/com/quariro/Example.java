/*
 * Manual driver that feeds a real URL's response body through one download handler and prints the
 * outcome. It wraps the connection's stream and reported length in an HttpEntity. The progress
 * callback prints each report and never cancels. The handler property picks the handler, and any
 * value other than result or bitmap runs the JSON handler. Only exceptions raised inside the try
 * block are printed. A missing or malformed url fails the test earlier, when the URL is built.
 */
package com.quariro;

import android.graphics.Bitmap;

import com.quariro.http.callback.BitmapDownloadHandler;
import com.quariro.http.callback.JsonDownloadHandler;
import com.quariro.http.callback.RequestCallBackHandler;
import com.quariro.http.callback.ResultDownloadHandler;
import com.quariro.json.Json;
import com.quariro.json.Result;

import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A caller of the library: runs the handler named by -Dhandler (json, result or bitmap) on the
 * response of -Durl, e.g. mvn -B test -Dtest=Example -Dhandler=result -Durl=file:response.json
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		URLConnection connection = new URL(System.getProperty("url")).openConnection();
		// getContentLengthLong returns -1 when the length is unknown, and that is passed on to the
		// entity as is.
		HttpEntity entity = new InputStreamEntity(connection.getInputStream(), connection.getContentLengthLong());
		RequestCallBackHandler callBack = new RequestCallBackHandler() {
			@Override
			public boolean updateProgress(long total, long current, boolean firstOrLast) {
				System.out.println("progress: " + current + " of " + total);
				// Returning true keeps the download going to the end.
				return true;
			}
		};
		try {
			switch (System.getProperty("handler", "json")) {
			case "result":
				Result result = new ResultDownloadHandler().handleEntity(entity, callBack, "UTF-8");
				System.out.println("success: " + result.success + "\ndata: " + result.data
						+ "\ntotal: " + result.total + "\nmessage: " + result.message);
				break;
			case "bitmap":
				Bitmap bitmap = new BitmapDownloadHandler().handleEntity(entity, callBack, "UTF-8");
				// A null bitmap throws here, and the catch block prints that error.
				System.out.println("bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());
				break;
			default:
				Json json = new JsonDownloadHandler().handleEntity(entity, callBack, "UTF-8");
				// Indents two spaces per nesting level.
				System.out.println(json.toString(2));
			}
		} catch (Exception e) {
			System.out.println("error: " + e.getMessage());
		}
	}
}

/*
 * Static stream helper. Its close swallows only IOException, so runtime exceptions from close
 * still propagate.
 */
package com.quariro.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	/**
	 * 关闭流，忽略null和关闭时的异常
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}

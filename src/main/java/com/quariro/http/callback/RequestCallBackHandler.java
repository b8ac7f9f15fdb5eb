package com.quariro.http.callback;

/**
 * 由调用者实现，接收下载进度
 */
public interface RequestCallBackHandler {

	/**
	 * @param total 总字节数，未知时为负数
	 * @param current 已读取的字节数
	 * @param firstOrLast 第一次和最后一次报告时为true
	 * @return 返回false则取消下载
	 */
	boolean updateProgress(long total, long current, boolean firstOrLast);
}

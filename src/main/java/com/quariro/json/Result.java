/*
 * Plain holder for the four fields read from one server response.
 */
package com.quariro.json;

/**
 * 服务器响应的结果：1.成功标志，2.数据，3.总数量，4.提示文字
 */
public class Result {

	public Boolean success;

	public Json data;

	public int total;

	public String message;
}

/*
 * Holds a log upload response's code, message, data and sn, with getters for all but data.
 */
package com.tencent.gamematrix.gubase.log.api;

public class GUUploadLogResp {
	public int code;
	public String msg;
	public String data;
	public String sn;

	public String getSn() {
		return sn;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}

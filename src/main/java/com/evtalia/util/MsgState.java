/*
 * Serializable holder for the reply's status code, kept as the raw text of err.
 */
package com.evtalia.util;

import java.io.Serializable;

/**
 * 实时公交应答中的状态码（err）：1 无匹配结果，2 正在更新数据，3 请求参数错误，其他为成功。
 */
public class MsgState implements Serializable {
	private static final long serialVersionUID = 1L;
	private String err;

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}
}

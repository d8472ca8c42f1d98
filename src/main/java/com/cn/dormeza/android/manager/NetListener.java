package com.cn.dormeza.android.manager;

/**
 * NetManager calls onFinish and onError on its worker thread, and onCancel on the thread that
 * calls cancelRequest.
 */
public interface NetListener {
	/**
	 * 网络响应后处理数据
	 * 
	 * @param bzData
	 *            响应数据
	 */
	void onFinish(byte[] bzData);

	/**
	 * 取消请求
	 */
	void onCancel();

	/**
	 * 更新数据错误
	 */
	void onError();
}

/*
 * Single callback that ConnectionRequest.run invokes on whatever thread runs that Runnable.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * 在 ConnectionRequest 的线程里执行请求（NANaviGuide 实现）。
 */
interface ConnectionManager {
	void exec();
}

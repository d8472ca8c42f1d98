/*
 * Binds a route-data request to one URL by passing it to NetManager's constructor; everything else
 * comes from NetManager.
 */
package net.lorlalio.android.navi.lib.navi;

import com.cn.dormeza.android.manager.NetManager;

/**
 * 异步 GET 路线数据：交给应用的 NetManager（setListener、requestData 在它的线程里回调）。
 */
class Net extends NetManager {
	Net(String url) {
		super(url);
	}
}

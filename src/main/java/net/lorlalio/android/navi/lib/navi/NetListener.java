package net.lorlalio.android.navi.lib.navi;

/**
 * 路线下载的回调，就是应用的 com.cn.dormeza.android.manager.NetListener（onFinish/onCancel/onError）。
 */
interface NetListener extends com.cn.dormeza.android.manager.NetListener {
}

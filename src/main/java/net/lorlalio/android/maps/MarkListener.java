package net.lorlalio.android.maps;

import android.content.Intent;

/**
 * 移标事件监听
 */
public interface MarkListener {
	/**
	 * 点击移标信息框
	 * 
	 * @return 要打开的Intent；返回null表示已处理，地图不再打开信息窗口
	 */
	Intent onGotoMarkInform(MarkData oData);

	/** 移标被拖到新位置 */
	void onPosChange(MarkData oData);
}

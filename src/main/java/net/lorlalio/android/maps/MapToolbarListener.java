package net.lorlalio.android.maps;

/**
 * 地图工具条按钮事件
 */
public interface MapToolbarListener {
	/** 按钮按下，wButtonId为MapToolbar.BUTTON_* */
	void onTouchDown(int wButtonId);

	/** 按钮抬起 */
	void onTouchUp(int wButtonId);
}

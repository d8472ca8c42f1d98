/*
 * Plain mutable bean for one leg of a transfer plan shown during navigation. It has an index,
 * type, title and content, and it carries the TransferData.PathData of the leg without copying it.
 */
package com.cn.dormeza.android.data;

/**
 * 换乘方案中的一段（导航时显示）
 */
public class TransferItemInfo {
	private int index;
	private int type;
	private String title;
	private String content;
	/**
	 * Stored by reference, so later changes to the PathData object are also seen through this
	 * item.
	 */
	private TransferData.PathData pathData;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public TransferData.PathData getPathData() {
		return pathData;
	}

	public void setPathData(TransferData.PathData pathData) {
		this.pathData = pathData;
	}
}

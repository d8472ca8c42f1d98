/*
 * Pairs a bitmap with the tile width and height used to cut it, and counts how many whole tiles
 * fit across and down.
 */
package net.lorlalio.android.maps;

import android.graphics.Bitmap;

/**
 * 图片分段类，用于存储图片，以及图片在拼接时的长度和宽度
 *
 */
public class ImagePart {
	
	private Bitmap bitmap;
	/**
	 * 本次拼图的宽度
	 */
	private int part_w;
	/**
	 * 本次拼图的高度
	 */
	private int part_h;
	
	public ImagePart(Bitmap bitmap, int part_w, int part_h){
		this.bitmap = bitmap;
		this.part_w = part_w;
		this.part_h = part_h;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public int getPart_w() {
		return part_w;
	}
	public void setPart_w(int part_w) {
		this.part_w = part_w;
	}
	public int getPart_h() {
		return part_h;
	}
	public void setPart_h(int part_h) {
		this.part_h = part_h;
	}
	/**
	 * 获取图片横向有多少段
	 */
	public int getPartWCnt(){
		// Integer division drops a partial tile, so a bitmap 250 pixels wide with part_w 100 gives
		// 2. A null bitmap or a zero width gives 0 instead of dividing by zero.
		return (this.bitmap == null || part_w == 0) ? 0 :
			this.bitmap.getWidth() / part_w ;
	}
	
	/**
	 * 获取图片纵向有多少段
	 */
	public int getPartHCnt(){
		return (this.bitmap == null || part_h == 0) ? 0
				: this.bitmap.getHeight() / part_h;
	}
	
}

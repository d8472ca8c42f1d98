/*
 * Wraps an Android Bitmap behind an image API. createImage is the only constructor path and always
 * makes an ARGB_8888 bitmap. getGraphics creates one Graphics bound to that bitmap on first use
 * and returns the same object afterwards, so drawing state carries over between callers.
 */
package net.lorlalio.android.maps.midp;

import android.graphics.Bitmap;

/**
 * MIDP式的图片：一张可绘制的Bitmap
 */
public class Image {
	private Bitmap bitmap;
	private Graphics graphics;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 创建可绘制的空白图片 */
	public static Image createImage(int w, int h) {
		return new Image(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/** 在这张图片上绘制的Graphics，每次返回同一个 */
	public Graphics getGraphics() {
		if (graphics == null) {
			graphics = new Graphics(bitmap);
		}
		return graphics;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isMutable() {
		return bitmap.isMutable();
	}
}

/*
 * Draws one cell of a sprite sheet described by an ImagePart: cells are numbered row by row, the
 * index becomes a column and row, and the cell's pixel origin is clipped out through
 * Graphics.drawClipImage2.
 */
package net.lorlalio.android.maps;

import net.lorlalio.android.maps.midp.Graphics;

public class MltImage {
	private ImagePart imagePart;

	public MltImage(ImagePart imagepPart) {
		this.imagePart = imagepPart;
	}

	public void draw(Graphics g, int x, int y, int iconIndex) {
		if (this.imagePart != null) {

			int maxIndex = imagePart.getPartWCnt() * imagePart.getPartHCnt();
			if (iconIndex <= maxIndex) {
				// With 4 cells per row and 32 px cells, index 6 is column 2 and row 1, giving tx
				// 64 and ty 32.
				int tx = (iconIndex % this.imagePart.getPartWCnt()) * this.imagePart.getPart_w();
				int ty = (iconIndex / this.imagePart.getPartWCnt()) * this.imagePart.getPart_h();
				g.drawClipImage2(imagePart.getBitmap(), x, y, tx, ty,  imagePart.getPart_w(), imagePart.getPart_h());
			}
		}
	}
	
	/**
	 * Same cell origin, but draws w by h pixels instead of the cell size.
	 */
	public void draw(Graphics g, int x, int y, int iconIndex, int w, int h) {
		if (this.imagePart != null) {

			int maxIndex = imagePart.getPartWCnt() * imagePart.getPartHCnt();
			if (iconIndex <= maxIndex) {
				int tx = (iconIndex % this.imagePart.getPartWCnt()) * this.imagePart.getPart_w();
				int ty = (iconIndex / this.imagePart.getPartWCnt()) * this.imagePart.getPart_h();
				g.drawClipImage2(imagePart.getBitmap(), x, y, tx, ty,  w, h);
			}
		}
	}
}

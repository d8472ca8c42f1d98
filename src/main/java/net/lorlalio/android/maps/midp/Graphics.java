/*
 * Wraps an Android Canvas and one shared Paint behind anchor-based drawing calls for lines,
 * shapes, text, bitmaps and clipping. The Paint's color, stroke width and style are mirrored in
 * fields, and setters compare against these fields so the Paint is only touched when a value
 * changes. Each shape method switches the shared style to FILL or STROKE before drawing, and that
 * style stays in place for later calls. Text goes through the font's own paint, which gets the
 * current color copied in on each anchored draw. A canvas must be supplied, through the Bitmap
 * constructor or setCanvas, before any drawing or clipping call.
 */
package net.lorlalio.android.maps.midp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class Graphics {
	/**
	 * Main paint for shapes, lines and bitmaps, and the color source for text.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Used only for the 1-pixel outline of closed polygons; its color is copied from paintColor
	 * just before each use.
	 */
	private Paint polygonStrokePaint = new Paint();
	/**
	 * paintColor, lineWidth and paintStyle mirror what was last pushed into paint. Any code that
	 * changes paint directly must update them too, or later compare-and-skip checks will leave the
	 * Paint in the wrong state.
	 */
	private int paintColor;
	private float lineWidth;
	private Style paintStyle;
	public Canvas graphics;// 画布类
	/**
	 * Current clip in canvas coordinates, as last set through clipRect or setClip; the getClip
	 * methods read this rectangle, not the canvas.
	 */
	private Rect clipRect = new Rect();
	/**
	 * clipCanvas and clipSaveCount record the canvas and save level at which the last clip was
	 * pushed, so the next clip can unwind exactly that level.
	 */
	private Canvas clipCanvas;
	private int clipSaveCount;
	private Font font = Font.getDefaultFont();
	/**
	 * gray and rgbColor are set only by setGrayScale and reset(int,int,int,int); setColor leaves
	 * them alone, so the component getters don't follow the paint color.
	 */
	private int gray;
	private int style;
	private int rgbColor;
	int pixel;
	private RectF drawRect = new RectF();
	private int translateX = 0;
	private int translateY = 0;
	/**
	 * Gate for drawLineEnd; false until setDrawLineEnd(true).
	 */
	private boolean isDrawLineEnd = false;

	/**
	 * setStrokeStyle accepts only these two values; the chosen value is stored and returned but
	 * not applied to the paint.
	 */
	public static final int DOTTED = 1;// 点画线
	public static final int SOLID = 0;// 实线

	/**
	 * Anchor bits, combined with OR. Text and bitmap placement treat an anchor of 0 as TOP|LEFT,
	 * which is 16|4 = 20.
	 */
	public static final int BASELINE = 64; // 基线
	public static final int BOTTOM = 32; // 底端对其
	public static final int HCENTER = 1;// 水平居中对其
	public static final int LEFT = 4;// 左对齐
	public static final int RIGHT = 8;// 右对齐
	public static final int TOP = 16; // 顶端对齐
	public static final int VCENTER = 2; // 垂直居中对齐

	/**
	 * textPath is reused by the text-on-path methods and polygen by the triangle, polyline and
	 * polygon methods; each call resets the path before adding to it.
	 */
	private Path textPath = new Path();
	private PathEffect paintEffect;
	private Path polygen = new Path();

	/**
	 * Leaves the canvas null; setCanvas must be called before drawing.
	 */
	public Graphics() {
		if (paint == null) {
			paint = new Paint();
		}

		paint.setAntiAlias(true);
		paintColor = 0;
		paint.setColor(paintColor);

		lineWidth = 1.0f;
		paint.setStrokeWidth(lineWidth);

		// STROKE here must match the paintStyle cache, which the shape methods test before
		// switching.
		paintStyle = Style.STROKE;
		paint.setStyle(paintStyle);

		paint.setStrokeJoin(Join.ROUND);
		paint.setStrokeCap(Cap.ROUND);

		polygonStrokePaint.setAntiAlias(true);
		polygonStrokePaint.setColor(paintColor);
		polygonStrokePaint.setStrokeWidth(1.0f);
		polygonStrokePaint.setStyle(Style.STROKE);
	}

	/**
	 * The clip is only initialised when it is still empty. A later switch to a canvas of another
	 * size keeps the earlier clip; for example, a first 480x800 canvas gives (0,0,480,800).
	 */
	public void setCanvas(Canvas canvas) {
		this.graphics = canvas;
		if (canvas != null && this.clipRect.isEmpty()) {
			this.clipRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
		}
	}

	public Canvas getCanvas() {
		return this.graphics;
	}

	/**
	 * The draw filter turns on anti-aliasing and bitmap filtering for every draw on this canvas,
	 * whatever paint is passed.
	 */
	public Graphics(Bitmap bitmap) {
		this();
		this.graphics = new Canvas(bitmap);
		this.clipRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		graphics.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));// 开启抗锯齿模式
	}

	public int getTranslateX() {
		return translateX;
	}

	public int getTranslateY() {
		return translateY;
	}

	public int getColor() {
		return paint.getColor();
	}

	/**
	 * Reads rgbColor, so after setGrayScale(128), which stores 0x808080, each component getter
	 * returns 128.
	 */
	public int getRedComponent() {
		return this.rgbColor >> 16 & 255;
	}

	public int getGreenComponent() {
		return this.rgbColor >> 8 & 255;
	}

	public int getBlueComponent() {
		return this.rgbColor & 255;
	}

	public int getGrayScale() {
		return this.gray;
	}

	/**
	 * Packs the components into 0xRRGGBB; for example (255,128,0) gives 0xFF8000, and the
	 * one-argument setColor then adds opaque alpha.
	 */
	public void setColor(int red, int green, int blue) {
		if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0
				|| blue > 255) {
			throw new IllegalArgumentException("Value out of range");
		}
		this.setColor(red << 16 | green << 8 | blue);
	}

	/**
	 * A zero alpha byte is taken as opaque, so 0x00336699 becomes 0xFF336699, while 0x80336699
	 * keeps its alpha. Fully transparent colors can't be set through here.
	 */
	public void setColor(int rgb) {
		int color = rgb;
		if ((color & 0xff000000) == 0) {
			color |= 0xff000000;
		}

		if (color != this.paintColor) {
			this.paint.setColor(color);
			this.paintColor = color;
		}
	}

	/**
	 * Updates only the gray bookkeeping; the paint color is unchanged.
	 */
	public void setGrayScale(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("Gray value out of range");
		} else {
			this.rgbColor = value << 16 | value << 8 | value;
			this.gray = value;
			this.pixel = getPixel(this.rgbColor, this.gray, true);
		}
	}

	public Font getFont() {
		return this.font;
	}

	public void setStrokeStyle(int style) {
		if (style != 0 && style != 1) {
			throw new IllegalArgumentException("Invalid line style");
		} else {
			this.style = style;
		}
	}

	public int getStrokeStyle() {
		return this.style;
	}

	/**
	 * A null font falls back to the default font, so font is never null after this call.
	 */
	public void setFont(Font font) {
		this.font = font == null ? Font.getDefaultFont() : font;
	}

	public int getClipX() {
		return this.clipRect.left;
	}

	public int getClipY() {
		return this.clipRect.top;
	}

	public int getClipWidth() {
		return this.clipRect.right - this.clipRect.left;
	}

	public int getClipHeight() {
		return this.clipRect.bottom - this.clipRect.top;
	}

	/**
	 * If the computed right or bottom edge is 0 or less, it is replaced by the canvas width or
	 * height; for example, x=10 with width=-10 gives x2=0, so the clip runs to the canvas's right
	 * edge.
	 */
	public boolean clipRect(int x, int y, int width, int height) {
		int x2 = x + width;
		int y2 = y + height;
		if (x2 <= 0) {
			x2 = this.graphics.getWidth();
		}

		if (y2 <= 0) {
			y2 = this.graphics.getHeight();
		}

		this.clipRect.set(x, y, x2, y2);
		// Restoring the previous save discards the previous clip instead of intersecting with it,
		// so setClip can widen the clip again. The current matrix is kept.
		Matrix matrix = this.graphics.getMatrix();
		// The restore is only done on the same canvas, because a save count from another canvas
		// means nothing here.
		if (this.clipCanvas == this.graphics) {
			this.graphics.restoreToCount(this.clipSaveCount);
		}
		// delta = inverse(restored matrix) × saved matrix, so concatenating it onto the restored
		// matrix gives back exactly the matrix held before the restore, including any translate
		// made after the previous clip.
		Matrix delta = new Matrix();
		this.graphics.getMatrix().invert(delta);
		delta.preConcat(matrix);
		this.clipCanvas = this.graphics;
		// The new save count is stored so the next clip call unwinds exactly this level. Clips
		// saved below this level still intersect with the new clip.
		this.clipSaveCount = this.graphics.save();
		this.graphics.concat(delta);
		// Returns Canvas.clipRect's result, which is true while the resulting clip is non-empty.
		return this.graphics.clipRect(this.clipRect);
	}

	/**
	 * Same as clipRect, with the non-empty result dropped.
	 */
	public void setClip(int x, int y, int width, int height) {
		this.clipRect(x, y, width, height);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		if (!(x1 == x2 && y1 == y2)) {// 起点与终点相同时不绘制
			this.graphics.drawLine(x1, y1, x2, y2, this.paint);
		}
	}

	/**
	 * Draws a filled circle of diameter linewidth centred on (x2,y2), but only when the flag is
	 * set and linewidth > 3. For example, 6 at (100,50) fills the box 97..103 × 47..53. This
	 * leaves the paint style at FILL.
	 */
	public void drawLineEnd(int x2, int y2, int linewidth) {
		if (isDrawLineEnd()) {
			if (linewidth > 3) {// 如果线宽大于3 则在线端绘制圆点
				fillArc(x2 - linewidth / 2f, y2 - linewidth / 2f, linewidth,
						linewidth, 0, 360);
			}
		}
	}

	public boolean isDrawLineEnd() {
		return isDrawLineEnd;
	}

	public void setDrawLineEnd(boolean isDrawLineEnd) {
		this.isDrawLineEnd = isDrawLineEnd;
	}

	/**
	 * The new width stays on the paint after this call and affects later strokes.
	 */
	public void drawThickLine(int x1, int y1, int x2, int y2, int w) {
		if (lineWidth != w) {
			paint.setStrokeWidth(w);
			lineWidth = w;
		}

		// 画线
		this.drawLine(x1, y1, x2, y2);
	}

	/** 画线段 */
	public void drawStyleLine(DashPathEffect dashEffect, int[] pX, int[] pY,
			int startIndex, int count, int w) {
		// 保存画笔原特效
		PathEffect previousEffect = paint.getPathEffect();
		// 设置线型
		paint.setPathEffect(dashEffect);

		// 如果画笔的类型不对，改正过来
		if (paintStyle != Style.STROKE) {
			paint.setStyle(Style.STROKE);
			paintStyle = Style.STROKE;
		}

		// Unlike the path effect, which is put back after drawing, the stroke width stays changed.
		if (lineWidth != w) {
			paint.setStrokeWidth(w);
			lineWidth = w;
		}

		drawPolyLine(pX, pY, startIndex, count);

		// 画完后，将画笔特效复原
		paint.setPathEffect(previousEffect);

	}

	/** 画线段 */
	public void drawStyleLine(DashPathEffect dashEffect, int[] pX, int[] pY,
			int count, int w) {
		// Starts at index 0.
		drawStyleLine(dashEffect, pX, pY, 0, count, w);
	}

	/** 画线段 */
	public void drawStyleLine(DashPathEffect dashEffect, int[] pX, int[] pY,
			int w) {
		// Uses pX.length as the point count, so pY must be at least as long.
		drawStyleLine(dashEffect, pX, pY, pX.length, w);
	}

	/** 填充矩形 */
	public void fillRect(int x, int y, int width, int height) {
		// FILL stays set afterwards. Calls that don't pick a style, such as drawLine or
		// drawBitmap, run with whatever style was left.
		if (paintStyle != Style.FILL) {
			paint.setStyle(Style.FILL);
			paintStyle = Style.FILL;
		}

		drawRect.set(x, y, x + width, y + height);
		graphics.drawRect(drawRect, paint);
	}

	/** 画矩形 */
	public void drawRect(int x, int y, int width, int height) {
		if (paintStyle != Style.STROKE) {
			paint.setStyle(Style.STROKE);
			paintStyle = Style.STROKE;
		}

		drawRect.set(x, y, x + width, y + height);
		graphics.drawRect(drawRect, paint);
	}

	/** 画圆角矩形 */
	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		if (paintStyle != Style.STROKE) {
			paint.setStyle(Style.STROKE);
			paintStyle = Style.STROKE;
		}

		drawRect.set(x, y, x + width, y + height);
		// arcWidth and arcHeight are passed straight through as Canvas's corner radii rx and ry.
		graphics.drawRoundRect(drawRect, arcWidth, arcHeight, paint);
	}

	/** 填充圆角矩形 */
	public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		if (paintStyle != Style.FILL) {
			paint.setStyle(Style.FILL);
			paintStyle = Style.FILL;
		}
		drawRect.set(x, y, x + width, y + height);
		graphics.drawRoundRect(drawRect, arcWidth, arcHeight, paint);
	}

	/** 填充弧形 */
	public void fillArc(float x, float y, float width, float height,
			int startAngle, int arcAngle) {
		if (paintStyle != Style.FILL) {
			paint.setStyle(Style.FILL);
			paintStyle = Style.FILL;
		}
		drawRect.set(x, y, x + width, y + height);
		// With useCenter false, a partial arc fills only the chord segment, not a pie wedge; 360
		// degrees fills the whole oval. Angles are in degrees, clockwise from the positive x axis.
		graphics.drawArc(drawRect, startAngle, arcAngle, false, paint);
	}

	/** 画弧形 */
	public void drawArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		if (paintStyle != Style.STROKE) {
			paint.setStyle(Style.STROKE);
			paintStyle = Style.STROKE;
		}
		drawRect.set(x, y, x + width, y + height);
		graphics.drawArc(drawRect, startAngle, arcAngle, false, paint);
	}

	private void calcTextAnchor(String str, int x, int y, int anchor) {
		char[] data = str.toCharArray();
		calcTextAnchor(data, 0, data.length, x, y, anchor);
	}

	/**
	 * Scratch outputs of calcTextAnchor; each text method reads them right after the call that
	 * sets them.
	 */
	private float nx = 0;
	private float ny = 0;

	/**
	 * Turns an anchor point into Canvas's baseline-left draw point. With font height 20 and
	 * baseline position 16, dif = 2, so y=100 becomes 118 for TOP, 98 for BOTTOM and 108 for
	 * VCENTER, and stays 100 otherwise. TOP beats BOTTOM, which beats VCENTER. HCENTER shifts x
	 * left by half the text width and RIGHT by the full width, with HCENTER checked first.
	 */
	private void calcTextAnchor(char[] data, int offset, int length, float x,
			float y, int anchor) {
		nx = x;
		ny = y;
		if (anchor == 0)
			anchor = 20;
		int dif = (this.font.getHeight() - this.font.getBaselinePosition()) / 2;
		if ((anchor & 0x10) != 0)
			ny += (this.font.getHeight() - dif);
		else if ((anchor & 0x20) != 0)
			ny -= dif;
		else if ((anchor & 0x2) != 0)
			ny += this.font.getBaselinePosition() / 2;

		if ((anchor & 0x1) != 0)
			nx -= (this.font.charsWidth(data, offset, length) / 2);
		else if ((anchor & 0x8) != 0)
			nx -= this.font.charsWidth(data, offset, length);
	}

	public void drawString(String str, int x, int y, int anchor) {
		calcTextAnchor(str, x, y, anchor);
		// The font paint is separate from paint, so the current color is copied in on every call.
		this.font.paint.setColor(paint.getColor());
		char[] data = str.toCharArray();
		drawText(data, 0, data.length, nx, ny);
	}

	public void drawSubstring(String str, int offset, int len, int x, int y,
			int anchor) {
		// Throws StringIndexOutOfBoundsException when offset or offset+len falls outside the
		// string.
		String s = str.substring(offset, offset + len);
		drawString(s, x, y, anchor);
	}

	public void drawChar(char character, float x, float y, int anchor) {
		drawChars((character + "").toCharArray(), 0, 1, x, y, anchor);
	}

	public void drawChars(char[] data, int offset, int length, float x, float y,
			int anchor) {
		calcTextAnchor(data, offset, length, x, y, anchor);
		this.font.paint.setColor(paint.getColor());
		drawText(data, offset, length, nx, ny);
	}

	/**
	 * Per Canvas.drawText, y is the baseline.
	 */
	private void drawText(char[] text, int index, int count, float x, float y) {
		graphics.drawText(text, index, count, x, y, this.font.paint);
	}

	// 以整数坐标绘制文字，不计算锚点
	public void drawText2(char[] text, int index, int count, int x, int y) {
		// No anchor and no color copy; the text uses whatever color the font paint last got.
		graphics.drawText(text, index, count, x, y, this.font.paint);
	}

	/* 沿指定角度逐字绘制字符串 */
	public void drawChars3(char[] data, int offset, int length, float x,
			float y, int anchor, int angle) {
		// 计算旋转角度，以便绘制
		if (angle < 0) {
			// Maps -90 to 270; values below -360 stay negative after the modulo.
			angle = angle + 360;
		}
		angle %= 360;

		if (angle % 360 == 0) {
			drawChars(data, offset, length, x, y, anchor);
		} else {
			// Each character advances by the font size along the direction, not by its real width.
			// At 90° with size 12, characters land at y, y-12 and y-24 on the same x. Screen y
			// grows downward, hence y - dy.
			int size = 0;
			try {
				double dCosAngle = Math.cos(Math.toRadians(angle));
				double dSinAngle = Math.sin(Math.toRadians(angle));
				double dx = 0;
				double dy = 0;
				int tempIndex = 0;
				for (int i = 0; i < length; i++) {
					dx = size * dCosAngle;
					dy = size * dSinAngle;
					size += this.font.getSize();
					// 旋转
					float tx = (float) (x + dx);
					float ty = (float) (y - dy);
					// From 60 to 240 degrees the order is reversed: the last character goes at the
					// origin and the first at the far end. Each glyph is drawn upright, not
					// rotated.
					if (angle >= 60 && angle <= 240) {
						tempIndex = length - 1 - i;
					} else {
						tempIndex = i;
					}
					drawChar(data[offset + tempIndex], tx, ty, anchor);
				}
			} catch (Exception e) {
				// Errors such as an out-of-range index are printed and swallowed; characters
				// already drawn stay on the canvas.
				e.printStackTrace();
			}
		}

	}

	/* 沿指定角度的路径绘制字符串 */
	public void drawChars5(char[] data, int offset, int length, float x,
			float y, int anchor, int width, int angle, int baseAngle) {
		// 计算旋转角度，以便绘制
		if (angle < 0) {
			angle = angle + 360;
		}
		angle %= 360;

		if (angle % 360 == 0) {
			drawChars(data, offset, length, x, y, anchor);
		} else {
			try {
				textPath.reset();
				// The end point is computed from baseY, half a baseline position above y, while
				// the path's start point still uses y.
				float baseY = y - (this.font.getBaselinePosition() >> 1);
				double dCosAngle = Math.cos(Math.toRadians(angle));
				double dSinAngle = Math.sin(Math.toRadians(angle));
				// With width 100 at 90°, the end point is (x, baseY - 100).
				float endX = x + (float) (width * dCosAngle);
				float endY = baseY - (float) (width * dSinAngle);
				// Here the reversed span runs up to 270°, wider than in drawChars4. drawTextOnPath
				// lays text in the path's direction, so a reversed path runs the text from the end
				// point back toward (x,y).
				if (angle >= 60 && angle <= 270) {
					textPath.moveTo(endX, endY);
					textPath.lineTo(x, y);
				} else {
					textPath.moveTo(x, y);
					textPath.lineTo(endX, endY);
				}
				this.font.paint.setColor(paint.getColor());
				graphics.drawTextOnPath(data, offset, length, textPath, 0.0f,
						0.0f, this.font.paint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void drawChars4(char[] data, int offset, int length, float x,
			float y, int anchor, int width, int angle) {
		// Only exactly 0 or 360 take the straight path. Other values, negative ones included, go
		// to cos and sin unchanged; for example, -30 with width 100 ends about 87 right and 50
		// below, and takes the forward branch.
		if (angle == 0 || angle == 360)// 度数为0正常无角度绘制
		{
			drawChars(data, offset, length, x, y, anchor);
		} else {
			try {
				double dCosAngle = Math.cos(Math.toRadians(angle));
				double dSinAngle = Math.sin(Math.toRadians(angle));
				float endX = x + (float) (width * dCosAngle);
				float endY = y - (float) (width * dSinAngle);

				textPath.reset();
				// 如果在正常角度之内添加绘制路径，从终点向始点绘制
				if (angle >= 60 && angle <= 240) {
					textPath.moveTo(endX, endY);
					textPath.lineTo(x, y);
				} else // 否则从始点向终点绘制路径
				{
					textPath.moveTo(x, y);
					textPath.lineTo(endX, endY);
				}
				this.font.paint.setColor(paint.getColor());
				graphics.drawTextOnPath(data, offset, length, textPath, 0.0f,
						0.0f, this.font.paint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void drawBitmap(Bitmap bitmap, int x, int y, int anchor) {
		if (bitmap == null) {
			throw new NullPointerException("Image Object is Null");
		}
		if (bitmap == null) {
			throw new NullPointerException(
					"OMG!! Maybe you create a wrong Bitmap!");
		}
		int newx = x;
		int newy = y;
		if (anchor == 0) {
			anchor = 20;
		}

		// RIGHT beats HCENTER and BOTTOM beats VCENTER; TOP, LEFT and BASELINE cause no shift. A
		// 40x20 bitmap anchored HCENTER|VCENTER at (100,100) is drawn at (80,90).
		if ((anchor & 8) != 0) {
			newx = newx - bitmap.getWidth();
		} else if ((anchor & 1) != 0) {
			newx = newx - bitmap.getWidth() / 2;
		}
		if ((anchor & 32) != 0) {
			newy = newy - bitmap.getHeight();
		} else if ((anchor & 2) != 0) {
			newy = newy - bitmap.getHeight() / 2;
		}

		graphics.drawBitmap(bitmap, (float) newx, (float) newy, paint);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		if (image == null) {
			throw new NullPointerException("Image Object is Null");
		}
		drawBitmap(image.getBitmap(), x, y, anchor);
	}

	public void drawImage(Bitmap image, int x, int y, int anchor) {
		if (image == null) {
			throw new NullPointerException("Image Object is Null");
		}
		drawBitmap(image, x, y, anchor);
	}

	public void drawRegion(Image src, int x_src, int y_src, int width,
			int height, int transform, int x_dest, int y_dest, int anchor) {
		// The source region must lie inside the image with non-negative origin and size.
		if ((x_src + width > src.getWidth())
				|| (y_src + height > src.getHeight()) || (width < 0)
				|| (height < 0) || (x_src < 0) || (y_src < 0)) {
			throw new IllegalArgumentException("Area out of Image");
		}
		if (src.isMutable() && src.getGraphics() == this) {
			throw new IllegalArgumentException("Image is source and target");
		}
		Bitmap img = src.getBitmap();
		Rect srcRect = new Rect(x_src, y_src, x_src + width, y_src + height);
		// The destination has the same size as the source, so the region is copied without
		// scaling.
		Rect dstRect = new Rect(x_dest, y_dest, x_dest + width, y_dest + height);
		graphics.drawBitmap(img, srcRect, dstRect, paint);
	}

	public void copyArea(int x_src, int y_src, int width, int height,
			int x_dest, int y_dest, int anchor) {

	}

	/** 填充三角形 */
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		if (polygen == null) {
			polygen = new Path();
		} else {
			polygen.reset();
		}

		// The path is left open; a filled draw closes it implicitly.
		polygen.moveTo(x1, y1);
		polygen.lineTo(x2, y2);
		polygen.lineTo(x3, y3);

		if (paintStyle != Style.FILL) {
			paint.setStyle(Style.FILL);
			paintStyle = Style.FILL;
		}

		graphics.drawPath(polygen, paint);
	}

	/**
	 * 画线段，相邻两点相同时断开画笔，从下一个点重新开始
	 * 
	 * @param pX -
	 *            X坐标数组
	 * @param pY -
	 *            Y坐标数组
	 * @param fromIndex -
	 *            起始点下标
	 * @param count -
	 *            点个数
	 * @throws NullPointerException -
	 *             参数中的任何一个数组为空的时候抛出此异常
	 */
	public void drawPolyLine(int[] pX, int[] pY, int fromIndex, int count) {
		// Unlike fillPolygon, null arrays throw here. fromIndex+count must stay within both
		// arrays.
		if (pX == null || pY == null) {
			throw new NullPointerException();
		}
		if (polygen == null) {
			polygen = new Path();
		} else {
			polygen.reset();
		}

		polygen.moveTo(pX[fromIndex], pY[fromIndex]);

		boolean bIsPenup = false;
		// A point equal to the one before lifts the pen, and the point after it starts a new
		// subpath. Points A,B,B,C,D draw A–B and C–D with no B–C segment. A count of 1 or less
		// adds only a moveTo, so nothing visible is drawn.
		for (int i = fromIndex + 1; i < fromIndex + count; i++) {
			if (bIsPenup) {
				polygen.moveTo(pX[i], pY[i]);
				bIsPenup = false;
			} else if (pX[i] == pX[i - 1] && pY[i] == pY[i - 1]) {
				bIsPenup = true;
			} else {
				polygen.lineTo(pX[i], pY[i]);
			}
		}

		if (paintStyle != Style.STROKE) {
			paint.setStyle(Style.STROKE);
			paintStyle = Style.STROKE;
		}

		graphics.drawPath(polygen, paint);
	}

	/** 画线段 */
	public void drawPolyLine(int[] pX, int[] pY, int count) {
		drawPolyLine(pX, pY, 0, count);
	}

	/** 画线段 */
	public void drawPolyLine(int[] pX, int[] pY) {
		drawPolyLine(pX, pY, 0, pX.length);
	}

	/**
	 * 填充多边形，任一数组为空时不绘制
	 * 
	 * @param pX -
	 *            X坐标数组
	 * @param pY -
	 *            Y坐标数组
	 */
	public void fillPolygon(int[] pX, int[] pY, int fromIndex, int count,
			boolean closed) {
		// Null arrays make this a silent no-op.
		if (pX == null || pY == null) {
			return;
		}
		if (polygen == null) {
			polygen = new Path();
		} else {
			polygen.reset();
		}

		polygen.moveTo(pX[fromIndex], pY[fromIndex]);
		for (int i = fromIndex + 1; i < fromIndex + count; i++) {
			polygen.lineTo(pX[i], pY[i]);
		}
		// The explicit closing segment makes the outline pass below include the last edge back to
		// the start point.
		if (closed) {
			polygen.lineTo(pX[fromIndex], pY[fromIndex]);
		}

		if (paintStyle != Style.FILL) {
			paint.setStyle(Style.FILL);
			paintStyle = Style.FILL;
		}
		graphics.drawPath(polygen, paint);
		// The outline is drawn with the 1-pixel anti-aliased paint in the current color.
		if (closed) {// 描边
			polygonStrokePaint.setColor(paintColor);
			graphics.drawPath(polygen, polygonStrokePaint);
		}
	}

	public void fillPolygonWithEdge(int[] pX, int[] pY, int count) {
		// Closed, so the polygon is filled and then outlined.
		fillPolygon(pX, pY, 0, count, true);
	}

	public void fillPolygon(int[] pX, int[] pY, int count) {
		fillPolygon(pX, pY, 0, count, false);
	}

	public void fillPolygon(int[] pX, int[] pY) {
		// Uses pX.length; pY must be at least that long.
		fillPolygon(pX, pY, pX.length);
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x,
			int y, int width, int height, boolean processAlpha) {
		// Uses Canvas's int-array form: scanlength is the row stride in rgbData, and with
		// processAlpha false the alpha bytes are ignored.
		graphics.drawBitmap(rgbData, offset, scanlength, x, y, width, height,
				processAlpha, paint);
	}

	public int getDisplayColor(int color) {
		return 0;
	}

	/**
	 * Takes corner coordinates, so (0,0,240,320) becomes setClip(0,0,240,320). The font, stroke
	 * style and gray values are reset; the paint color is not.
	 */
	void reset(int x1, int y1, int x2, int y2) {
		this.font = Font.getDefaultFont();
		this.style = SOLID;
		this.gray = 0;
		this.rgbColor = 0;
		this.pixel = getPixel(this.rgbColor, this.gray, true);
		this.setClip(x1, y1, x2 - x1, y2 - y1);
	}

	private int getPixel(int color, int gray, boolean getColor) {
		return 0;
	}

	/**
	 * Canvas.translate adds to the existing offset, while translateX and translateY hold only the
	 * last arguments. Two translate(10,0) calls shift the canvas by 20, yet getTranslateX returns
	 * 10.
	 */
	public void translate(int x, int y) {
		translateX = x;
		translateY = y;

		this.graphics.translate(translateX, translateY);
	}

	/**
	 * Linear blend of one channel: ratio 0 gives colorA, 255 gives colorB, and the division
	 * truncates.
	 */
	private static int getInterColor(int colorA, int colorB, int ratio) {
		return (colorA * (255 - ratio) + colorB * ratio) / 255;
	}

	/**
	 * Blends each RGB channel and drops alpha. 0xFF0000 and 0x0000FF at ratio 128 give red 127 and
	 * blue 128, which is 0x7F0080; setColor later treats its zero alpha as opaque.
	 */
	public static int getIntermediateColor(int colorA, int colorB, int ratio) {
		if (!(ratio >= 0 && ratio <= 255)) {
			throw new IllegalArgumentException("Ratio 参数不正确,ratio的范围是0~255.");
		}
		int aBlue = colorA & 0xff;
		int aGreen = (colorA & 0xff00) >> 8 & 0xff;
		int aRed = (colorA & 0x00ff0000) >> 16 & 0xff;

		int bBlue = colorB & 0xff;
		int bGreen = (colorB & 0xff00) >> 8 & 0xff;
		int bRed = (colorB & 0x00ff0000) >> 16 & 0xff;

		int red = getInterColor(aRed, bRed, ratio);
		int green = getInterColor(aGreen, bGreen, ratio);
		int blue = getInterColor(aBlue, bBlue, ratio);
		return red << 16 | green << 8 | blue;
	}

	/**
	 * Intersects source and destination rectangles and clips to the result when non-empty. Source
	 * (0,0,240,320) and destination (200,300,100,50) give the clip (200,300,40,20).
	 */
	public static boolean clipRect(Graphics g, int wSx, int wSy, int wSw,
			int wSh, int wDx, int wDy, int wDw, int wDh) {
		// 计算裁剪区域
		int wX = 0, wY = 0, wW = 0, wH = 0;
		wX = (wSx > wDx) ? wSx : wDx;
		wY = (wSy > wDy) ? wSy : wDy;
		wW = (wSx + wSw > wDx + wDw) ? wDx + wDw : wSx + wSw;
		wW -= wX; // 之前的wX已经使用过
		wH = (wSy + wSh > wDy + wDh) ? wDy + wDh : wSy + wSh;
		wH -= wY; // 之前的wY已经使用过
		// 是否有交集，如果有交集裁剪，否则不裁剪
		if ((wW > 0) && (wH > 0)) {
			g.setClip(wX, wY, wW, wH);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clips to the window (x,y,wCw,wCh), intersected with the current clip, and draws the image at
	 * (x+wCx, y+wCy); a negative wCx shows a later part of the image in the window. The old clip
	 * is restored whether or not anything was drawn.
	 */
	public static void drawClipImage(Graphics g, Image oImg, int x, int y,
			int wCx, int wCy, int wCw, int wCh) {
		if (oImg == null) {
			return; // 图片无效退出
		}
		// 保存当前裁剪区域
		int wOldClipX = g.getClipX();
		int wOldClipY = g.getClipY();
		int wOldClipWidth = g.getClipWidth();
		int wOldClipHeight = g.getClipHeight();
		// 计算裁剪区域
		if (clipRect(g, wOldClipX, wOldClipY, wOldClipWidth, wOldClipHeight, x,
				y, wCw, wCh)) {
			// 绘制图片
			g.drawImage(oImg, x + wCx, y + wCy, Graphics.LEFT
					| Graphics.TOP);
		}
		// 恢复裁剪区域
		g.setClip(wOldClipX, wOldClipY, wOldClipWidth, wOldClipHeight);
	}

	/**
	 * Same as the Image overload, for a Bitmap.
	 */
	public static void drawClipImage(Graphics g, Bitmap oImg, int x, int y,
			int wCx, int wCy, int wCw, int wCh) {
		if (oImg == null) {
			return; // 图片无效退出
		}
		// 保存当前裁剪区域
		int wOldClipX = g.getClipX();
		int wOldClipY = g.getClipY();
		int wOldClipWidth = g.getClipWidth();
		int wOldClipHeight = g.getClipHeight();
		// 计算裁剪区域
		if (clipRect(g, wOldClipX, wOldClipY, wOldClipWidth, wOldClipHeight, x,
				y, wCw, wCh)) {
			// 绘制图片
			g.drawImage(oImg, x + wCx, y + wCy,
					Graphics.LEFT | Graphics.TOP);
		}
		// 恢复裁剪区域
		g.setClip(wOldClipX, wOldClipY, wOldClipWidth, wOldClipHeight);
	}

	/**
	 * Reused by drawClipImage2 instead of allocating new rectangles on every draw.
	 */
	private Rect clipSrcRect = new Rect();
	private Rect clipDstRect = new Rect();

	// 将位图中的指定区域绘制到(x, y)处
	public void drawClipImage2(Bitmap bitmap, int x, int y, int clipx,
			int clipy, int clipw, int cliph) {
		if (bitmap == null) {
			return; // 图片无效退出
		}

		clipSrcRect.set(clipx, clipy, clipx + clipw, clipy + cliph);
		clipDstRect.set(x, y, x + clipw, y + cliph);
		// A null paint ignores the shared paint's color and alpha; the region is copied at its own
		// size.
		graphics.drawBitmap(bitmap, clipSrcRect, clipDstRect, null);
	}

	/**
	 * Updates the paint only when the width differs from the cached one.
	 */
	public void setLineWidth(int w) {
		if (lineWidth != w) {
			paint.setStrokeWidth(w);
			lineWidth = w;
		}
	}

	/**
	 * Pushes the cached width and round join and cap back onto the paint, for use after the paint
	 * was changed elsewhere.
	 */
	public void resetLineWidth() {
		paint.setStrokeWidth(lineWidth);
		paint.setStrokeJoin(Join.ROUND);
		paint.setStrokeCap(Cap.ROUND);
	}

	public void reset() {
		// paint.reset() also clears the anti-alias flag and any path effect. The color is then
		// written directly as 0, skipping setColor's alpha fill. polygonStrokePaint and the font
		// are left as they were.
		paint.reset();
		paintColor = 0;
		paint.setColor(paintColor);
		lineWidth = 1.0f;
		paint.setStrokeWidth(lineWidth);
		paintStyle = Style.STROKE;
		paint.setStyle(paintStyle);
		paint.setStrokeJoin(Join.ROUND);
		paint.setStrokeCap(Cap.ROUND);
	}

}

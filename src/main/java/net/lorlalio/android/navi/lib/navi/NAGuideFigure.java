/*
 * Pairs a figure kind with the bitmaps that draw it. The kind is -1 until set, both values are
 * filled only through package-private setters, and figureData returns the stored array itself.
 */
package net.lorlalio.android.navi.lib.navi;

import android.graphics.Bitmap;

public class NAGuideFigure {
    public static final short FIGURE_KIND_CROSS_FIGURE = 1;
    public static final short FIGURE_KIND_CROSS_VECTOR_MAP = 2;
    public static final short FIGURE_KIND_DIR_BOARD_FIGURE = 3;
    public static final short FIGURE_KIND_ETC_FIGURE = 4;
    private int figureKind = -1;
    private Bitmap[] figureData = null;

    void setFigureKind(int kind) {
        this.figureKind = kind;
    }

    void setFigureData(Bitmap[] data) {
        this.figureData = data;
    }

    public int figureKind() {
        return this.figureKind;
    }

    public Bitmap[] figureData() {
        return this.figureData;
    }
}

/*
 * Holds one layer as built by MapRVMLayers: a type code of 1, 2 or 3, the level letters at which
 * the layer is shown, and an untyped attr whose concrete class depends on the type. The loader
 * pairs DrawAttrFace with type 1, DrawAttrLine with type 2 and DrawAttrText with type 3. Readers
 * check getType before casting attr, and they read the package-visible fields directly.
 */
package net.lorlalio.android.maps;

/**
 * 一个图层的描画属性：类型1面、2线、3文字，attr为对应的DrawAttr*
 */
public class MapRVMLayer {
	public static final int TYPE_FACE = 1;
	public static final int TYPE_LINE = 2;
	public static final int TYPE_TEXT = 3;

	private int m_iType;
	/** 有效的级别字母，如"mlkji" */
	String m_sLevels;
	/**
	 * Nothing in this class ties attr's runtime class to m_iType, so that pairing rests on whoever
	 * constructs the layer.
	 */
	Object attr;

	MapRVMLayer(int type, String levels, Object attr) {
		this.m_iType = type;
		this.m_sLevels = levels;
		this.attr = attr;
	}

	public int getType() {
		return m_iType;
	}

	/** 面 */
	public static class DrawAttrFace {
		int foreColor;
		int frameColor;
		private boolean m_bFrame;

		/**
		 * When withFrame is false, MapRVMLayers passes 0 for frameColor, so frameColor has meaning
		 * only when withFrame() returns true.
		 */
		DrawAttrFace(int foreColor, int frameColor, boolean withFrame) {
			this.foreColor = foreColor;
			this.frameColor = frameColor;
			this.m_bFrame = withFrame;
		}

		boolean withFrame() {
			return m_bFrame;
		}
	}

	/** 线：0为内线，1为外线（道路边框）；类型0为粗线，样式1~4为虚线 */
	public static class DrawAttrLine {
		int lineColor0, lineColor1;
		int width0, width1;
		private int m_iType0, m_iType1;
		private int m_iStyle0, m_iStyle1;

		DrawAttrLine(int lineColor0, int width0, int type0, int style0, int lineColor1, int width1, int type1,
				int style1) {
			this.lineColor0 = lineColor0;
			this.width0 = width0;
			this.m_iType0 = type0;
			this.m_iStyle0 = style0;
			this.lineColor1 = lineColor1;
			this.width1 = width1;
			this.m_iType1 = type1;
			this.m_iStyle1 = style1;
		}

		int getType0() {
			return m_iType0;
		}

		int getType1() {
			return m_iType1;
		}

		int getStyle0() {
			return m_iStyle0;
		}

		int getStyle1() {
			return m_iStyle1;
		}
	}

	/** 文字：decoration 1粗体 2斜体 4下划线；drawMethod 1描边 4边框 8底色 */
	public static class DrawAttrText {
		int textColor;
		int iFontSize;
		int decoration;
		int drawMethod;
		int backColor;
		int textFrameColor;
		int frameColor;
	}
}

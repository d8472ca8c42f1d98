/*
 * Holds the attributes of one walking route segment. Code in this package writes them through
 * package-private setters, setVIA among them, and callers elsewhere read only the road kind and
 * the structure kind. Fields that are never set stay 0 or false.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * 步行路段属性（来自步行路段属性）。
 */
public class NANaviRoutePropertyWalk {
	private int m_iRoadKind = 0;
	private int m_iRoadDiff = 0;
	private int m_iStruKind = 0;
	private boolean m_bHouseSide = false;
	private boolean m_bOnPass = false;
	private boolean m_bVia = false;

	void setRoadKind(int value) {
		m_iRoadKind = value;
	}

	void setRoadDiff(int value) {
		m_iRoadDiff = value;
	}

	void setStruKind(int value) {
		m_iStruKind = value;
	}

	void setHouseSide(boolean value) {
		m_bHouseSide = value;
	}

	void setOnPass(boolean value) {
		m_bOnPass = value;
	}

	void setVIA(boolean value) {
		m_bVia = value;
	}

	/** 道路种别：1 人行横道，3 天桥，4 平交道，5 通道，6 建物内，7 用地内，8 路口 */
	public int roadKind() {
		return m_iRoadKind;
	}

	/** 构造种别：1 楼梯，2 电扶梯，3 电梯，4 坡道，5 电动道，6 阶差 */
	public int struKind() {
		return m_iStruKind;
	}
}

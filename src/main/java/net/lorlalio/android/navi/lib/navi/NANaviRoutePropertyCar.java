/*
 * Holds the attributes of one car route segment. Code in this package sets every field through the
 * package-private setters, and callers outside the package read only the road kind and the link
 * type through the public getters. A field that is never set keeps its initial false or 0.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * 汽车路段属性（来自路段属性与属性2）。
 */
public class NANaviRoutePropertyCar {
	private boolean m_bVia = false;
	private boolean m_bGuideRoad = false;
	private boolean m_bOnRoad = false;
	private boolean m_bTollRoad = false;
	private boolean m_bVicsRoad = false;
	private int m_iRoadKind = 0;
	private int m_iLinkType = 0;

	void setVia(boolean value) {
		m_bVia = value;
	}

	void setGuideRoad(boolean value) {
		m_bGuideRoad = value;
	}

	void setOnRoad(boolean value) {
		m_bOnRoad = value;
	}

	void setTollRoad(boolean value) {
		m_bTollRoad = value;
	}

	void setVicsRoad(boolean value) {
		m_bVicsRoad = value;
	}

	void setRoadKind(int value) {
		m_iRoadKind = value;
	}

	void setLinkType(int value) {
		m_iLinkType = value;
	}

	/** 道路种别：0 高速，2 快速 */
	public int roadKind() {
		return m_iRoadKind;
	}

	/** 关系Link种别：1/2 本线，3/5 连络道，4/9 交叉点内 */
	public int getLinkType() {
		return m_iLinkType;
	}
}

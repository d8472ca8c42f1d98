/*
 * Holds one map mark: its id, texts, optional images and position in the integer coordinates that
 * MapView.addMark writes in. The string constants give key names matching these fields.
 */
package net.lorlalio.android.maps;

import android.graphics.Bitmap;

/**
 * The Class MarkData. mark数据
 */
public class MarkData {
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String SIMPLE_IMG = "simple_img";
	public static final String ADDRESS = "address";
	public static final String DESCRIBE = "describe";
	public static final String TEL = "tel";
	public static final String POSTALCODE ="postalCode";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String ICON_IMG = "icon_img";
	
	/**
	 * -1 until an id is assigned.
	 */
	public int m_wId = -1;// 标记id
	public boolean m_bCanMove = false;
	/**
	 * Default placeholder shown until a real name is set.
	 */
	public String m_sName = "搜索中...";// 标记名称
	public String m_sAddress = "New Address";// 标记地址
	public Bitmap m_oSimpleImg = null;// 标记图片
	public String m_sDescribe = "";// 标记描述
	public String m_sTel = "";// 标记电话
	/**
	 * MapView.addMark overwrites both coordinates with its own arguments.
	 */
	public int m_wLong;// 标记经度
	public int m_wLat; // 标记纬度
	public Bitmap m_oIconImg = null;// 标记使用的图标图片
	public boolean isFavorite = false;//是否为我的收藏
	public String m_PostalCode = "";//标记邮编

	public MarkData(boolean bCanMove) {
		this.m_bCanMove = bCanMove;
	}

	public MarkData() {
	}
	
	public MarkData(int wLong, int wLat) {
		m_wLong =  wLong;
		m_wLat = wLat;
	}
}

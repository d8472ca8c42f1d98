/*
 * Maps one saved favorite to and from a database row through the SaveDataListener methods.
 * onCreateTable declares the columns and their SQL types, onSaveData copies the public fields into
 * ContentValues, onReadData fills them from a cursor row, and onFilterData builds the WHERE text
 * that picks rows. Which filter is built depends on m_bFlag, which the int constructor sets and
 * the default constructor leaves at -1. The column-name fields are used by all four methods, so
 * changing one changes the table, the saved values, the reads and the filters together.
 */
package com.cn.dormeza.android.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.cn.dormeza.android.manager.SaveDataListener;

import java.util.Hashtable;

/**
 * 收藏数据类
 *
 */
public class FavoritesData implements SaveDataListener {
    private String ID            = "id";
    private String LONGITUDE     = "longitude";
    private String LATITUDE      = "latitude";
    private String NAME          = "name";
    private String ADDRESS       = "address";
    private String TEL           = "tel";
    private String GROUP_1       = "group_1";
    private String GROUP_2       = "group_2";
    private String TYPE          = "type";
    private String POSTAL_CODE   = "postal_code";
    private String FILE_NAME     = "file_name";
    private String ROUTE_FILE_NAME     = "route_file_name";
    /**
     * Filter selector: 0 matches by file name, 1 by name, 2 picks rows whose group_2 is '0', 3
     * picks all rows, and any other value, including the default -1, matches by id plus both group
     * columns.
     */
    public int     m_bFlag       = -1;

    /**
     * FLAG_ID_SEARCH is 0, which onFilterData handles as the file-name filter; FLAG_NAME_SEARCH is
     * 1, the name filter.
     */
    public static int FLAG_ID_SEARCH=0;
    
    public static int FLAG_NAME_SEARCH=1;
    
    public static int FLAG_STATION_SEARCH=2;
    
    public static int BUS_VALUE=0;
    
    public static final int SUBWAY_VALUE = 1;

    public static int POI_VALUE=2;
    
    public static int TRANSFER_VALUE=3;
    
    public int m_Lat;   // 纬度

    public int m_Long;   // 经度

    public String m_Name;   // 名称

    public String m_Address;   // 地址

    public String m_Tel;   // 电话

    public String m_Group1;   // 收藏组名

    public String m_Group2;   // 收藏子组名

    public String m_Type;   // 类型

    public String m_PostalCode;

    public String m_Filename;

    public String m_RouteFileName;
    
    public int m_Id;
    
    public static int POINT_FLAG=0;
    
    public static int LINE_FLAG=1;
    
    /**
     * <b>默认构造函数</b>
     */
    public FavoritesData() {}

    public FavoritesData(int bFlag) {
        m_bFlag = bFlag;
    }
        
    /**
     * 表格定义<br>
     * 包含初始化数据库表格。
     */
    public Hashtable<String, String> onCreateTable() {
        Hashtable<String, String> ohKey = new Hashtable<String, String>();
        // id is declared here and read by onReadData, but onSaveData never writes it.
        ohKey.put(ID, "INTEGER");
        ohKey.put(NAME, "TEXT");
        ohKey.put(GROUP_1, "TEXT");
        ohKey.put(GROUP_2, "TEXT");
        ohKey.put(LONGITUDE, "INTEGER");
        ohKey.put(LATITUDE, "INTEGER");
        ohKey.put(ADDRESS, "TEXT");
        ohKey.put(TEL, "TEXT");
        ohKey.put(TYPE, "TEXT");
        // m_PostalCode is a String and is written and read with string calls, whatever type is
        // declared here.
        ohKey.put(POSTAL_CODE, "INTEGER");
        ohKey.put(FILE_NAME, "TEXT");
        ohKey.put(ROUTE_FILE_NAME, "TEXT");
        return ohKey;
    }


    /**
     * 数据过滤<br>
     * 根据ID号和点的类型以及线路定位数据库过滤。
     */
    public String onFilterData() {
        String sSql = "";
        if (m_bFlag == 0) {
            // Single quotes are doubled inside the literal, so it's becomes 'it''s'; a null field
            // turns into the text null between the quotes.
            sSql = FILE_NAME + " = '" + escapeSql(m_Filename) + "'";
        } else if(m_bFlag==1)
        {
            sSql = NAME + " = '" + escapeSql(m_Name) + "'";
            
        }else if(m_bFlag==2){
            sSql= GROUP_2 + " = '"+0+"'";
        }else if(m_bFlag==3){
            sSql =" 1=1 ";
        }
        else {
            // m_Id and m_Group1 are joined without quotes while m_Group2 is quoted and escaped: id
            // 5, group1 2 and group2 a give id = 5 AND group_1 = 2 AND group_2 = 'a'.
            sSql = ID + " = " + m_Id + " AND " + GROUP_1 + " = " + m_Group1 + " AND " + GROUP_2 + " = '" + escapeSql(m_Group2)
                    + "'";
        }

        return sSql;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String sValue) {
        return sValue == null ? null : sValue.replace("'", "''");
    }


    /**
     * 处理保存数据<br>
     * 将新的数据值放进ContentValues里。
     */
    public ContentValues onSaveData() throws Exception {
        // Writes every declared column except id; the coordinates go in as ints and all other
        // fields as strings, nulls included.
        ContentValues oValues = new ContentValues();
        oValues.put(NAME, m_Name);
        oValues.put(GROUP_1, m_Group1);
        oValues.put(GROUP_2, m_Group2);
        oValues.put(LONGITUDE, m_Long);
        oValues.put(LATITUDE, m_Lat);
        oValues.put(ADDRESS, m_Address);
        oValues.put(TEL, m_Tel);
        oValues.put(TYPE, m_Type);
        oValues.put(POSTAL_CODE, m_PostalCode);
        oValues.put(FILE_NAME, m_Filename);
        oValues.put(ROUTE_FILE_NAME, m_RouteFileName);

        return oValues;
    }


    /**
     * 读取数据库信息<br>
     * 按英文名称从数据库中读取对应数据,给变量赋值。
     */
    public void onReadData(Cursor oCursor) throws Exception {
        // Each column is looked up by name, so the cursor must contain all twelve declared columns
        // and be positioned on a row.
        m_Id = oCursor.getInt(oCursor.getColumnIndex(ID));
        m_Long = oCursor.getInt(oCursor.getColumnIndex(LONGITUDE));
        m_Lat = oCursor.getInt(oCursor.getColumnIndex(LATITUDE));
        m_Name = oCursor.getString(oCursor.getColumnIndex(NAME));
        m_Address = oCursor.getString(oCursor.getColumnIndex(ADDRESS));
        m_Group1 = oCursor.getString(oCursor.getColumnIndex(GROUP_1));
        m_Group2 = oCursor.getString(oCursor.getColumnIndex(GROUP_2));
        m_Tel = oCursor.getString(oCursor.getColumnIndex(TEL));
        m_Type = oCursor.getString(oCursor.getColumnIndex(TYPE));
        m_PostalCode = oCursor.getString(oCursor.getColumnIndex(POSTAL_CODE));
        m_Filename = oCursor.getString(oCursor.getColumnIndex(FILE_NAME));
        m_RouteFileName=oCursor.getString(oCursor.getColumnIndex(ROUTE_FILE_NAME));
    }
}

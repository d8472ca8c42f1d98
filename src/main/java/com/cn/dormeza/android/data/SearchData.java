/*
 * Holds one search record (a title plus longitude and latitude strings) and maps it to and from a
 * database row through the SaveDataListener callbacks. onCreateTable declares three TEXT columns,
 * onSaveData writes the fields as ContentValues, onReadData fills them back from a cursor, and
 * onFilterData builds a where clause that matches titles by substring.
 */
package com.cn.dormeza.android.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.cn.dormeza.android.manager.SaveDataListener;

import java.util.Hashtable;

/* ===========================================================
 * 概         要:      搜索实体数据类
 * ===========================================================
 */
public class SearchData implements SaveDataListener
{
    private static final String TITLE = "title";
    private static final String LONGITUDE_DATA = "lon";
    private static final String LATITUDE_DATA = "lat";

    public String m_sTitle = "";
    public String m_lon = "";
    public String m_lat = "";

    @Override
    public Hashtable<String, String> onCreateTable()
    {
        Hashtable<String, String> ohKey = new Hashtable<String, String>();
        ohKey.put(TITLE, "TEXT");
        ohKey.put(LONGITUDE_DATA, "TEXT");
        ohKey.put(LATITUDE_DATA, "TEXT");

        return ohKey;
    }

    @Override
    public String onFilterData()
    {
        // Double single quotes so the title cannot break out of the SQL literal
        String sTitle = m_sTitle == null ? null : m_sTitle.replace("'", "''");
        // For the title Bob's this yields title like '%Bob''s%'. A null title gives '%null%'.
        String sSql = TITLE + " like '%" + sTitle + "%'";
        return sSql;
    }

    @Override
    public void onReadData(Cursor oCursor) throws Exception
    {
        // Reads the cursor's current row, so the caller must position the cursor first.
        m_sTitle = oCursor.getString(oCursor.getColumnIndex(TITLE));
        m_lon = oCursor.getString(oCursor.getColumnIndex(LONGITUDE_DATA));
        m_lat = oCursor.getString(oCursor.getColumnIndex(LATITUDE_DATA));
    }

    @Override
    public ContentValues onSaveData() throws Exception
    {
        ContentValues oValues = new ContentValues();
        oValues.put(TITLE, m_sTitle);
        oValues.put(LONGITUDE_DATA, m_lon);
        oValues.put(LATITUDE_DATA, m_lat);

        return oValues;
    }
}

/*
 * Stores a map marker in a database table through the SaveDataListener methods, using the name,
 * position, contact and icon fields inherited from MarkData. onCreateTable lists the columns.
 * onSaveData writes the marker with its icon as PNG bytes and its show flag as 0 or 1, and
 * onReadData restores them from a cursor row. onFilterData selects a row by exact position and
 * name.
 */
package com.cn.dormeza.android.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cn.dormeza.android.manager.SaveDataListener;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import net.lorlalio.android.maps.MarkData;

public class POIData extends MarkData implements SaveDataListener {
    public static final String ICOM_INDEX = "icon_index";

    public static final String IS_SHOW = "show";

    /**
     * onCreateTable has no column for these two keys and onSaveData writes neither flag, so this
     * class does not store them.
     */
    public static final String IS_FAVORITE = "favorite";
    
    public static final String IS_PHONEDIR = "phonedir";

    public boolean m_bIsShow = false;

    /**
     * -1 until an icon index is set; saved and restored as an integer column.
     */
    public int     m_wIconIndex = -1;

    public boolean m_bIsFavorite = false;

    public boolean m_bIsPhoneDir = false;

    /**
     * 表格定义
     */
    public Hashtable<String, String> onCreateTable() {
        Hashtable<String, String> ohKey = new Hashtable<String, String>();
        ohKey.put("id", "INTEGER");
        ohKey.put("longitude", "INTEGER");
        ohKey.put("latitude", "INTEGER");
        ohKey.put("name", "TEXT");
        ohKey.put("address", "TEXT");
        ohKey.put("tel", "TEXT");
        ohKey.put("describe", "TEXT");
        ohKey.put(IS_SHOW, "INTEGER");
        ohKey.put("icon_img", "BINARY");
        ohKey.put(ICOM_INDEX, "INTEGER");
        return ohKey;
    }

    /**
     * 数据过滤
     */
    public String onFilterData() {
        // Single quotes in the name are doubled for the SQL literal; longitude and latitude are
        // compared exactly, so a marker matches only a row saved at the same position.
        String sName = m_sName == null ? null : m_sName.replace("'", "''");
        String sSql = "longitude = " + m_wLong + " AND latitude = " + m_wLat + " AND name = "
                + "'" + sName + "'";
        return sSql;
    }

    /**
     * 处理保存数据
     */
    public ContentValues onSaveData() throws Exception {
        ContentValues oValues = new ContentValues();
        oValues.put("name", m_sName);
        oValues.put("longitude", m_wLong);
        oValues.put("latitude", m_wLat);
        oValues.put("address", m_sAddress);
        oValues.put("tel", m_sTel);
        oValues.put("describe", m_sDescribe);
        oValues.put(ICOM_INDEX, m_wIconIndex);

        // A missing icon is saved as an empty byte array; onReadData skips decoding an empty blob,
        // so the icon field then keeps whatever value it already had.
        Bitmap oImg = m_oIconImg;
        if (oImg != null) {
            ByteArrayOutputStream oStream = new ByteArrayOutputStream();
            oImg.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            oValues.put("icon_img", oStream.toByteArray());
            oStream.close();
        } else {
            oValues.put("icon_img", new byte[] {});
        }

        int wShow = 0;
        if (m_bIsShow) {
            wShow = 1;
        }
        oValues.put(IS_SHOW, wShow);
        return oValues;
    }

    /**
     * 读取数据库信息
     */
    public void onReadData(Cursor oCursor) throws Exception {
        // id is read back here although onSaveData never writes it.
        m_wId = oCursor.getInt(oCursor.getColumnIndex("id"));
        m_wLong = oCursor.getInt(oCursor.getColumnIndex("longitude"));
        m_wLat = oCursor.getInt(oCursor.getColumnIndex("latitude"));

        m_sName = oCursor.getString(oCursor.getColumnIndex("name"));
        m_sAddress = oCursor.getString(oCursor.getColumnIndex("address"));
        m_sTel = oCursor.getString(oCursor.getColumnIndex("tel"));
        m_sDescribe = oCursor.getString(oCursor.getColumnIndex("describe"));
        m_wIconIndex = oCursor.getInt(oCursor.getColumnIndex(ICOM_INDEX));

        byte[] bzBuf = oCursor.getBlob(oCursor.getColumnIndex("icon_img"));
        if (bzBuf != null && bzBuf.length > 0) {
            m_oIconImg = BitmapFactory.decodeByteArray(bzBuf, 0, bzBuf.length);
        }

        // Any nonzero stored value counts as shown.
        int wShow = oCursor.getInt(oCursor.getColumnIndex(IS_SHOW));
        if (wShow == 0) {
            m_bIsShow = false;
        } else {
            m_bIsShow = true;
        }
    }
}

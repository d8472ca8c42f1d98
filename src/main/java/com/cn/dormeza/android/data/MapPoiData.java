/*
 * Serializable holder for one map search result, with public fields for ids, name, float
 * coordinates, type and contact details, set directly.
 */
package com.cn.dormeza.android.data;

import java.io.Serializable;

/**
 * 地图检索获取的POI实体类
 *
 */
public class MapPoiData implements Serializable {
    private static final long serialVersionUID = -5421919127099893344L;
    
    public String classID;
    public String subID;
    public String name;
    public float lat;
    public float lon;
    public String type;
    public String address;
    public String tel;
    public String postcode;
    public String facilityID;
}

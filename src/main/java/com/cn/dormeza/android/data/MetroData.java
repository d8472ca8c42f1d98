/*
 * Plain holder of a name and two long coordinates.
 */
package com.cn.dormeza.android.data;

/**
 * 地铁入口实体类
 *
 */
public class MetroData {
    public String name;
    public long lng;
    public long lat;
}

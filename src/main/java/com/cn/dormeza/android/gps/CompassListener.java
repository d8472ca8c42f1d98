/*
 * Receives compass heading changes as whole degrees, which Compass negates before delivery.
 */
package com.cn.dormeza.android.gps;

public interface CompassListener {
    void onChangeCompass(int degree);
}

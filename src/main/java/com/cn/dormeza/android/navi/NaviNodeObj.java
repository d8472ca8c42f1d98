/*
 * Holder pairing integer x and y coordinates with a Bitmap.
 */
package com.cn.dormeza.android.navi;

import android.graphics.Bitmap;

/**
 * 非诱导点对象
 */

 class NaviNodeObj{
	
	public int x;
	
    public int y; 
    
    public Bitmap bitmap;
    
}

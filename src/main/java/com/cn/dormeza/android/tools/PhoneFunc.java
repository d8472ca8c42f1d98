/*
 * Starts a direct phone call to the given number by sending an ACTION_CALL intent with a tel: URI.
 */
package com.cn.dormeza.android.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneFunc {
	private PhoneFunc() {

	}

	public static void callPhone(Activity oActivity, String sNum) {
		Uri oUri = Uri.parse("tel:" + sNum);
		Intent oIntent = new Intent(Intent.ACTION_CALL, oUri);
		oActivity.startActivityForResult(oIntent, 0xff);
	}
}

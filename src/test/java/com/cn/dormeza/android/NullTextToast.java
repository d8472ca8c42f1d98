/*
 * Shadow of Toast whose makeText turns a null text into an empty string before passing it to
 * ShadowToast.makeText, so a later setText decides what shows.
 */
package com.cn.dormeza.android;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android makes a toast with null text (AlarmCreater.showToastMessage does, then sets the text);
 * Robolectric's ShadowToast throws on it. This one takes null as Android does.
 */
@Implements(Toast.class)
public class NullTextToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		return ShadowToast.makeText(context, text == null ? "" : text, duration);
	}
}

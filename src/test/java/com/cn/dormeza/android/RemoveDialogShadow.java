package com.cn.dormeza.android;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The host's removeDialog as Android has it: a showing dialog is dismissed (Robolectric's only forgets it). */
@Implements(Activity.class)
public class RemoveDialogShadow extends ShadowActivity {
	@Override
	@Implementation
	protected void removeDialog(int id) {
		Dialog dialog = getDialogById(id);
		if (dialog != null) {
			dialog.dismiss();
		}
		super.removeDialog(id);
	}
}

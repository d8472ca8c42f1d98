/*
 * Robolectric shadow of every Activity that sends the three managed-dialog calls to the
 * framework's own Activity code through a reflector. All other Activity behaviour stays as
 * ShadowActivity provides it.
 */
package com.cn.dormeza.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's managed dialogs as Android has them: Robolectric's showDialog calls only
 * onCreateDialog(int), not onCreateDialog(int, Bundle), and its removeDialog leaves the dialog
 * showing.
 */
@Implements(Activity.class)
public class AndroidDialogsShadow extends ShadowActivity {
	/**
	 * Robolectric sets this to the Activity the shadow belongs to, and every intercepted call is
	 * forwarded to it.
	 */
	@RealObject
	private Activity real;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(AndroidActivity.class, real).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(AndroidActivity.class, real).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(AndroidActivity.class, real).removeDialog(id);
	}

	@ForType(Activity.class)
	interface AndroidActivity {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}

package com.cn.dormeza.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** The host's TabHost.TabSpec as Android has it (see AndroidTabHostShadow). */
@Implements(TabHost.TabSpec.class)
public class AndroidTabSpecShadow {
}

package com.cn.dormeza.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** The host's TabHost as Android has it: Robolectric's stand-in keeps the tabs' pages out of the window. */
@Implements(TabHost.class)
public class AndroidTabHostShadow extends ShadowViewGroup {
}

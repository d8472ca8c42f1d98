/*
 * Inflates a layout resource once and keeps the root view, so its children can be looked up before
 * the view is added to any window.
 */
package com.cn.dormeza.android.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 由布局资源生成的界面部件
 */
public class ItemView {
	private View m_oView = null;

	public ItemView(Context oContext, int wId, int wLayoutId) {
		// Inflated with no parent, so the root's layout_ attributes only take effect once a
		// container adds it with its own parameters.
		m_oView = LayoutInflater.from(oContext).inflate(wLayoutId, null);
	}

	public View getView() {
		return m_oView;
	}

	// 在本部件中查找（部件可能还没有加到界面上）
	public View findViewById(Activity oActivity, int wId) {
		return m_oView.findViewById(wId);
	}
}

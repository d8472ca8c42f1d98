/*
 * A LinearLayout that shows or hides one child view when another child, the handle, is clicked.
 * The constructor reads the handle and content ids and the optional open and closed drawables from
 * XML attributes, and onFinishInflate, once the children exist, finds both views, wires the click
 * and syncs the handle's background. The content's visibility is the only state, and checkContent
 * reads it.
 */
package com.cn.dormeza.android.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.dormeza.android.R;

/**
 * 可展开收起的面板：点击把手（handle）显示或隐藏内容（content）
 */
public class Panel extends LinearLayout {
	private final int m_wHandleId;
	private final int m_wContentId;
	private final Drawable m_oOpenedHandle;
	private final Drawable m_oClosedHandle;
	private View m_oHandle;
	private View m_oContent;

	public Panel(Context oContext, AttributeSet oAttrs) {
		super(oContext, oAttrs);
		TypedArray oArray = oContext.obtainStyledAttributes(oAttrs, R.styleable.Panel);
		// An attribute that is not set gives id 0, so findViewById finds nothing and
		// onFinishInflate fails when it sets the click listener.
		m_wHandleId = oArray.getResourceId(R.styleable.Panel_handle, 0);
		m_wContentId = oArray.getResourceId(R.styleable.Panel_content, 0);
		m_oOpenedHandle = oArray.getDrawable(R.styleable.Panel_openedHandle);
		m_oClosedHandle = oArray.getDrawable(R.styleable.Panel_closedHandle);
		oArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		m_oHandle = findViewById(m_wHandleId);
		m_oContent = findViewById(m_wContentId);
		// Clicking flips the content between VISIBLE and GONE, then updates the handle's drawable
		// to match the new state.
		m_oHandle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				m_oContent.setVisibility(checkContent() ? View.GONE : View.VISIBLE);
				setHandle();
			}
		});
		// Matches the handle's drawable to the visibility the content was inflated with.
		setHandle();
	}

	private void setHandle() {
		Drawable oDrawable = checkContent() ? m_oOpenedHandle : m_oClosedHandle;
		// A drawable attribute that was not given leaves the handle's current background as it is.
		if (oDrawable != null) {
			m_oHandle.setBackgroundDrawable(oDrawable);
		}
	}

	// 面板是否展开
	public boolean checkContent() {
		return m_oContent.getVisibility() == View.VISIBLE;
	}
}

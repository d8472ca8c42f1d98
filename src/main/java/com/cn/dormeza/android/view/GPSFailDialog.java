/*
 * Shows a dimmed, untitled dialog whose title, body text, two buttons and a checkbox come from the
 * basedialog layout. Each text setter takes a string or a resource id; the id form resolves it
 * through the stored context and passes it to the string form.
 */
package com.cn.dormeza.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cn.dormeza.android.R;

public class GPSFailDialog extends Dialog {
	private Context oContext;

	public GPSFailDialog(Context context) {
		super(context, R.style.custom_dialog);
		oContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basedialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.7f;
		getWindow().setAttributes(lp);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void setTitle(int titleId) {
		// The window title feature is turned off, so titles go into the layout's dialog_title view
		// rather than the Dialog's own title.
		setTitle(oContext.getString(titleId));
	}

	public void setTitle(String name) {
		TextView tv = (TextView) findViewById(R.id.dialog_title);
		tv.setText(name);
	}

	public void setContent(int contentId) {
		setContent(oContext.getString(contentId));
	}

	public void setContent(String content) {
		TextView tv = (TextView) findViewById(R.id.content);
		tv.setText(content);
	}

	public void setOnClickListener(android.view.View.OnClickListener listener,
			boolean bCancel) {
		// true wires the ignore button and false the set button.
		if (bCancel) {
			Button bt = (Button) findViewById(R.id.button_ignore);
			bt.setOnClickListener(listener);
		} else {
			Button bt = (Button) findViewById(R.id.button_set);
			bt.setOnClickListener(listener);
		}
	}
	
	public boolean getBChecked(){
		// Reads the titlebox checkbox straight from the view, so the result is its state at the
		// time of the call.
		CheckBox cb=(CheckBox)findViewById(R.id.titlebox);
		return cb.isChecked();
	}
}

/*
 * Builds a dimmed, untitled custom dialog with volume and vibrate checkboxes plus agree and
 * disagree buttons. The constructor inflates the layout and looks up both checkboxes, exposing
 * them as public fields so callers can read or set their state. Button clicks are attached
 * afterwards through setOnClickListener.
 */
package com.cn.dormeza.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.cn.dormeza.android.R;

public class CheckDialog extends Dialog {
	
	public CheckBox checkBoxVolume;

	public CheckBox checkBoxVibrate;

	public CheckDialog(Context context) {
		super(context, R.style.custom_dialog);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_dialog_first);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0.7 on the 0 to 1 dim scale darkens what lies behind the dialog, and it takes effect
		// together with FLAG_DIM_BEHIND below.
		lp.dimAmount = 0.7f;
		getWindow().setAttributes(lp);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		checkBoxVolume = (CheckBox)findViewById(R.id.checkbox_volume);
		checkBoxVibrate = (CheckBox)findViewById(R.id.checkbox_vibrate);
		
		checkBoxVolume.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBoxVolume.isChecked()){
					
				}else{
					
				}
			}
		});
		
		checkBoxVibrate.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBoxVibrate.isChecked()){
					
				}else{
					
				}
			}
		});
	}

	public void setOnClickListener(android.view.View.OnClickListener listener,
			boolean bCancel) {
		// true wires the agree button and false the disagree button; each call replaces that
		// button's previous listener.
		if (bCancel) {
			Button bt = (Button) findViewById(R.id.button_agree);
			bt.setOnClickListener(listener);
		} else {
			Button bt = (Button) findViewById(R.id.button_disagree);
			bt.setOnClickListener(listener);
		}
	}
}

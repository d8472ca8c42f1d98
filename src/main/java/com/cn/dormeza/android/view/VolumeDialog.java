/*
 * Shows a dimmed, untitled dialog with a volume seek bar and two buttons. Every change on the bar
 * is written straight into the shared AppInfo.volume_size. The caller supplies each button's click
 * handler.
 */
package com.cn.dormeza.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;

/**
 * 音量调节的UI
 */
public class VolumeDialog extends Dialog {

	public VolumeDialog(Context context) {
		super(context, R.style.custom_dialog);
		// no_title the content view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.volume_dialog_first);
		// 设置窗口的属性
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// On the 0 to 1 scale, where 1 is fully dark.
		lp.dimAmount = 0.7f;
		getWindow().setAttributes(lp);// 一定要重新设置, 才能生效
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		final SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
		// A stored value of zero or less counts as unset, and the bar starts at 100.
		if(AppInfo.volume_size>0)
			seekBar.setProgress(AppInfo.volume_size);
		else
			seekBar.setProgress(100);
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The listener is attached after the initial setProgress, so only later changes
				// store a value; fromUser is not checked.
				AppInfo.volume_size = seekBar.getProgress();
				System.out.println("volum size ===>>"+AppInfo.volume_size);
			}
		});
	}

	/**
	 * True attaches the listener to button_agree, false to button_disagree; call once for each
	 * button.
	 */
	public void setOnClickListener(View.OnClickListener listener,
			boolean bCancel) {
		if (bCancel) {
			Button bt = (Button) findViewById(R.id.button_agree);
			bt.setOnClickListener(listener);
		} else {
			Button bt = (Button) findViewById(R.id.button_disagree);
			bt.setOnClickListener(listener);
		}
	}
}

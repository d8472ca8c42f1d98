/*
 * A title-less screen inflated from the metromask layout that closes itself with RESULT_OK in one
 * of two ways. Pressing the mask button first stores the save_metro_open preference as true. A
 * Handler timer closes the screen after three minutes without storing anything.
 */
package com.cn.dormeza.android.navi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;

public class MetroMaskAct extends Activity {
	
	private Handler mHandler = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.metromask);
		mHandler = new Handler();
		
		Button bt = (Button) this.findViewById(R.id.mask_button);
		bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The preference is written only on this path and not on the timed close.
				AppInfo.setPreference("save_metro_open", true);
				MetroMaskAct.this.setResult(RESULT_OK);
				MetroMaskAct.this.finish();
			}
		});
		
		// 三分钟后自动关闭
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Gives the caller the same RESULT_OK as the button, so the result alone cannot
				// tell the two closes apart.
				MetroMaskAct.this.setResult(RESULT_OK);
				MetroMaskAct.this.finish();
			}
		}, 180 * 1000);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}

/*
 * Activity that builds its whole screen in code from Intent extras, looked up under the MarkData
 * key constants. It shows an optional decoded image, then text rows, then the coordinates, all in
 * a vertical LinearLayout wrapped in a ScrollView so that long content scrolls. A row whose extra
 * is missing or empty is left out entirely.
 */
package net.lorlalio.android.maps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 移标信息窗口：显示移标的截图、名称、地址、电话、邮编、描述和坐标
 */
public class MarkInform extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent oIntent = getIntent();
		LinearLayout oLayout = new LinearLayout(this);
		oLayout.setOrientation(LinearLayout.VERTICAL);
		oLayout.setPadding(10, 10, 10, 10);

		// If the extra is absent, or the bytes cannot be decoded as an image, the image row is
		// skipped without an error.
		byte[] bzImg = oIntent.getByteArrayExtra(MarkData.SIMPLE_IMG);
		if (bzImg != null) {
			Bitmap oImg = BitmapFactory.decodeByteArray(bzImg, 0, bzImg.length);
			if (oImg != null) {
				ImageView oImage = new ImageView(this);
				oImage.setImageBitmap(oImg);
				oLayout.addView(oImage);
			}
		}
		// The name and description rows get no label. Their size of 22 versus 16 makes the name
		// stand out as a heading.
		addText(oLayout, "", oIntent.getStringExtra(MarkData.NAME), 22);
		addText(oLayout, "地址：", oIntent.getStringExtra(MarkData.ADDRESS), 16);
		addText(oLayout, "电话：", oIntent.getStringExtra(MarkData.TEL), 16);
		addText(oLayout, "邮编：", oIntent.getStringExtra(MarkData.POSTALCODE), 16);
		addText(oLayout, "", oIntent.getStringExtra(MarkData.DESCRIBE), 16);
		// 坐标单位为1/3600000度
		addText(oLayout, "经纬度：", String.format("%.5f, %.5f",
				oIntent.getIntExtra(MarkData.LONGITUDE, 0) / 3600000.0,
				oIntent.getIntExtra(MarkData.LATITUDE, 0) / 3600000.0), 14);

		ScrollView oScroll = new ScrollView(this);
		oScroll.addView(oLayout);
		setContentView(oScroll);
	}

	/** 内容为空时不显示 */
	private void addText(LinearLayout oLayout, String sLabel, String sText, int wSize) {
		if (sText == null || sText.length() == 0)
			return;
		TextView oText = new TextView(this);
		// TextView.setTextSize(float) interprets the value as scaled pixels (sp), so the rows
		// follow the user's font-size setting.
		oText.setTextSize(wSize);
		oText.setText(sLabel + sText);
		oLayout.addView(oText);
	}
}

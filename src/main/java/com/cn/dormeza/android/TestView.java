/*
 * Debug view that, on every draw, paints a white band at y 300 to 360 and writes three heap
 * figures from Runtime into it in megabytes. It also prints the figures to standard output. Each
 * figure is cut to at most four characters, and any exception during drawing is silently dropped.
 */
package com.cn.dormeza.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class TestView extends View
{
	private double 	totalMem = 0;
	private double 	freeMem = 0;
	private double	maxMem = 0;
	private String sTotalMem = "";
	private String sFreeMem = "";
	private String sMaxMem = "";
	private int      iTotalMem = 0;
	private int      iFreeMem = 0;
	private int		 iMaxMem = 0;
	private Paint paint = new Paint();
	
	public TestView(Context context)
	{
		super(context);		
	}
	@Override
	protected void onDraw(Canvas canvas) 
	{
		try
		{
			super.onDraw(canvas);
			paint.setColor(0xFFFFFFFF);
			canvas.drawRect(0, 300, 200, 360, paint);		
			paint.setColor(Color.BLACK);
			paint.setTextSize(20);
			// Bytes are divided twice by 1024; e.g. 67108864 bytes gives 64.0.
			totalMem = (double)Runtime.getRuntime().totalMemory() / 1024 / 1024;
			freeMem = (double)Runtime.getRuntime().freeMemory() / 1024 / 1024;
			maxMem = (double)Runtime.getRuntime().maxMemory() / 1024 / 1024;
			sTotalMem = String.valueOf(maxMem);
			sFreeMem = String.valueOf(totalMem);
			sMaxMem = String.valueOf(freeMem);
			// Keeps at most four characters: 64.0 stays "64.0", 12.3456 becomes "12.3", and 1.5
			// keeps its three.
			iTotalMem = Math.min(sTotalMem.length(), 4);
			iFreeMem = Math.min(sFreeMem.length(), 4);
			iMaxMem = Math.min(sMaxMem.length(), 4);
			canvas.drawText("maxMem:" + sTotalMem.substring(0, iTotalMem) + " M", 0, 320,paint);
			canvas.drawText("TotalMem:" + sFreeMem.substring(0, iFreeMem) + " M", 0, 340, paint);
			canvas.drawText("FreeMem:" + sMaxMem.substring(0, iMaxMem) + " M", 0, 360, paint);
			System.out.println((String.valueOf(maxMem).substring(0, 4)) + " M:" +(String.valueOf(totalMem).substring(0, 4)) + " M :" + String.valueOf(freeMem).substring(0, 4)+ " M");
		}
		catch(Exception e)
		{
			
		}
	}	
  }

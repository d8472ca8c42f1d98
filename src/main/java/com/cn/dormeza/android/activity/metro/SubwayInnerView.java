/*
 * Shows a station's interior floor-plan image from the app's assets and lets the user drag it
 * within the view. The constructor decodes the image into `bmp` and only registers the view as its
 * own touch listener when decoding succeeded; otherwise it shows a toast. `onSizeChanged` records
 * the view size and centres the image through `resetPosition`. `onTouch` then moves the shared
 * `xoff`/`yoff` offsets, clamps them and requests a redraw, and `onDraw` paints the bitmap at
 * those offsets. After `destroy` recycles the bitmap, `onDraw` paints only the white background.
 */
package com.cn.dormeza.android.activity.metro;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Title:SubwayInnerView.java</p>
 * <p>Description:地铁线路--内部平面图</p>
 */
public class SubwayInnerView extends View implements View.OnTouchListener
{
	private AssetManager as = null;
	private Bitmap bmp = null;
	
	/**
	 * A drag shorter than 15 px on both axes is ignored. Because `touchX`/`touchY` only advance
	 * once the threshold is crossed, a slow drag still adds up until it exceeds 15 px.
	 */
	private static final float MOVE_RANGE = 15f;
	private float touchX = 0f;
	private float touchY = 0f;
	
	/**
	 * Top-left corner of the bitmap in view coordinates. It is written by `resetPosition` and
	 * `onTouch` and read by `onDraw`.
	 */
	private float xoff = 0f;
	private float yoff = 0f;
	
	private Paint oPaint = null;
	
	/**
	 * These stay 0 until `onSizeChanged` runs, so both centring and clamping depend on that
	 * callback having happened.
	 */
	private int display_width = 0;
	private int display_height = 0;
	
	
	// 方法描述：完成初始化工作
	public SubwayInnerView(Context context, String crstopid)
	{
		super(context);
		// Clears the will-not-draw flag so that `onDraw` is invoked for this view.
		super.setWillNotDraw(false);
		display_width = 0;
		display_height = 0;
		as = getResources().getAssets();
		
		oPaint = new Paint();
		oPaint.setColor(Color.WHITE);
		String filename = crstopid;
		// One station id is redirected to another id's asset name, so both stations load the same
		// image.
		if ("1100200183".equals(crstopid))// 该站点使用另一站点的平面图
		{
			filename = "1100200116";
		}
		
		InputStream input = null;
		try
		{
			// The asset name is the id plus ".JPG". A missing asset throws `IOException`, which is
			// caught below and leaves `bmp` null.
			input = as.open(filename + ".JPG");
			if (input != null && bmp == null)
			{
				bmp = BitmapFactory.decodeStream(input);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if (bmp == null)
		{
			Toast.makeText(context, "\u8be5\u7ad9\u70b9\u6ca1\u6709\u5185\u90e8\u5e73\u9762\u56fe\uff01", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Dragging is enabled only when an image was decoded.
			super.setOnTouchListener(this);
		}
		
	}
	
	
	/**
	 * 方法描述：计算位图居中显示时的起始坐标
	 */
	public void resetPosition()
	{
		if (bmp != null)
		{
			// Integer division centres the image. For example, a 480-wide view and an 800-wide
			// bitmap give 240 - 400 = -160, cutting 160 px off each side.
			xoff = display_width / 2 - bmp.getWidth() / 2;
			yoff = display_height / 2 - bmp.getHeight() / 2;
		}
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		final int action = event.getAction();
		float x_off = 0;
		float y_off = 0;
		
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX();
				touchY = event.getY();
				break;
			
			case MotionEvent.ACTION_MOVE:
				x_off = event.getX() - touchX;
				y_off = event.getY() - touchY;
				if (Math.abs(x_off) >= MOVE_RANGE || Math.abs(y_off) >= MOVE_RANGE)
				{
					xoff += x_off;
					yoff += y_off;
					
					// A bitmap wider than the view may overshoot each edge by 10 px. For 480 vs
					// 800 the offset is kept within -330..10. A narrower bitmap is kept entirely
					// inside the view, within 0..display_width - width.
					if (display_width < bmp.getWidth())
					{
						if (xoff > 10)
						{
							xoff = 10;
						}
						else if (xoff < display_width - bmp.getWidth() - 10)
						{
							xoff = display_width - bmp.getWidth() - 10;
						}
					}
					else
					{
						if (xoff < 0)
						{
							xoff = 0;
						}
						else if (xoff > display_width - bmp.getWidth())
						{
							xoff = display_width - bmp.getWidth();
						}
					}
					
					if (display_height < bmp.getHeight())
					{
						if (yoff > 10)
						{
							yoff = 10;
						}
						else if (yoff < display_height - bmp.getHeight() - 10)
						{
							yoff = display_height - bmp.getHeight() - 10;
						}
					}
					else
					{
						if (yoff < 0)
						{
							yoff = 0;
						}
						else if (yoff > display_height - bmp.getHeight())
						{
							yoff = display_height - bmp.getHeight();
						}
					}
					
					// The reference point moves only after a move is applied, so the next delta is
					// measured from here.
					touchX = event.getX();
					touchY = event.getY();
					
					postInvalidate();
				}
				break;
			
			case MotionEvent.ACTION_UP:
				touchX = 0f;
				touchY = 0f;
				
				postInvalidate();
				break;
		}
		
		// Consuming every event keeps the `ACTION_MOVE` and `ACTION_UP` events of the gesture
		// arriving after `ACTION_DOWN`.
		return true;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.WHITE);// 从白色背景开始画
		
		if (bmp != null)
		{
			canvas.drawBitmap(bmp, xoff, yoff, oPaint);
		}
		super.onDraw(canvas);
	}
	
	
	public void destroy()
	{
		if (bmp != null)
		{
			// Dropping the reference after recycling makes `onDraw` skip the bitmap.
			bmp.recycle();
			bmp = null;
		}
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		display_width = w;
		display_height = h;
		
		// Every size change re-centres the image, discarding any panning.
		this.resetPosition();
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
}

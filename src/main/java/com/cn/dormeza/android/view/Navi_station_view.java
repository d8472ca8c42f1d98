/*
 * Draws a horizontally scrollable strip of stops for a bus or metro route. Stops are spaced a
 * fixed 71 px apart along a coloured line, with arrows between them and vertical station names
 * below. setName supplies the names and the total length, setNaviType picks the line colour, and
 * setStationID marks the current stop. A background thread flips bAlarm every second so the
 * current stop's marker blinks. Dragging scrolls the strip through xoff. In metro mode, tapping
 * the corner button while play is off turns play on and calls the activity given to setActivity.
 */
package com.cn.dormeza.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.transfer.MapActivity;
import com.cn.dormeza.android.data.MetroData;
import com.cn.dormeza.android.data.TransferData;

import java.util.Vector;

/**
 * 
 * 简介：公交地铁换乘方案站点视图
 * 
 * 
 */

public class Navi_station_view extends View implements Runnable {
	// 导航类型为公交
	public static final int NAVI_BUS = 0;
	// 导航类型为地铁
	public static final int NAVI_SUBWAY = 1;
	//移动阈值距离（单位px）
	private static final float MOVE_RANGE = 5;
	// 站点最大数
	private static final int STATION_MAX_NUM = 8;
	// 地铁、公交标识
	int navi_type = NAVI_BUS;

	Paint upPaint = null;
	Paint textPaint = null;
	Paint textPaint_pass = null;
	// 站点名称信息
	private String[] stationName = { "一个", "两个", "三个" };
	// 当前位置
	private float xoff;
	private boolean bLarge = false;
	// 图片源
	private Bitmap up1, up2, down1, down2, arrow, cStation, pStation, back;
	// 显示界面宽度
	private int display_width;
	// 当前站点ID
	private int currentStation;
	// 图片缩放Matrix
	private Matrix oMatrix;

	private Path textLine;

	private boolean bAlarm;

	private boolean bShowAlarm;

	private Thread oThread;
	//移动起始位置
	private float touchX;
	//移动前起始位置
	private float last_x;
	//地铁导航播放状态
	private boolean bMetroPlay;
	
	//私有Activity对象
	private MapActivity mapAct;
	//路线总长度
	private int all_length;
	

	public Navi_station_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 初始化画笔
		upPaint = new Paint();
		upPaint.setStrokeWidth(25);
		upPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setColor(0xFF000000);
		// Screens narrower than 500 px get the larger 20 px text; wider ones use 16 px.
		if (context.getResources().getDisplayMetrics().widthPixels < 500) {
			textPaint.setTextSize(20f);
		} else {
			textPaint.setTextSize(16f);
		}
		textPaint.setFakeBoldText(true);
		textPaint.setAntiAlias(true);

		textPaint_pass = new Paint();
		textPaint_pass.setColor(0xFF838383);
		textPaint_pass.setTextSize(20f);
		textPaint_pass.setFakeBoldText(true);
		textPaint_pass.setAntiAlias(true);

		// 加载相关图片资源
		up1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.x6_1);
		up2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.x6_2);
		down1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.x7_1);
		down2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.x7_2);
		arrow = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.arrow);
		cStation = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.x6_3);
		pStation = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.x6_4);
		back = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.x2_4);
		// 计算拉伸矩阵
		display_width = context.getResources().getDisplayMetrics().widthPixels;
		oMatrix = new Matrix();
		// Integer division gives a whole-number stretch factor, e.g. width 480 and a 40 px
		// background give 13.
		oMatrix.setScale((display_width + back.getWidth())
				/ back.getWidth(), 1f);

		// 获取屏幕显示参数
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		if (display_width > 500) {
			bLarge = true;
		} else {
			bLarge = false;
		}

		textLine = new Path();
		textLine.moveTo(0, 0);
		textLine.lineTo(0, 140);

		bAlarm = true;
		bShowAlarm = true;
		// 启动提示框线程
		oThread = new Thread(this);
		// The context is cast to Activity above, so the view must be inflated from an Activity.
		oThread.start();
		
		//地铁类型导航不停止
		bMetroPlay = true;
	}

	public void clearAll() {
		if (upPaint != null) {
			upPaint = null;
		}
		if (textPaint != null) {
			textPaint = null;
		}
		if (up1 != null) {
			up1.recycle();
			up1 = null;
		}
		if (up2 != null) {
			up2.recycle();
			up2 = null;
		}
		if (cStation != null) {
			cStation.recycle();
			cStation = null;
		}
		if (pStation != null) {
			pStation.recycle();
			pStation = null;
		}
		if (back != null) {
			back.recycle();
			back = null;
		}
		if (textLine != null) {
			textLine = null;
		}
		// The flag is cleared before the interrupt, so the run loop exits once the interrupted
		// sleep is caught.
		bShowAlarm = false;
		if (oThread != null) {
			oThread.interrupt();
			oThread = null;
		}
	}

	// 获取屏幕事件
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			if(last_x ==0)
				last_x = touchX;
			//地铁导航界面，点击“地铁端导航停止”按钮
			if(navi_type == NAVI_SUBWAY&&!bMetroPlay&&0f<event.getX()-xoff&&event.getX()-xoff<40&&0f<event.getY()&&event.getY()<40) {
				// Tapping inside the 40 x 40 px box at the strip's scrolled origin turns play back
				// on; mapAct must have been set through setActivity, or this call fails.
				bMetroPlay = true;
				mapAct.imitateNaviButtonClick();
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			//计算位置变化，界面水平拖动
			if(Math.abs(event.getX()-touchX)>=MOVE_RANGE) {
				// Moves under 5 px are ignored without updating touchX, so slow drags add up until
				// they pass the threshold.
				xoff += (event.getX()-touchX);
				touchX = event.getX();
				
				// xoff stays between 0 and display_width - all_length - 40, e.g. -270 for width
				// 480 and length 710; a strip shorter than the screen cannot scroll.
				if(xoff>=0) {
					xoff = 0;
				} else if(all_length<display_width) {
					xoff = 0;
				} else if(xoff<display_width-all_length-40) {
					xoff = display_width-all_length-40;
				}
				
				postInvalidate();
			}
			break;
		}
		return true;
	}
	
	public void setActivity(MapActivity oAct) {
		mapAct = oAct;
	}
	
	/**
	 * 设置地铁导航播放
	 */
	public void setMetroPlay(boolean isPlay) {
		bMetroPlay = isPlay;
	}
	
	/**
	 * 获取地铁导航播放信息
	 */
	public boolean getMetroPlay() {
		return bMetroPlay;
	}

	/**
	 * 设置导航类型-地铁
	 */
	public void setNaviType(int type, String lineNo) {
		this.navi_type = type;
		// Bus routes always use green. Metro routes parse lineNo as an integer and set one colour
		// per pair of codes; a non-numeric lineNo throws NumberFormatException, and an unmatched
		// code keeps the previous colour.
		if (type == NAVI_BUS) {
			upPaint.setColor(0xFF01811A);
		} else {
			switch(Integer.valueOf(lineNo)) {
				case 1100200001:
				case 1100200006:
					upPaint.setARGB(255, 40,90,135);
					break;
				case 1100200002:
				case 1100200003:
					upPaint.setARGB(255, 170,60,55);
					break;
				case 1100200004:
				case 1100200005:
					upPaint.setARGB(255, 145,50,120);
					break;
				case 1100200007:
				case 1100200008:
					upPaint.setARGB(255, 170,60,55);
					break;
				case 1100200009:
				case 1100200010:
					upPaint.setARGB(255, 240,230,15);
					break;
				case 1100200011:
				case 1100200030:
					upPaint.setARGB(255, 210,201,222);
					break;
				case 1100200012:
				case 1100200013:
					upPaint.setARGB(255, 0,140,175);
					break;
				case 1100200014:
				case 1100200015:
					upPaint.setARGB(255, 0,145,105);
					break;
				case 1100200016:
				case 1100200017:
					upPaint.setARGB(255, 10,85,85);
					break;
				case 1100200018:
				case 1100200019:
					upPaint.setARGB(255, 95,50,120);
					break;
				case 1100200020:
				case 1100200021:
					upPaint.setARGB(255, 255, 102, 255);
					break;
				case 1100200022:
				case 1100200023:
					upPaint.setARGB(255, 10,85,85);
					break;
				case 1100200024:
				case 1100200025:
					upPaint.setARGB(255, 255, 51, 0);
					break;
				case 1100200026:
				case 1100200027:
					upPaint.setARGB(255, 255, 51, 153);
					break;
				case 1100200028:
				case 1100200029:
					upPaint.setARGB(255, 128, 128, 128);
					break;
				case 1100200031:
				case 1100200032:
					upPaint.setARGB(255, 146, 208, 80);
					break;
			}
		}
	}

	/**
	 * 绘制过程
	 */
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(back, oMatrix, null);
		drawUpRoad(canvas);
		drawStationName(canvas);
		super.onDraw(canvas);
	}
	
	/**
	 * 获取导航总路线长度
	 * @return
	 */
	private int getRoadLength() {
		// For example, 5 names give 4 gaps of 71 px, so the length is 284 px.
		return (stationName==null?0:(stationName.length-1))*getLengthBetween2Station();
	}

	/**
	 * 获取指定站点间的固定距离
	 * @return
	 */
	private int getLengthBetween2Station() {
		return 71;
	}
	/**
	 * 绘制路线及相关图片信息
	 * 
	 * @param canvas
	 */
	private void drawUpRoad(Canvas canvas) {
		// The line starts 20 px in, past the start cap bitmap, and shifts with the scroll offset.
		float start_point = 20 + xoff;
		float end_point = 20 + all_length + xoff;
		// 绘制直线段
		canvas.drawLine(start_point, 17, end_point,
				17, upPaint);
		// 绘制起点覆盖图片
		canvas.drawBitmap(up1, 0 + xoff, 0, null);
		
		int i=0;
		if (stationName != null) {
			for (; i < stationName.length - 2; i++) {
				// 绘制箭头
				canvas.drawBitmap(arrow,
						13 + getLengthBetween2Station() * i + getLengthBetween2Station()/2 + xoff, 13, null);
				// Only intermediate stops get markers, at 10 + (i + 1) * 71. currentStation counts
				// from 0 for the first stop after the start, and its marker alternates with the
				// plain one each second while metro play is on.
				if (bAlarm && i == currentStation&&bMetroPlay) {
					canvas.drawBitmap(cStation, 10 + (i + 1) * getLengthBetween2Station() + xoff, 10, null);
				} else {
					canvas.drawBitmap(pStation, 10 + (i + 1) * getLengthBetween2Station() + xoff, 10, null);
				}
			}
		}
		// 绘制箭头
		canvas.drawBitmap(arrow,
				13 + getLengthBetween2Station() * i + getLengthBetween2Station()/2 + xoff, 13, null);
		// After the loop i is names - 2, so the end cap blinks when currentStation points at it,
		// whatever the play state; for 4 names it sits at 3 * 71 = 213.
		if (bAlarm && currentStation == i) {
			canvas.drawBitmap(down2, (i + 1) * getLengthBetween2Station() + xoff, 0, null);
		} else {
			canvas.drawBitmap(down1, (i+1)* getLengthBetween2Station() + xoff, 0, null);
		}
	}

	/**
	 * 设置当前站点ID
	 * 
	 * @param id
	 */
	public void setStationID(int id) {
		this.currentStation = id;
	}

	/**
	 * 绘制站点名称
	 * 
	 * @param canvas
	 */
	private void drawStationName(Canvas canvas) {
		if (stationName != null) {
			for (int i = 0; i < stationName.length; i++) {
				// A name of up to 7 characters fits one column. A longer one puts 7 characters in
				// that column and the rest in a second column 24 px to the right.
				if(stationName[i].length()<=7) {
					drawText(canvas, stationName[i], 6 + getLengthBetween2Station() * i + xoff);
				} else {
					float x = 6 + getLengthBetween2Station() * i + xoff;
						drawText(canvas, stationName[i].substring(0, 7), x);
						drawTextNext(canvas, stationName[i].substring(7, stationName[i].length()), 24+x);
				}
			}
		}
	}

	private void drawTextNext(Canvas canvas, String text, float x) {
		for (int j = 0; j < text.length(); j++) {
			// Characters are stacked 18 px apart from y 55, e.g. three leftover characters land at
			// 55, 73 and 91.
			canvas.drawText(text.substring(j, j + 1), x, j * 18 + 55, textPaint);
		}
	}

	/**
	 * 绘制文字信息
	 * 
	 * @param canvas
	 * @param text
	 * @param x
	 */
	private void drawText(Canvas canvas, String text, float x) {
		// The first character is pinned at y 55 and the last at 135 or 165, depending on screen
		// width.
		canvas.drawText(text.substring(0, 1), x, 55, textPaint);
		canvas.drawText(text.substring(text.length() - 1), x, bLarge ? 135
				: 165, textPaint);
		if (text.length() > 2) {
			// Middle characters share the gap evenly, with integer division, e.g. 5 characters on
			// a large screen give a step of 80 / 4 = 20 and rows at 75, 95 and 115.
			float bh = (bLarge ? 80 : 110) / (text.length() - 1);
			for (int i = 1; i < (text.length() - 1); i++) {
				canvas.drawText(text.substring(i, i + 1), x, i * bh + 55,
						textPaint);
			}
		}
	}

	/**
	 * 设置沿途站点名称（公交）
	 */
	@SuppressWarnings("unchecked")
	public void setName(Vector data, String start, String end) {
		stationName = null;
		// The array holds the start, then one name per vector element, then the end, so its size
		// is data.size() + 2.
		stationName = new String[data.size()+2];
		stationName[0] = start;
		stationName[data.size()+1] = end;
		for (int i = 0; i < data.size(); i++) {
			// Elements that are not MetroData are cast to TransferData.BusData, so any other type
			// throws ClassCastException.
			if (data.elementAt(i) instanceof MetroData) {
				MetroData bd = (MetroData) data.elementAt(i);
				stationName[i+1] = bd.name;
			} else {
				TransferData.BusData bd = (TransferData.BusData) data.elementAt(i);
				stationName[i+1] = bd.name;
			}
		}
		// The length is recalculated for the new names and the scroll resets, so a new route
		// starts at its left end.
		all_length = getRoadLength();
		xoff = 0f;
	}

	@Override
	public void run() {
		// Runs until clearAll clears bShowAlarm. postInvalidate can be called from this thread, so
		// the view is redrawn on the UI thread after each toggle.
		while (bShowAlarm) {
			try {
				Thread.sleep(1000);
				bAlarm = !bAlarm;
				this.postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

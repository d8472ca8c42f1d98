/*
 * Draws a horizontal trip progress bar for a route. It shows a stretched background, start and
 * goal flags, one icon per visible segment and a car icon that moves along the bar, with clock
 * times above the icons and a bus wait message below them. setRouteData must run before any draw
 * or update, because it fills routeData and icon_pos, which both depend on. updateAll moves the
 * car and, through setParams, keeps a per-segment speed and an estimated arrival in minutes.
 * drawPathIcon writes that estimate back into the route's jikan values as it draws. clearAll
 * recycles most bitmaps and stops the helper thread.
 */
package com.cn.dormeza.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.data.BusStopInfo;
import com.cn.dormeza.android.data.TransferData;

public class NaviProcess extends View {
	//画布刷新时间（单位ms）
	private static final int CANVAS_RENDER_TIME = 5000;

	private static int CALC_NAVI_LENGTH = 360;// 最大绘路径长度（单位px）

	private static int START_POS = 60;// 路径开始位置（单位px）

	private static int END_POS = 420;// 路径结束位置（单位px）

	
	//图片源
	private Bitmap back = null;
	private Bitmap car = null;
	private Bitmap start = null;
	private Bitmap end = null;
	private Bitmap bus = null;
	private Bitmap metro = null;
	private Bitmap walk = null;
	private Bitmap transfer = null;
	private Bitmap process = null;
	
	//图片拉伸Matrix
	private Matrix oMatrix = null;
	//画笔
	private Paint linePaint = null;
	private Paint timePaint = null;
	
	//进度条图标位置
	int car_pos = START_POS;
	/**
	 * One x-position per route element except the last; -1 marks an icon that is not drawn because
	 * the following element has a jikan of 0.
	 */
	int[] icon_pos = null; 
	//画布刷新线程
	Thread oThread = null;
	boolean bRun = true;
	// 起始时间（单位分钟）
	int start_time = 0;
	int start_time_second = 0;
	// 方案语句信息
	private TransferData.RouteData routeData = null;
	/**
	 * Index set by updateBusTime; getBusTime reads the element before it, and drawPathIcon shows
	 * wait text only for bus elements after it.
	 */
	private int bus_line_index = -1;
	private int waitTime;
	// 平均路线长度
	private int aver_length = 0;
	private BusStopInfo bsInfo;
	
	/**
	 * Estimated minutes left in the current segment, recomputed by each setParams call.
	 */
	private int arriveTime = 0;
	/**
	 * Segment index that start_time_second belongs to; a change of index restarts the speed
	 * measurement.
	 */
	private int current_index = -1;
	private Time time;
	// 界面宽度、高度
	private int d_width;
	private int d_height;
	
	public NaviProcess(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 初始化变量
		d_width = context.getResources().getDisplayMetrics().widthPixels;
		d_height = context.getResources().getDisplayMetrics().heightPixels;

		back = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.up_back);
		car = BitmapFactory.decodeResource(context.getResources(), R.drawable.car);
		start = BitmapFactory.decodeResource(context.getResources(), R.drawable.st);
		end = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.goal);
		bus = BitmapFactory.decodeResource(context.getResources(), R.drawable.bus);
		metro = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.metro);
		walk = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.walk);
		transfer = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tr);
		process = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.process);
		oMatrix = new Matrix();
		// The integer division sets a whole-number horizontal factor, e.g. width 480 and a 40 px
		// background gives 520/40 = 13.
		oMatrix.setScale((d_width + back.getWidth())
				/ back.getWidth(), 1f);
		// The bar spans the screen minus 60 px on each side, e.g. 480 px wide gives 60..420 and a
		// drawable length of 360.
		CALC_NAVI_LENGTH = d_width - 120;
		START_POS = 60;
		END_POS = d_width - 60;
		
		linePaint = new Paint();
		linePaint.setColor(0xFFF5F5F5);
		linePaint.setStrokeWidth(5f);
		timePaint = new Paint();
		timePaint.setColor(0xFFFFFFFF);
		timePaint.setTextSize(12f);
		
		// 启动刷新线程
		oThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (bRun) {
					try {
						Thread.sleep(CANVAS_RENDER_TIME);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		oThread.start();

		time = new Time();
		// Minute of the day when the view was built, e.g. 9:05 gives 545; every drawn clock time
		// is counted from it.
		start_time = getMinuteOfDay();
		bus_line_index = -1;
	}

	/**
	 * 解析整体导航路径
	 * 
	 * @param rd
	 */
	public void setRouteData(TransferData.RouteData rd) {
		routeData = rd;
		// Interior elements with nonzero jikan add two units for types 1 and 2 (bus and metro
		// icons) and one unit for types 3 and 4 (walk icon); each unit is then aver_length pixels.
		int num_type = 0;// 路程次数标识
		for (int i=1;i<routeData.pathData.size()-1;i++) {
			if(routeData.pathData.elementAt(i).jikan!=0) {
				if(routeData.pathData.elementAt(i).type==1||routeData.pathData.elementAt(i).type==2) {
					num_type+=2;
				} else if(routeData.pathData.elementAt(i).type == 4||routeData.pathData.elementAt(i).type==3) {
					num_type++;
				}
			}
		}
		icon_pos = new int[routeData.pathData.size()-1];
		// For example, a walk then a bus on a 360 px bar gives 3 units and 120 px per unit.
		aver_length = CALC_NAVI_LENGTH / num_type;
		icon_pos[0] = START_POS;
		for(int i=1;i<icon_pos.length-1;i++) {
			// Continuing that example, icon 1 sits at 60 + 120 = 180, so the bus stretch runs
			// 180..420, which is twice the walk stretch.
			if(routeData.pathData.elementAt(i+1).jikan==0) {
				icon_pos[i] = -1;
			} else {
				if(icon_pos[i-1]!=-1) {
					if(routeData.pathData.elementAt(i).type==1||routeData.pathData.elementAt(i).type==2) {
						icon_pos[i] = icon_pos[i-1]+aver_length*2;
					} else {
						icon_pos[i] = icon_pos[i-1]+aver_length;
					}
				} else {
					// When the previous icon is hidden, this steps from two icons back using the
					// type of the hidden element.
					if(routeData.pathData.elementAt(i-1).type==1||routeData.pathData.elementAt(i-1).type==2) {
						icon_pos[i] = icon_pos[i-2]+aver_length*2;
					} else {
						icon_pos[i] = icon_pos[i-2]+aver_length;
					}
				}
			}
		}
		icon_pos[icon_pos.length-1] = END_POS;
	}

	/**
	 * 更新进度条
	 * 
	 * @param passDis
	 *            小区间已行进距离
	 * @param allDis
	 *            小区间路线总长
	 * @param index
	 *            当前小区间在整体路径中的位置
	 */
	public void updateAll(int passDis, int allDis, int index) {
		// Returning here avoids dividing by zero below and leaves the car where it was.
		if (allDis == 0) {
			return;
		}
		int a = icon_pos[index];//当前小区间总距离
		int length = aver_length;
		// Pixel length of the current stretch depends on the type of the element after index,
		// matching the spacing from setRouteData.
		if(routeData.pathData.elementAt(index+1).type == 1||routeData.pathData.elementAt(index+1).type==2) {
			length = aver_length*2;
		}
		// For example, with a bus stretch of 240 px starting at 180 and half of it covered (500 of
		// 1000), car_pos becomes 180 + 120 = 300.
		int b = passDis*length/allDis;//当前小区间已行进距离所代表的导航长度
		car_pos = a+b;
		// 设置时间变量（预计到达时间信息）
		setParams(passDis, allDis-passDis, index);
	}

	/**
	 * 更新等车倒计时
	 */
	public void updateBusTime(int waitTime, int index) {
		this.waitTime = waitTime;
		this.bus_line_index = index;
	}
	/**
	 * 绘制方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(back, oMatrix, null);
		canvas.drawBitmap(process, car_pos, 0, null);
		
		// 绘制直线段
		canvas.drawLine(40, 40, d_width-40, 40, linePaint);

		// 显示开始站
		canvas.drawBitmap(start, 30, 25, null);

		// 绘制中间站图标
		drawPathIcon(canvas);

		canvas.drawBitmap(end, d_width-60, 25, null);
		canvas.drawBitmap(car, car_pos, 32, null);
		super.onDraw(canvas);
	}

	/**
	 * 绘制进度条中间站点图标
	 * 
	 * @param canvas
	 */
	private void drawPathIcon(Canvas canvas) {
		if(time==null)
			return;
		int startTime = start_time;
		canvas.drawText(formatTime(startTime), 30, 22, timePaint);
		int start_index = 2;
		for (int i = 1; i < icon_pos.length-1; i++) {
			if (icon_pos[i] != -1) {
				int type;
				// Element indexes run one ahead of icon indexes; an element with jikan 0 is
				// skipped, so the icon takes the next element's type.
				if(routeData.pathData.elementAt(start_index).jikan==0) {
					type = routeData.pathData.elementAt(++start_index).type;
				} else {
					type = routeData.pathData.elementAt(start_index).type;
				}
				switch(type) {
				case 1:
					canvas.drawBitmap(bus, icon_pos[i], 25, null);
					break;
				case 2:
					canvas.drawBitmap(metro, icon_pos[i], 25, null);
					break;
				case 3:
				case 4:
					canvas.drawBitmap(walk, icon_pos[i], 25, null);
					break;
				}
				start_index++;
			}
		}
		
		for(int i = 1;i<routeData.pathData.size()-1;i++) {
			TransferData.PathData path = routeData.pathData.elementAt(i);
			if(current_index == i-1) {
				// For the segment after current_index, elapsed minutes plus the remaining estimate
				// replace its stored jikan. The route data is changed permanently, so later draws
				// and getBusTime see the new value.
				int jikan = getMinuteOfDay() + this.arriveTime-startTime;
				if(jikan!=0)
					path.jikan = jikan;
			}
			startTime+=path.jikan;
			if(icon_pos[i]!=-1) {
				canvas.drawText(formatTime(startTime), 
						(i!=routeData.pathData.size()-1?icon_pos[i]:422) , 22, timePaint);
			}
			
			// The wait text goes under the previous icon, 10 px to its left.
			if(path.type ==1&&i>bus_line_index&&waitTime>0&&icon_pos[i-1]!=-1&&i!=1) {
				canvas.drawText("等待" + waitTime + "分钟", icon_pos[i-1]-10, 65, timePaint);
			}
		}
	}
	
	public int getBusTime() {
		for(int i=1;i<routeData.pathData.size();i++) {
			if(i==bus_line_index) {
				// Returns the jikan of the element before bus_line_index, or 0 when the index is
				// not in 1..size-1.
				return routeData.pathData.elementAt(i-1).jikan;
			}
		}
		return 0;
	}
	/**
	 * 设置方案导航当前小区间信息
	 * 
	 * @param current_dis
	 *            当前已行进距离
	 * @param be_distance
	 *            当前小区间剩余距离
	 */
	public void setParams(int current_dis, int be_distance, int index) {
		// 实时修正预计到站的分钟数
		this.arriveTime = getArriveTime(current_dis, be_distance) / 60;
		// Only a change of segment resets the start second, so speed is averaged over the whole
		// current segment.
		if (current_index != index) {
			start_time_second = getSecond();
			current_index = index;
		}
	}

	/**
	 * 设置公交站点信息
	 * 
	 * @param info
	 */
	public void setBusTopInfo(BusStopInfo info) {
		this.bsInfo = info;
	}

	/**
	 * 获取当前实时分钟
	 * 
	 * @return
	 */
	private int getMinute() {
		Time time = new Time();
		time.setToNow();
		return time.minute;
	}

	/**
	 * 获取当前已行进路线的预计到达时间
	 * 
	 * @param current_dis
	 *            当前小区间已行进距离
	 * @param be_distance
	 *            剩余距离
	 * @return
	 */
	private int getArriveTime(int current_dis, int be_distance) {
		float sp = getAverSpeed(current_dis);
		// Speed is clamped into 0.6..2.2 per second; for example, 660 remaining at 2.2 gives 300
		// s, which setParams turns into 5 minutes.
		if(sp<0.56)
			sp = (float)0.6;
		else if(sp>2.2)
			sp = (float)2.2;
		return sp == 0 ? 0 : (int) (be_distance / sp);
	}

	/**
	 * 获取当前已行进路线的平均速度
	 * 
	 * @param current_dis
	 * @return
	 */
	private float getAverSpeed(int current_dis) {
		// Seconds since the segment began; within the same second the result is 0, which the clamp
		// above raises to 0.6.
		int time = getSecond() - start_time_second;
		return time == 0 ? 0 : current_dis * 1.0f / time;
	}

	private int getMinuteOfDay() {
		time.setToNow();
		return time.hour * 60 + time.minute;
	}

	private int getSecond() {
		time.setToNow();
		return time.hour * 3600 + time.minute * 60 + time.second;
	}

	private String formatTime(long time) {
		// Minutes of the day become "h:mm", e.g. 545 gives "9:05".
		int h = (int) time / 60;
		int m = (int) time % 60;
		String s = (m < 10 ? "0" + m : m + "");
		String times = h + ":" + s;
		return times;
	}
	
	public void clearAll() {
		if(car!=null) {
			car.recycle();
			car = null;
		}
		if(start!=null) {
			start.recycle();
			start = null;
		}
		if(end!=null) {
			end.recycle();
			end = null;
		}
		if(back!=null) {
			back.recycle();
			back = null;
		}
		if(bus!=null) {
			bus.recycle();
			bus = null;
		}
		if(metro!=null) {
			metro.recycle();
			metro = null;
		}
		if(walk!=null) {
			walk.recycle();
			walk = null;
		}
		if(transfer!=null) {
			transfer.recycle();
			transfer = null;
		}
		// Clearing the flag ends the thread's loop; the interrupt cuts short its current sleep.
		bRun = false;
		if(oThread!=null) {
			oThread.interrupt();
			oThread = null;
		}
		// A null time makes drawPathIcon return before drawing any icons or times.
		if(time!=null) {
			time=null;
		}
	}
}

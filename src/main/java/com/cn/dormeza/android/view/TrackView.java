/*
 * Draws position markers on top of a map view. Each point in the track vector is drawn as the
 * point bitmap, centred where the map view's posToScreen puts its integer longitude and latitude.
 * The main position gets a small filled dot when an accuracy value has been set, plus a ring sized
 * by the map's CalculateDistance and four tick marks across the ring at top, bottom, left and
 * right. add keeps only the newest point. addCurGps sets the main position, and clear interrupts
 * the helper threads and drops both positions. run asks for a redraw every 300 ms while isRun
 * stays true.
 */
package com.cn.dormeza.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.data.TrackData;

import java.util.Vector;

import net.lorlalio.android.maps.MapView;

public class TrackView extends View implements Runnable {
	/**
	 * Last accuracy value given to the three-argument addCurGps; while it is zero, onDraw draws
	 * neither the dot nor the ring for the main position.
	 */
	private int gps_radius = 0;
	
	/**
	 * Points drawn as bitmaps; add empties it first, so after each add it holds exactly one
	 * element.
	 */
	private Vector<TrackData> m_ovTrack = new Vector<TrackData>();
	private Bitmap m_oImg = null;
	/**
	 * Current position; null means onDraw skips it and getLastTrack falls back to the vector.
	 */
	private TrackData m_oMainTrack = null;
	private MapView m_oMapView = null;
	/**
	 * Step counter for run; it wraps to zero once it exceeds m_wzSize.length+1, which is 5 for the
	 * four-entry array.
	 */
	private int m_wCount = 0;
	/** 动画的范围*/
	private int []m_wzSize= new int[]{0,29,49,69};
 
	private Thread m_oThread = null;
	/**
	 * Loop flag for run; setRun(false) ends the loop after the current sleep.
	 */
	private boolean isRun = false;
	
	
	public TrackView(Context oContext, MapView oView) {
		super(oContext);
		setDrawingCacheEnabled(false);
		m_oMapView = oView;
		m_oImg = BitmapFactory.decodeResource(getResources(),R.drawable.point);
		
		gpsPaint1 = new Paint();
		gpsPaint1.setColor(0xffd17100);
		gpsPaint1.setAntiAlias(true);
		
		gpsPaint2 = new Paint();
		gpsPaint2.setColor(0xffd17100);
		gpsPaint2.setStyle(Paint.Style.STROKE);
		gpsPaint2.setStrokeWidth(5f);
		gpsPaint2.setAntiAlias(true);
		
		
		
	}
	

	@Override
	protected void onDraw(Canvas oCanvas) {
		
		try{
			for(int wi=0;wi<m_ovTrack.size() ;wi++){
				TrackData oData = m_ovTrack.elementAt(wi);
				int []wzPos = m_oMapView.posToScreen(oData.m_wLong, oData.m_wLat);
				// Subtracting half the bitmap size centres the image on the point; the +1 moves it
				// one pixel right.
				oCanvas.drawBitmap(m_oImg, wzPos[0] - m_oImg.getWidth()/2 + 1, wzPos[1]-m_oImg.getHeight()/2, null);
			}
		
			if(m_oMainTrack!=null){
				int []wzPos = m_oMapView.posToScreen(m_oMainTrack.m_wLong, m_oMainTrack.m_wLat);

				
				if(gps_radius!=0) {
					oCanvas.drawCircle(wzPos[0], wzPos[1], 7, gpsPaint1);
					
					// The ring radius is CalculateDistance of the accuracy value, floored at 20
					// pixels; e.g. a result of 12 is drawn as 20.
					float radius_big = MainStartActivity.getMapView().CalculateDistance(gps_radius);
					if (radius_big <= 20)
						radius_big = 20;
					
					oCanvas.drawCircle(wzPos[0], wzPos[1], radius_big, gpsPaint2);
					
					// Edge points of the ring; each tick below is centred on one of them and spans
					// twice radius_small, so it crosses the ring.
					float top = wzPos[1] - radius_big;
					float bottom = wzPos[1] + radius_big;
					float left = wzPos[0] - radius_big;
					float right = wzPos[0] + radius_big;
					// Tick half-length is CalculateDistance(10), floored at 8; e.g. a result of 5
					// gives ticks 16 pixels long.
					float radius_small = MainStartActivity.getMapView().CalculateDistance(10);
					if (radius_small <= 8)
						radius_small = 8;
					
					oCanvas.drawLine(wzPos[0], top - radius_small, wzPos[0], top + radius_small, gpsPaint2);
					oCanvas.drawLine(wzPos[0], bottom - radius_small, wzPos[0], bottom + radius_small, gpsPaint2);
					oCanvas.drawLine(left - radius_small, wzPos[1], left + radius_small, wzPos[1], gpsPaint2);
					oCanvas.drawLine(right - radius_small, wzPos[1], right + radius_small, wzPos[1], gpsPaint2);
				}
			}
		}
		catch(Exception e){
			// Any exception prints and skips the rest of this frame's markers; super.onDraw still
			// runs.
			e.printStackTrace();
		}
		super.onDraw(oCanvas);
	}


	/**
	 * Reuses the existing main position object and stores wAu for the ring. It also sorts wAu into
	 * m_wRadius: above 1000 gives RADIUS_BAD (60), 201 to 1000 gives RADIUS_NORMAL (40), otherwise
	 * RADIUS_GOOD (20); e.g. 500 gives 40. postInvalidate can be called from a non-UI thread.
	 */
	public void addCurGps(int wLong, int wLat,int wAu)
	{
		if(m_oMainTrack==null)
			m_oMainTrack = new TrackData();
		m_oMainTrack.m_wLong = wLong;
		m_oMainTrack.m_wLat = wLat;
		
		int wRadius = RADIUS_NONE;
		if(wAu >1000)
			wRadius = RADIUS_BAD;
		else if(wAu>200)
			wRadius = RADIUS_NORMAL;
		else
			wRadius = RADIUS_GOOD;
		
		if(wRadius!=this.m_wRadius )
		{
			this.m_wRadius = wRadius;	
		}
		gps_radius = wAu;
		this.postInvalidate();
		
	}
	
	
	/**
	 * Replaces the main position with a new object but neither changes gps_radius nor requests a
	 * redraw, so the screen updates only at the next invalidation.
	 */
	public void addCurGps(int wLong, int wLat)
	{
		m_oMainTrack = new TrackData();
		m_oMainTrack.m_wLong = wLong;
		m_oMainTrack.m_wLat = wLat;
		
	}
	
	public void setRun(boolean isRun)
	{
		this.isRun  = isRun;
	}
	
	public void add(int wLong, int wLat)
	{
		if(m_ovTrack!=null && m_ovTrack.size()>0)
			m_ovTrack.removeAllElements();
		TrackData oData = new TrackData();
		oData.m_wLong=wLong;
		oData.m_wLat = wLat;
		m_ovTrack.addElement(oData);
	}
	
	/**
	 * Interrupts both helper threads if set, ignoring any exception, then drops the main position
	 * and empties the vector; no redraw is requested here.
	 */
	public void clear(){
		try{
			if(m_oThread!=null){
				m_oThread.interrupt();
				m_oThread = null;
			}
			
			if(m_oCirThread!=null){
				m_oCirThread.interrupt();
				m_oCirThread = null;
			}
		}
		catch(Exception e){
			
		}
		
		m_oMainTrack = null;
		m_oThread = null;
		m_ovTrack.clear();
		
	}
	
	/**
	 * Prefers the main position, then the last vector element, else null.
	 */
	public TrackData getLastTrack(){
		if(m_oMainTrack!=null)
			return m_oMainTrack;
		else if(m_ovTrack.size()>0)
			return m_ovTrack.lastElement();
		return null;
	}

	/**
	 * Each pass sleeps 300 ms, bumps m_wCount and posts a redraw. When the count reaches 6 it
	 * resets to 0, redraws and pauses another 500 ms, so one cycle is six 300 ms steps plus 500
	 * ms.
	 */
	@Override
	public void run() {
		try{
			// Set true on entry, so a setRun(false) made before the thread starts does not stop
			// it.
			isRun = true;
			while(isRun){
				Thread.sleep(300);
				m_wCount++;
				if(m_wCount> m_wzSize.length+1 ){
					m_wCount = 0;
					this.postInvalidate();
					Thread.sleep(500);
				}
				else
					this.postInvalidate();
			}
		}
		catch(Exception e){
			// An interrupt from clear lands here via InterruptedException and leaves isRun false.
			isRun = false;
		}
		finally{
			isRun =false;
		}
		
	}
	
	/*--------------------------
	 * 设置探测精度
	 * --------------------------*/
	private int m_wRadius=RADIUS_NONE;
	/**
	 * Animated radius that m_oCirRun steps toward m_wRadius.
	 */
	private int m_wDraw = RADIUS_NONE;
	private Thread m_oCirThread=null;
	private Paint gpsPaint1;
	private Paint gpsPaint2;
	
	/**
	 * Every 100 ms this grows m_wDraw by 5 while it is below m_wRadius. On overshoot it resets to
	 * RADIUS_NONE, redraws and waits 300 ms; the loop exits only when the two are equal. E.g. from
	 * 1 toward 20 it goes 6, 11, 16, 21, then resets to 1.
	 */
	private Runnable m_oCirRun = new Runnable(){
		@Override
		public void run() {
			try{
				
				while(m_wDraw!=m_wRadius){
					Thread.sleep(100);
					if(m_wRadius>m_wDraw)
						m_wDraw+=5;
					
					if(m_wDraw>m_wRadius){
						m_wDraw = RADIUS_NONE;
						postInvalidate();
						Thread.sleep(300);
					}
					else
						postInvalidate();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
	};
	
	
	/**
	 * Radius levels chosen by addCurGps; RADIUS_NONE is the start and reset value.
	 */
	public static final int RADIUS_NONE = 1;
	public static final int RADIUS_GOOD = 20;
	public static final int RADIUS_NORMAL = 40;
	public static final int RADIUS_BAD = 60;

}

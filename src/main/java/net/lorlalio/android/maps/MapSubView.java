/*
 * Hosts an interactive map on an Android view, turning touch, trackball and compass clicks into
 * pans, zooms and rotations on the shared scroller state of the map object, then redrawing. The
 * constructor starts a background event thread whose run loop detects long presses, repaints while
 * toolbar buttons act, trims and reloads the map cache, and switches the day or night layer. A
 * handler debounces deferred refreshes after gestures end. Pan, zoom and rotate calls update the
 * scroller, tell the optional listener, and then call updateMap, which refreshes and posts an
 * invalidate so onDraw paints the map, the listener hook and the scale span.
 */
package net.lorlalio.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Calendar;

import net.lorlalio.android.maps.midp.Graphics;
import net.lorlalio.android.maps.utils.ScreenAdapter;

public class MapSubView extends View implements View.OnTouchListener, Runnable, View.OnClickListener, View.OnLongClickListener {

	/**
	 * Deferred-refresh handler used after touch-up, trackball moves, toolbar actions and
	 * RefreshMap.
	 */
	RefreshHandler handler = new RefreshHandler();
	
	/**
	 * Debounces refreshes. A message that arrives within delay of the last handled one is dropped,
	 * but it still restarts the timer. For example, with delay 500, a message 300 ms after the
	 * previous one is skipped.
	 */
	class RefreshHandler extends Handler {
		
		private long delay;

		@Override
		public void handleMessage(Message msg) {
			// lastTouchUpTick is written only here. With delay 0, as RefreshMap uses, this check
			// never skips unless the clock goes backwards.
			if (System.currentTimeMillis() - lastTouchUpTick < delay) {
				lastTouchUpTick = System.currentTimeMillis();
				return;
			}

			lastTouchUpTick = System.currentTimeMillis();
			// Records how long the refresh came after the last finger lift.
			map.afterEventTime = lastTouchUpTick - touchUpTick;

			map.mapCache.requestMap();
			map.drawer.SIMPLE_DRAW = false;
			// Does not redraw while an inertial move is still running.
			if (!map.scroller.isMapMove) {
				updateMap(true);
			}
		}

		public void refreshMapDelay(long delayMillis) {
			delay = delayMillis;

			// Cancels any pending message, so only the most recent request stays queued.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	
	
    /**
     * Index into scale chosen by setScale_i. It is static, so all instances share it, and it keeps
     * its old value when no range matches.
     */
    public static int i=0; 
	/**
	 * Preset scale steps in ascending order. Zooming snaps app_scale to one of these.
	 */
	public static final int[] scale = {
		10000, 11753, 19600, 29800, 39792,41060,43315,50000,53365,59999
	};
	
	public MapRVMGlobal map;
	protected MapListener m_MapListener;
	public MapView m_MapView;
	
	/**
	 * Time of the last refresh the handler ran, used for its debounce.
	 */
	private long lastTouchUpTick;
	protected long touchDownTick = 0;
	long touchUpTick;
	protected float touchX;
	protected float touchY;
	protected boolean isTouchDown = false;
	/**
	 * Allows the long-press check during a move. Touch-up sets it, and a move beyond 15 px or a
	 * fired long press clears it.
	 */
	protected boolean isOnMove = false;
	
	/**
	 * Counts presses for double-tap detection, cycling 1, 2. Odd presses stamp firClick and even
	 * presses stamp secClick.
	 */
	private int count = 0;
	long  firClick = 0;
	long  secClick = 0;

	private boolean isEnableClickCompass = true;
	

	/**
	 * Sets up the screen size, starts the static stream thread, builds and initialises the map,
	 * then starts the event thread. m_MapView is still null here, so run() idles until the other
	 * constructor assigns it.
	 */
	private MapSubView(Context ctx)
	{
		super(ctx);
	
		Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		ScreenAdapter.initScreenSize(display.getWidth(), display.getHeight());

		this.setSelected(false);
		this.setDrawingCacheEnabled(true);
		this.setFocusable(true);
		this.setOnTouchListener(this);

		threadstrm = new ThreadStream();
		threadstrm.start();

       map = new MapRVMGlobal(this);
		
		map.init(ctx);
		
		this.isRunning = true;
		
		eventThread = new Thread(this);
		eventThread.start();
	}

	MapSubView(Context context, MapView mapView)
	{
		this(context);
		this.m_MapView = mapView;
		
		// Needs m_MapView, so it runs only after the assignment.
		procChangeDayNightLayer();
	}
	private boolean isRunning;
	private Thread eventThread;
	private Calendar cal = Calendar.getInstance();
	private Graphics g = new Graphics();
	static ThreadStream threadstrm;
	 
	
	/**
	 * The Graphics wrapper is created lazily and rebound to each canvas. The listener hook draws
	 * over the map, and the scale span is drawn last so it stays on top.
	 */
	protected void onDraw(Canvas canvas) {
		if(g == null) {
			g = new Graphics();
		}
		g.setCanvas(canvas);
		
		if(map != null) {
			map.initDrawer();
			map.drawMap(canvas);
			
			//定制绘制
			if( m_MapListener != null )
				m_MapListener.onDrawMapFinished(canvas);
			
			map.drawScreenSpan(g);
		}
	}
	
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The constructor already stored the display size, so a layout at that exact size changes
		// nothing here. Only a real resize rebuilds the off-screen buffer, the draw level and the
		// data request.
		if( w != ScreenAdapter.getWidth() || h != ScreenAdapter.getHeight() ) {
			ScreenAdapter.initScreenSize(w, h);

			if(map != null) {
				map.updateOffScreen();
				map.setUpDrawMapLevel();
				
				map.setDrawMapFlag(true);
				// 请求数据
				map.mapCache.requestMap();

				// 重绘地图
				updateMap(true);
			}
		}
	}
	
	/**
	 * Turns the last touch point into absolute map coordinates for the listener. It clears
	 * isTouchDown so run() does not fire again for the same press.
	 */
	protected void onLongTouchMap(){
		if( m_MapListener != null )		{
			int[] xy = map.drawer.coordTransformAbs((int)touchX, (int)touchY);
			
			m_MapListener.onLongTouchMap(xy[0], xy[1]);
			
			isTouchDown = false;
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;

			
			m_MapView.showToolbar();
			
			final float x = event.getX();
			final float y = event.getY();
			int action = event.getAction();
			
			// Set only for the DOWN event. Any later event clears it, so run()'s long-press timer
			// fires only while no move arrives.
			isTouchDown = action == MotionEvent.ACTION_DOWN;

		
			if( action == MotionEvent.ACTION_DOWN )
			{
	
				final long s = System.currentTimeMillis();
				MapRVMGlobal.logTime(s, "###Touch Down:" );
				MapTrace.setTouchDowmTick( s );
				touchX = x;
				touchY = y;
				touchDownTick = s;
				ret = true;
				if( m_MapListener != null ){
					m_MapListener.onExTouchMap((int)x, (int)y);
				}
				/*双击监听*/
	 			if(count >= 2) {
	 				count = 0;
	 			}
	 			
	 			count ++;

	 			if (count % 2 == 1) {
	 				firClick = System.currentTimeMillis();
	 			} else if(count % 2 == 0) {
	 				secClick = System.currentTimeMillis();
	 			} 

	 			if(Math.abs(secClick-firClick) < 250) {
	 				m_MapView.onTouchDown(MapToolbar.BUTTON_ENLARGE);
	 				m_MapView.onTouchUp(MapToolbar.BUTTON_ENLARGE);
	 				count = 0;
	 				firClick = 0;
	 				secClick = 0;
	 			}
			}
			else if( action == MotionEvent.ACTION_MOVE )
			{
				// The 15 px test compares against the previous move point, not the down point,
				// because touchX and touchY are updated on each move. A long press also needs the
				// point past 62 px on both axes and more than 500 ms since down.
				if( Math.abs(touchX - x) < 15 && Math.abs(touchY - y) < 15 ){
					if( touchX > 62 && touchY > 62 && System.currentTimeMillis() - touchDownTick > 500 && this.isOnMove){
						onLongTouchMap();
						this.isOnMove = false;
						return false;
					}
				}
				else
				{
					this.isOnMove = false;
				}
				
				MapTrace.setTouchMoveTick( System.currentTimeMillis() );
				
				// The offset is the previous point minus the new point. The map is moved by it and
				// painted without a full refresh, which is left to touch-up.
				final float xoff = touchX - x;
				final float yoff = touchY - y;
				touchX = x;
				touchY = y;
				ret = true;
				moveMapByScreenOffset(xoff, yoff);
				updateMap(false);
				
				if( m_MapListener != null )
				{
					m_MapListener.onTouchMapMoved();
				}
			}
			if( action == MotionEvent.ACTION_UP )
			{
				touchUpTick = System.currentTimeMillis();
				MapRVMGlobal.logTime(touchUpTick, "###Touch UP:");
				MapTrace.setTouchUpTick(touchUpTick);
				
				touchY = 0;
				touchX = 0;
				// Lifting the finger stops inertial scrolling and schedules a full refresh in 500
				// ms through the debouncing handler.
				if (map.scroller.isMapMove) {
					
					map.scroller.isCancelMapMove = true;
					map.scroller.isMapMove = false;// 停止惯性移动
					handler.refreshMapDelay(500);
				}
				
				touchDownTick = 0;
				this.isOnMove = true;
				
				ret = true;
			}
	
		return ret;
	}
	
	public boolean onTrackballEvent(MotionEvent event) {
		int action = event.getAction();
		
		if( action == MotionEvent.ACTION_MOVE )
		{	
			// Trackball deltas are small, so they are scaled by 15 into screen pixels. An inertial
			// move is cancelled with a 1000 ms deferred refresh.
			moveMapByScreenOffset(event.getX() * 15, event.getY() * 15);
			updateMap(false);
			if( map.scroller.isMapMove ) {
				
				map.scroller.isCancelMapMove = true;
				map.scroller.isMapMove = false;// 停止惯性移动
				handler.refreshMapDelay(1000);

			}
			if( m_MapListener != null )
			{
				m_MapListener.onTouchMapMoved();
			}
		}
		else if( action == MotionEvent.ACTION_UP )
		{
			
		}
		else
		{
			// ACTION_UP is consumed with no effect. Any other action is reported as not handled.
			return false;
		}
		
		return true;

	}
	
		
	/**
	 * 白天黑夜切换
	 */
	boolean procChangeDayNightLayer()
	{
		// Layer codes: 0 for day and 1 for night, with auto mode choosing by checkSunRise. A
		// non-normal font size adds 10, giving 10 or 11. The result of loadLayerInfo tells callers
		// whether to redraw.
		int layer_type;

		switch(m_MapView.getMapShowMode())
		{
		case MapView.MAP_SHOW_DAY:
			layer_type = 0;
			break;
		case MapView.MAP_SHOW_NIGHT:
			layer_type = 1;
			break;
		default:
			{
				MathSunset ss = new MathSunset();
				boolean f = ss.checkSunRise();
				if(f)
				{
					layer_type = 0;
				}
				else
				{
					layer_type = 1;
				}
			}
			break;
		}

		if(m_MapView.getMapFontSize()!=MapView.MAP_FONT_NORMAL)
		{
			layer_type+=10;
		}
		
		return map.loadLayerInfo(layer_type);
	}
	
	/**
	 * isUpdate forces map.refresh first. postInvalidate lets both the event thread and the handler
	 * request a repaint.
	 */
	void updateMap(boolean isUpdate)
	{
		if( isUpdate ) {
			map.refresh();
		}
		postInvalidate();
	}
	
	/**
	 * Each speed unit turns by 5 degrees, so spd 2 adds 10 degrees to the current angle.
	 */
	void onMapRotate(int spd)
	{
			rotate(map.scroller.app_angle + spd * 5);
	}

	/**	
	 * 根据当前比例尺获得预定比例尺下标
	 */
	public void setScale_i(int sx) {
		// Zoom in (sx 0) picks the next preset above the current scale. For example, app_scale
		// 20000 lies in [19600, 29800), so i=3 and the target is 29800. Zoom out (sx 1) picks the
		// preset below. The same 20000 lies in (19600, 29800], so i=2 and the target is 19600.
		if(sx==0){
		if (map.scroller.app_scale < scale[1]
				&& map.scroller.app_scale >= scale[0]) {
			i = 1;
		} else if (map.scroller.app_scale < scale[2]
				&& map.scroller.app_scale >= scale[1]) {
			i = 2;
		} else if (map.scroller.app_scale < scale[3]
				&& map.scroller.app_scale >= scale[2]) {
			i = 3;
		} else if (map.scroller.app_scale < scale[4]
				&& map.scroller.app_scale >= scale[3]) {
			i = 4;
		} else if (map.scroller.app_scale < scale[5]
				&& map.scroller.app_scale >= scale[4]) {
			i = 5;
		} else if (map.scroller.app_scale < scale[6]
				&& map.scroller.app_scale >= scale[5]) {
			i = 6;
		} else if (map.scroller.app_scale < scale[7]
				&& map.scroller.app_scale >= scale[6]) {
			i = 7;
		} else if (map.scroller.app_scale < scale[8]
				&& map.scroller.app_scale >= scale[7]) {
			i = 8;
		} else if (map.scroller.app_scale < scale[9]
				&& map.scroller.app_scale >= scale[8]) {
			i = 9;
		}

		}else if (sx==1){
			if (map.scroller.app_scale <= scale[9]
					&& map.scroller.app_scale > scale[8]) {
				i = 8;
			} else if (map.scroller.app_scale <= scale[8]
					&& map.scroller.app_scale > scale[7]) {
				i = 7;
			} else if (map.scroller.app_scale <= scale[7]
					&& map.scroller.app_scale > scale[6]) {
				i = 6;
			} else if (map.scroller.app_scale <= scale[6]
					&& map.scroller.app_scale > scale[5]) {
				i = 5;
			} else if (map.scroller.app_scale <= scale[5]
					&& map.scroller.app_scale > scale[4]) {
				i = 4;
			} else if (map.scroller.app_scale <= scale[4]
					&& map.scroller.app_scale > scale[3]) {
				i = 3;
			} else if (map.scroller.app_scale <= scale[3]
					&& map.scroller.app_scale > scale[2]) {
				i = 2;
			} else if (map.scroller.app_scale <= scale[2]
					&& map.scroller.app_scale > scale[1]) {
					i = 1;
			} else if (map.scroller.app_scale <= scale[1]
					&& map.scroller.app_scale > scale[0]) {
					i = 0;
			}
			
		}

	}
	
	
	
	
	/**
	 * Refuses at or above the maximum scale. Otherwise it snaps to the next preset and flags a
	 * zoom on the scroller. The caller does the redraw.
	 */
	boolean onMapZoomIn(int spd)	{
		boolean ret = true;
		if( map.scroller.app_scale >= map.getMaxScale() )
		{
			ret = false;
		}
		else
		{
			setScale_i(0);
			setMapScale(scale[i]);
			
			 map.scroller.isMapZoom = true;
		}
		
		return ret;
	}
	
	boolean onMapZoomOut(int spd)	{
		boolean ret = true;
		if( map.scroller.app_scale <= map.getMinScale()){
			ret = false;
		}else{
			setScale_i(1);
			setMapScale(scale[i]);
			map.scroller.isMapZoom = true;
		}
		return ret;
	}
	
	/**
	 * 根据当前比例尺更新放大缩小按钮状态
	 */
	void OnCheckButtonStatus()	{
		if( map.scroller.app_scale >= map.getMaxScale() )
		{
			m_MapView.setEnableZoomIn(false);
		}
		else if( !m_MapView.isEnableZoomIn() )
		{
			m_MapView.setEnableZoomIn(true);
		}
		
		if( map.scroller.app_scale <= map.getMinScale() )
		{
			m_MapView.setEnableZoomOut(false);
		}
		else if( !m_MapView.isEnableZoomOut() )
		{
			m_MapView.setEnableZoomOut(true);
		}
	}
	
	boolean openMap(int lon, int lat, int scale)	{
		return moveMap(lon, lat, scale, map.scroller.app_angle);
	}
	
	/**
	 * The listener hears only about successful moves. Button state and a data request follow
	 * either way, and a successful move also cancels inertial scrolling and refreshes.
	 */
	boolean moveMap(int lon, int lat, int scale, int angle)	{
		boolean ret = map.mapGo(lon, lat, scale, angle);
		if( m_MapListener != null && ret )
		{
			m_MapListener.onMapChanged(lon, lat, scale, angle);
		}
		OnCheckButtonStatus();
		
		if( ret )
		{
			if( map.scroller.isMapMove ) {
				map.scroller.isCancelMapMove = true;
			}
			map.scroller.isMapMove = false;
			updateMap(true);
		}
		map.mapCache.requestMap();
		return ret;
	}
	
	boolean setZoomLevelRangle(int wMinLevel, int wMaxLevel)	{
		return map.setZoomLevelRangle(wMinLevel, wMaxLevel);
	}
	
	int setScale(int scale)	{
		// The upper bound allows one above getMaxScale. Out-of-range requests return -1 and change
		// nothing.
		if( scale >= map.getMinScale() && scale <= map.getMaxScale() + 1 )
		{
			return setMapScale(scale);
		}
		return -1;
	}
	
	protected int setMapScale(int scale)	{
		int ret = map.setScale(scale);
		if( m_MapListener != null )
		{
			m_MapListener.onMapChanged(map.scroller.app_cx, map.scroller.app_cy, scale, map.scroller.app_angle);
		}
		return ret;
	}
	
	int zoomIn()	{
		boolean isZoom = onMapZoomIn(2);
		if( isZoom ) {
			updateMap(true);
		}
		return map.scroller.app_scale;
	}
	
	int zoomOut()	{
		boolean isZoom = onMapZoomOut(2);
		if( isZoom ) {
			updateMap(true);
		}
		return map.scroller.app_scale;
	}
	
	/**
	 * Normalises the angle: -30 becomes 330, 725 becomes 5, and 360 is kept. The listener gets the
	 * new angle before the scroller stores it, and the redraw is left to the caller.
	 */
	void rotate(int angle)	{
		if( angle < 0 ) {
			angle += 360;
		}
		if( angle > 360 ) {
			angle %= 360;
		}
		if( m_MapListener != null )
		{
			m_MapListener.onMapChanged(map.scroller.app_cx, map.scroller.app_cy, map.scroller.app_scale, angle);
		}
		map.scroller.app_angle = angle;
		map.scroller.isMapRot = true;
	}
	
	boolean moveTo(int x, int y)	{
		return moveMap(x, y, map.scroller.app_scale, map.scroller.app_angle);
	}
	
	boolean moveTo(int x, int y, int angle)	{
		return moveMap(x, y, map.scroller.app_scale, angle);
	}
	
	/**
	 * 按屏幕坐标相对屏幕中心移动地图
	 */
	boolean moveBy(int wx, int wy)	{
		// The offset is measured from the view centre. On a 480-wide view, wx 300 gives xoff 60.
		float xoff = wx - getWidth() / 2.0F;
		float yoff = wy - getHeight() / 2.0F;
		moveMapByScreenOffset(xoff, yoff);
		return true;
	}
	
	protected void moveMapByScreenOffset(float xoff, float yoff)	{
		// A zero offset is ignored. Otherwise the listener is told the predicted centre: abs_spd_x
		// is added to app_cx and abs_spd_y is subtracted from app_cy. moveMapCenter then applies
		// the move.
		if( xoff != 0 || yoff != 0 )
		{
			map.scroller.onMapMoveBy(xoff, yoff);
			long cx = map.scroller.app_cx + map.scroller.abs_spd_x;
			long cy = map.scroller.app_cy - map.scroller.abs_spd_y;
			if( m_MapListener != null )
			{
				m_MapListener.onMapChanged(cx, cy, map.scroller.app_scale, map.scroller.app_angle);
			}
			map.scroller.moveMapCenter();
		}
	}
	
	/**
	 * The listener is told about every compass click. Resetting to north happens only when enabled
	 * and the angle is not already a multiple of 360.
	 */
	public void onClick(View view)	{
		if( m_MapListener != null )
		{
			m_MapListener.onClickCompass();
		}
		if(isEnableClickCompass) {
			if  (map.scroller.app_angle % 360 != 0) {
				rotate(0);
				updateMap(true);
			}
		}
	}
	
	/**
	 * Consumes the long click only when a listener exists to handle it.
	 */
	public boolean onLongClick(View view)	{
		if( m_MapListener != null )
		{
			m_MapListener.onLongClickCompass();
			return true;
		}
		
		return false;
	}

	boolean isEnableClickCompass()	{
		return isEnableClickCompass;
	}
	
	void setEnableClickCompass(boolean isEnabled)	{
		isEnableClickCompass = isEnabled;
	}

	void drawCompass(Canvas canvas, int image_x, int image_y)	{
		if( m_MapView.isShowCompass() )
		{
			// One matrix serves both bitmaps, so the north needle keeps the base's translation and
			// then rotates by app_angle about the compass part's centre, shifted by 2 px.
			Matrix matrix = new Matrix();		
			if( MapRes.compassBase != null ) {
				matrix.postTranslate(image_x, image_y);
				canvas.drawBitmap(MapRes.compassBase, matrix, null);
			}
			if( MapRes.compassNorth != null ) {
				matrix.postRotate(map.scroller.app_angle, MapRes.img_commpass_part_w/2.0F - 2.0F + image_x, MapRes.img_commpass_part_h/2.0F - 2.0F + image_y);
				
				canvas.drawBitmap(MapRes.compassNorth, matrix, null);
			}
		}
	}
	
	void setMapListener(MapListener listener)	{
		m_MapListener = listener;
	}
	
	MapListener getMapListener()	{
		return m_MapListener;
	}

	void setRotateCenter(int x, int y)	{
		// Stored as an offset from the screen centre, so the centre follows resizes. With width
		// 480 and x 300 the offset is 60. After a resize to width 800, getRotateCenterX returns
		// 460.
		rotateXOff = x - (ScreenAdapter.getWidth()>>1);
		rotateYOff = y - (ScreenAdapter.getHeight()>>1);
	}

	int getRotateCenterX()	{
		return  rotateXOff + (ScreenAdapter.getWidth()>>1);
	}

	int getRotateCenterY()	{
		return  rotateYOff + (ScreenAdapter.getHeight()>>1);
	}

	void resetRotateCenter()	{
		rotateXOff = 0;
		rotateYOff = 0;
	}
	int getRotateXOff()	{
		return rotateXOff;
	}
	int getRotateYOff()	{
		return rotateYOff;
	}
	
	private int rotateXOff;
	private int rotateYOff;
	
	/**
	 * 显示十字星
	 */	
	public void drawCross(Canvas canvas) {
        if(this.g == null) {
        	this.g = new Graphics();
        }
        this.g.setCanvas(canvas);
		drawCross(this.g);
	}

	/**
	 * The cross is centred on the rotate centre. Bar thickness w, bar length h and centre gap
	 * round are larger on VGA screens.
	 */
	private void drawCross(Graphics g)	{
		
		final int x0 = getRotateCenterX();
		final int y0 = getRotateCenterY();
		
		
		final int w  = ( ScreenAdapter.isVga() ? 4 : 3 );
		
		final int h  = ( ScreenAdapter.isVga() ? 14 :8 );
		
		final int round = ( ScreenAdapter.isVga() ? 9 : 6 );
		
		drawCrossNormal(g, x0, y0, w, h, round);

		
	}
	

	/**
	 * 绘制不同背景十字星	 
	 */
	void drawCrossFrame( Graphics g, int x0, int y0, int w, int h,int round){
		// Draws four L-shaped corners around the centre gap. Each bar is drawn three times: a fill
		// shifted by 2 px, a fill 1 px larger on every side, then the bar itself on top.
		int x=x0-round-h;
		int y=y0-round-h;
		g.setColor(0x807E7A);
		g.fillRect(x+2,y+2,h,w);
		g.fillRect(x+2,y+2,w,h);
		
		g.setColor(0xFFFFFF);
		g.fillRect(x-1,y-1,h+2,w+2);
		g.fillRect(x-1,y-1,w+2,h+2);
		
		g.setColor(0xFF1707);
		g.fillRect(x,y,h,w);
		g.fillRect(x,y,w,h);
//--------------------------------------------------		
		x=x0+round;
		y=y0-round-h;
		g.setColor(0x807E7A);
		
		g.fillRect(x+2,y+2,h,w);
		g.fillRect(x+h-w+2,y+2,w,h);
		
		g.setColor(0xFFFFFF);
		g.fillRect(x-1,y-1,h+2,w+2);
		g.fillRect(x+h-w-1,y-1,w+2,h+2);
		
		g.setColor(0xFF1707);
		g.fillRect(x,y,h,w);
		g.fillRect(x+h-w,y,w,h);		
//------------------------------------------------		
		x=x0-round-h;
		y=y0+round+h-w;
		g.setColor(0x807E7A);
		g.fillRect(x+2,y+2,h,w);
		g.fillRect(x+2,y0+round+2,w,h);
		
		g.setColor(0xFFFFFF);
		g.fillRect(x-1,y-1,h+2,w+2);
		g.fillRect(x-1,y0+round-1,w+2,h+2);
		
		g.setColor(0xFF1707);
		g.fillRect(x,y,h,w);
		g.fillRect(x,y0+round,w,h);		
//------------------------------------------------		
		x=x0+round;
		y=y0+round+h-w;
		g.setColor(0x807E7A);
		g.fillRect(x+2,y+2,h,w);
		g.fillRect(x+h-w+2,y0+round+2,w,h);
		
		g.setColor(0xFFFFFF);
		g.fillRect(x-1,y-1,h+2,w+2);
		g.fillRect(x+h-w-1,y0+round-1,w+2,h+2);
		
		g.setColor(0xFF1707);
		g.fillRect(x,y,h,w);
		g.fillRect(x+h-w,y0+round,w,h);		
	}
	/**
	 * 正常显示十字星	
	 */
	private void drawCrossNormal( Graphics g, int x0, int y0,int w, int h,int round){
		// Draws four bars, left, right, above and below, each starting round pixels from the
		// centre. The bars use the same three-pass fill order as drawCrossFrame, so the final fill
		// covers the offset and border passes.
		int x=x0-round-h;
		int y=y0-w/2; //左
		g.setColor(0x807E7A);
		g.fillRect(x+2,y+2,h,w);
		
		g.setColor(0xFFFFFF);
		g.fillRect(x-1,y-1,h+2,w+2);
		
		g.setColor(0x007FFF);
		g.fillRect(x,y,h,w);
//--------------------------------------------------		
		x=x0+round;
		y=y0-w/2; //右
		g.setColor(0x807E7A);
		
		g.fillRect(x+2,y+2,h,w);
	
		
		g.setColor(0xFFFFFF);
		g.fillRect(x-1,y-1,h+2,w+2);
	
		
		g.setColor(0x007FFF);
		g.fillRect(x,y,h,w);
	
//------------------------------------------------		
		x=x0-w/2;
		y=y0-round-h;//上
		g.setColor(0x807E7A);
		g.fillRect(x+2,y+2,w,h);
	
		
		g.setColor(0xFFFFFF);
		g.fillRect(x-1,y-1,w+2,h+2);
		
		g.setColor(0x007FFF);
		g.fillRect(x,y,w,h);
	
//------------------------------------------------		
		x=x0-w/2;
		y=y0+round;//下
		g.setColor(0x807E7A);
		g.fillRect(x+2,y+2,w,h);

	
		g.setColor(0xFFFFFF);
		g.fillRect(x-1,y-1,w+2,h+2);
		
		g.setColor(0x007FFF);
		g.fillRect(x,y,w,h);
	
//------------------------------------------------		
	}
	
	public boolean isRun(){
		// Reports false after onAppStopped, because the thread reference is then null.
		return eventThread != null ? eventThread.isAlive() : false;
	}
	
	public void run()
	{
	
		int m_count = 0;
		boolean reqMap = false;//有数据请求缓冲地图 则刷新
		
		while(isRunning) {
			if(m_MapView == null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
		
			// Long press without movement: the finger is still down more than 500 ms after the
			// press. onLongTouchMap is posted to the UI thread and clears isTouchDown, so it fires
			// once.
			if(this.isTouchDown && this.touchDownTick > 0 && System.currentTimeMillis() - this.touchDownTick > 500) {
				post(new Runnable() {
					public void run() {
						onLongTouchMap();
					}
				});
			}
			
			// While a toolbar button acts, the view repaints every 300 ms. Once the action stops,
			// one deferred full refresh runs after 1000 ms.
			boolean isAction = m_MapView.onTouchToolBar();
			long timeSleep = 1000;
			if(isAction) {//界面处理
				this.postInvalidate();
				timeSleep = 300;
				reqMap = true;		
			} else {
				//停止请求数据再绘制一次地图
				if(reqMap) {
					reqMap = false;
					handler.refreshMapDelay(1000);
				}
			}
			
			try {
				Thread.sleep(timeSleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			m_count++;
			boolean isMapActon = map.isMapAction();
			// About every tenth pass, when the map is idle, unused cache is dropped and missing
			// data is requested again.
			if(!isMapActon && m_count % 10 == 0) {
				map.mapCache.clearLostCache();//清除不需要的资源和数据
				map.mapCache.requestMap();//再加载数据
			}
			
			//检测白天黑夜
			cal.setTimeInMillis(System.currentTimeMillis());
			int min = cal.get(Calendar.MINUTE);
			 // This runs on every pass during minutes 1 and 31, so repeated checks redraw only
			 // when loadLayerInfo reports a change.
			 if( !isMapActon && (min == 1 || min == 31)) {//每半小时更新一次自动模式
				 boolean isUpdate = procChangeDayNightLayer();
				 if(isUpdate) {
			 		 updateMap(true);
			 	 }
		 	 }
 		}//while
	}
	
	public void onAppStopped()	{
		
		if(threadstrm != null) {
			threadstrm.stop();
		}
		
		if (eventThread != null) {
			// Clearing isRunning before the interrupt makes the loop exit when the interrupted
			// sleep returns.
			isRunning = false;
			eventThread.interrupt();
			eventThread = null;	
		}	
		if(map != null) {
			map.clearCache();
		}
		MapRes.clear();
	}

	public void saveMapDataToFile() {
		map.saveMapDataToFile();
		
	}
	
	public String getMapCacheSize() {
		return map.getMapCacheSize();
	}
	
	public void clearMapCache() {
		 map.clearMapCache();
	}

	public void RefreshMap() {
		// A zero delay makes the handler refresh at once, bypassing the debounce.
		handler.refreshMapDelay(0);
	}
	
}

/*
 * Stacks the map and its overlays into one RelativeLayout. The layers, from bottom to top, are the
 * map sub view, a frame for external views, a line layer, a mark layer, a frame for user views,
 * the compass button, the crosshair view and the toolbar. Most public methods hand off to
 * m_oMapView, its map, drawer and scroller, or to the mark and line layers. Toolbar presses arrive
 * through onTouchDown and onTouchUp, which share m_ToolBarButtonId and touch_tick with
 * onTouchToolBar. onAppStopped undoes what the constructor attached.
 */
package net.lorlalio.android.maps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evtalia.map.data.TraffMapDataLoader;

import net.lorlalio.android.maps.utils.CommonUtils;
import net.lorlalio.android.maps.utils.NetManager;
import net.lorlalio.android.maps.utils.NetStatusUtils;
import net.lorlalio.android.maps.utils.ScreenAdapter;

public class MapView extends RelativeLayout implements MapToolbarListener, MarkFunc {

	public boolean isTraffic = false;

	/**
	 * Ascending thresholds used by pathScale, in units of distance_m / 100; each band between
	 * neighbours picks one entry of MapSubView.scale.
	 */
	public static final int[] border = new int[] { 200, 400, 800, 2000, 4000, 8000, 20000, 40000,
			80000 };

	/**
	 * Request code passed to finishActivity by closeInfoWindow.
	 */
	public static final short RESULT_MARK = 0;
	public static final int MAP_SHOW_AUTO = 0;//自动
	public static final int MAP_SHOW_DAY = 1;//白天模式
	public static final int MAP_SHOW_NIGHT = 2;//夜间模式
	public static final int MAP_FONT_NORMAL = 0;//正常字体
	public static final int MAP_FONT_SMALL = 1;//较小字体
	
	private RelativeLayout.LayoutParams compassParams;
	
	private MapSubView m_oMapView;
	private RelativeLayout m_oViewFrame;    //view frame 它是所有自定义view的父亲
	private LineView m_oLineView;           //line draw frame
	protected MarkView m_oMarkView;           //mark draw frame
	private RelativeLayout m_oUserView;     //user view frame
	
	private MapToolbar m_Toolbar;
	private Button m_oDirectionButton = null;
	
	/**
	 * -1 means no rotate or zoom button is held; onTouchDown sets it and onTouchUp resets it.
	 */
	private int m_ToolBarButtonId = -1;
	/**
	 * Time of the press recorded by onTouchDown; onTouchToolBar subtracts it to get
	 * touch_time_long, which sets the zoom speed.
	 */
	private long touch_tick;
	private long touch_time_long;
	private boolean isTouchUp;//手指是否已离开工具条按钮
	/**
	 * Mirrored to the toolbar's enlarge and reduce buttons by setEnableZoomIn and
	 * setEnableZoomOut, and checked before any zoom step is taken.
	 */
	private boolean isEnableZoomIn = true;//zoomIn是否可用标志
	private boolean isEnableZoomOut = true;//zoomOut是否可用标志
	
	/**
	 * Icon id used by addMark while m_bUseUserIcon is false; setDefaultIcon keeps it in 1..3.
	 */
	private int m_wDefaultIconId = 1;
	private boolean m_bUseUserIcon = false;

	private Activity m_oActivity = null;
	private boolean m_bIsAutoShowToolbar = true;
	
    private int mapShowMode = MAP_SHOW_DAY;		//默认为白天模式
    private int mapFontSize = MAP_FONT_NORMAL;	//默认字体为正常的

    private boolean isShowCompass = true;   //是否显示指北针
    
    private boolean isEnableMultiTouch = true;

    /**
     * Crosshair layer drawn by m_oMapView.drawCross; showCross and hideCross toggle its
     * visibility.
     */
    private View posView;
	/**
	 * Constructor
	 * 
	 * @param oActivity
	 * @param sDomain
	 * @param key
	 */
	public MapView(Activity oActivity, String sDomain, String key) {
		super(oActivity);
		this.m_oActivity = oActivity;
		
		// Paired with DetachNetStatus in onAppStopped.
		NetStatusUtils.getInstance().AttachNetStatus(oActivity);
	
		// 生成标准LayoutParams
		RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// 创建地图视图
		if (Build.VERSION.SDK_INT > 4) {
			this.m_oMapView = new MapSubViewMultiTouch(oActivity, this);
		} else {
			this.m_oMapView = new MapSubView(oActivity, this);
		}
		// setDomain goes through m_oMapView.map, so it must run after m_oMapView exists.
		this.setDomain(sDomain, key);
		// super.addView is required, because this class's own addView overload would put the child
		// into m_oUserView instead. Children are added in drawing order, each with its own copy of
		// oParams.
		super.addView(this.m_oMapView, new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) oParams));
		this.m_oMapView.setFocusableInTouchMode(true);

		// 创建View承载框，并将其添加为子视图
		this.m_oViewFrame = new RelativeLayout(oActivity);
		super.addView(this.m_oViewFrame, new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) oParams));

		// 创建直线视图
		this.m_oLineView = new LineView(oActivity);
		super.addView(this.m_oLineView, new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) oParams));

		// 创建锚点视图
		this.m_oMarkView = new MarkView(oActivity, this);
		super.addView(this.m_oMarkView, new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) oParams));

		// 创建用户视图
		this.m_oUserView = new RelativeLayout(oActivity);
		super.addView(this.m_oUserView, new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) oParams));
		

		this.m_oDirectionButton = new Button(oActivity);
		this.m_oDirectionButton.setLongClickable(true);
		// Clicks and long clicks on the compass are handled by m_oMapView.
		this.m_oDirectionButton.setOnClickListener(m_oMapView);
		this.m_oDirectionButton.setOnLongClickListener(m_oMapView);
		// The compass is not a fixed image; every draw of the background asks m_oMapView to paint
		// the compass at 0,0.
		this.m_oDirectionButton.setBackgroundDrawable(new BitmapDrawable() {

					@Override
					public void draw(Canvas oCanvas) {
						m_oMapView.drawCompass(oCanvas, 0, 0);
					}

				});
		// Kept in a field so that setCompassLocation and setCompassPos can change its margins and
		// apply them again.
		compassParams = new RelativeLayout.LayoutParams(MapRes.img_commpass_part_w, MapRes.img_commpass_part_h);
		super.addView(this.m_oDirectionButton, compassParams);
		
		posView = new View(oActivity){

			@Override
            protected void onDraw(Canvas canvas) {
				m_oMapView.drawCross(canvas);
            }
			
		};
		// Added with default layout params, above the compass.
		super.addView(posView);
		
		// 创建地图工具条视图
		this.m_Toolbar = new MapToolbar(oActivity);
		this.m_Toolbar.setShowTime(5);
		this.m_Toolbar.setEventListener(this);
		RelativeLayout.LayoutParams oParams1 = new RelativeLayout.LayoutParams(
				70, 200);
		// Puts the 70x200 toolbar near the right edge at half the screen height. For example, a
		// 480x800 screen gives a left margin of 400 and a top margin of 400.
		oParams1.setMargins(ScreenAdapter.getWidth() - 80, ScreenAdapter.getHeight() / 2, ScreenAdapter.getWidth() - 10, ScreenAdapter.getHeight() / 2 + 200);
		super.addView(this.m_Toolbar, oParams1);
		
		// A new loader is started each time a MapView is built.
		new TraffMapDataLoader().start();
	}

	/**
	 * Sets the map toolbar location.
	 * 
	 * @param location
	 *            the location
	 * @param left
	 *            the left
	 * @param top
	 *            the top
	 * @param right
	 *            the right
	 * @param bottom
	 *            the bottom
	 */
	public void setMapToolbarLocation(int location, int left, int top, int right,
			int bottom) {
		// Location 1 uses the left-hand plate and padding, and re-adds the toolbar with
		// super.removeView and super.addView, since this class's removeView only searches
		// m_oUserView. Re-adding keeps the toolbar last, so it is still drawn on top. Any other
		// value swaps in the default plate and updates the layout in place.
		if (location == 1) {
			this.m_Toolbar.setImage("maptool_plate_left.png");
			RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(70,
					200);
			oParams.setMargins(left, top, right, bottom);
			this.m_Toolbar.setPadding(-3, 12, 0, 10);
			super.removeView(this.m_Toolbar);
			super.addView(this.m_Toolbar, oParams);
		} else {
			this.m_Toolbar.setImage("maptool_plate.png");

			RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(70,
					200);
			oParams.setMargins(left, top, right, bottom);
			this.m_Toolbar.setPadding(10, 12, 0, 10);
			super.updateViewLayout(this.m_Toolbar, oParams);
		}

	}

	/**
	 * 设置指北针位置
	 * @param location
	 */
	public void setCompassLocation(final int location){
		if(compassParams != null){
			// Posted so that callers off the UI thread can use it. Only the top margin is set; the
			// left margin is reset to 0.
			this.post(new Runnable() {
				
				@Override
				public void run() {
					compassParams.setMargins(0, location, 0, 0);
					updateViewLayout(m_oDirectionButton, compassParams);
				}
			});
		}
	}
	
	/**
	 * Repaint.
	 */
	public void repaint() {
		// postInvalidate may be called from any thread; it invalidates this container.
		this.postInvalidate();
	}

	public void showToolbar() {
		// When an info window is open, the first call only closes it and redraws. The toolbar
		// appears only when no info window is open and auto-show is enabled.
		if (this.m_oMarkView.isShowInform()) {
			this.m_oMarkView.hideInform();
			repaint();
		} else if (m_bIsAutoShowToolbar) {
			this.m_Toolbar.show();
		}
	}

	public void hideToolbar() {
		this.m_Toolbar.hide();
	}

	public void setMapToolbarShowTime(int wTime) {
		this.m_Toolbar.setShowTime(wTime);
	}

	public void setAutoShowMapToolbarEnable(boolean bEnable) {
		this.m_bIsAutoShowToolbar = bEnable;
	}

	public boolean isAutoShowMapToolbarEnable() {
		return this.m_bIsAutoShowToolbar;
	}

	public void onTouchDown(int wButtonId) {

		// Only rotate and zoom buttons are handled. Pressing zoom-in at its limit shows a "maximum
		// level" toast, and pressing zoom-out at its limit is ignored silently; in both cases the
		// button is not recorded.
		if (isMapRotButton(wButtonId) || isMapZoomButton(wButtonId)) {
			if (isMapZoomButton(wButtonId)) {//当放大或缩小不可使用时
				if (wButtonId == MapToolbar.BUTTON_ENLARGE && !this.isEnableZoomIn()) {
					Toast.makeText(this.m_oActivity, "已放大到最大级别", Toast.LENGTH_SHORT).show();
					return;
				}
				if (wButtonId == MapToolbar.BUTTON_REDUSE && !this.isEnableZoomOut()) {
					return;
				}
			}
			this.m_ToolBarButtonId = wButtonId;
			touch_tick = System.currentTimeMillis();
			// Applies one step at once. Because touch_tick was just set, this first call always
			// gets speed 1.
			boolean isAction = onTouchToolBar();
			if (isAction) {
				m_oMapView.updateMap(false);
			}
		}
	}

	public void onTouchUp(int wButtonId) {
		// Clears the held button, records the release time on the map view and schedules a map
		// refresh 500 ms later.
		this.m_ToolBarButtonId = -1;
		touch_time_long = 0;
		this.isTouchUp = true;
		this.m_oMapView.OnCheckButtonStatus();
		this.m_oMapView.touchUpTick = System.currentTimeMillis();
		this.m_oMapView.handler.refreshMapDelay(500);
	}

	public boolean dispatchTrackballEvent(MotionEvent event) {
		// The map view sees the trackball event before normal dispatch continues.
		m_oMapView.onTrackballEvent(event);
		return super.dispatchTrackballEvent(event);
	}
	
	/**
	 * Does one step for the held button and returns true if it acted. It returns false when a zoom
	 * button is at its limit or no rotate or zoom button is held. Speed goes from 1 to 2 after
	 * 1500 ms held and to 3 after 3000 ms; for example, 2000 ms gives speed 2. Speed rises only on
	 * calls made after onTouchDown while m_ToolBarButtonId is still set.
	 */
	boolean onTouchToolBar() {
		boolean isAction = false;
		//放大或缩小已到极限时,不产生绘制动作
		if((!isEnableZoomIn() && m_ToolBarButtonId == MapToolbar.BUTTON_ENLARGE)
				||(!isEnableZoomOut() && m_ToolBarButtonId == MapToolbar.BUTTON_REDUSE)) {
				isAction = false;
				return isAction;
		}
		if (isMapRotButton(this.m_ToolBarButtonId)
				|| isMapZoomButton(m_ToolBarButtonId)) {
			touch_time_long = System.currentTimeMillis() - touch_tick;
			// 按住时间越长,缩放速度越快
			int speed = 1;
			if (touch_time_long > 3000) {
				speed = 3;
			} else if (touch_time_long > 1500) {
				speed = 2;
			}
			switch (this.m_ToolBarButtonId) {
			case MapToolbar.BUTTON_ENLARGE:
				this.m_oMapView.onMapZoomIn(speed);
				break;

			case MapToolbar.BUTTON_REDUSE:
				this.m_oMapView.onMapZoomOut(speed);
				break;
			}
			// Rotate buttons cause no rotation in this method; it only notifies the map listener,
			// if one is set.
			if (isMapRotButton(this.m_ToolBarButtonId)
					&& this.m_oMapView.getMapListener() != null) {
				this.m_oMapView.getMapListener().onMapRotated();
			}
			isAction =  true;
		}
		return isAction;
	}

	boolean isTouchUp(){
		return isTouchUp;
	}
	
	void setTouchUp(boolean isTouchUp){
		this.isTouchUp = isTouchUp;
	}
	
	
	private boolean isMapRotButton(int mBottonId) {
		boolean ret = mBottonId == MapToolbar.BUTTON_CLOCKWISE
				|| mBottonId == MapToolbar.BUTTON_CONTRAROTATE ;
		return ret;
	}
	
	private boolean isMapZoomButton(int mBottonId) {
		boolean ret = mBottonId == MapToolbar.BUTTON_REDUSE
				|| mBottonId == MapToolbar.BUTTON_ENLARGE;
		return ret;
		
	}
	

	boolean isEnableZoomIn() {
		return isEnableZoomIn;
	}

	void setEnableZoomIn(final boolean isEnableZoomIn) {
		// The flag changes at once so that onTouchDown sees it. The toolbar button is updated
		// later on the UI thread.
		this.isEnableZoomIn = isEnableZoomIn;
		this.post(new Runnable() {
			
			@Override
			public void run() {
				setMapToolbarButtonEnable(MapToolbar.BUTTON_ENLARGE, isEnableZoomIn);
			}
		});
	}

	boolean isEnableZoomOut() {
		return isEnableZoomOut;
	}

	void setEnableZoomOut(final boolean isEnableZoomOut) {
		this.isEnableZoomOut = isEnableZoomOut;
		this.post(new Runnable() {
			
			@Override
			public void run() {
				setMapToolbarButtonEnable(MapToolbar.BUTTON_REDUSE, isEnableZoomOut);
			}
		});
	}
	
	/**
	 * 将经纬度转换成屏幕坐标
	 * 
	 * @param wLong
	 * @param wLat
	 * @return int[2] int[0] -- x ,int[1] -- y
	 */
	public int[] posToScreen(int wLong, int wLat) {
		return this.m_oMapView.map.drawer.locationTransformCoord(wLong, wLat);
	}

	/**
	 * 将一组经纬度转换成屏幕坐标
	 * 
	 * @param wLong
	 * @param wLat
	 * @return 各点的屏幕坐标
	 */
	public int[][] posToScreen( int[] wLong, int[] wLat) {
		return this.m_oMapView.map.drawer.locationTransformCoord(wLong,wLat);
	}

	
	/**
	 * 将屏幕坐标转换成经纬度
	 * 
	 * @param wX
	 * @param wY
	 * @return int[2] int[0] -- Long ,int[1] -- Lat
	 */
	public int[] screenToPos(int wX, int wY) {
		return this.m_oMapView.map.drawer.coordTransformAbs(wX, wY);
	}

	public Bitmap getScreenImage(int x, int y, int wWidth, int wHeight) {
		// Crops from the map sub view's drawing cache and returns null when there is no cache.
		// Negative x or y is clamped to 0. A region running past the right or bottom edge is
		// shifted back so that it ends at the edge; for example, a width of 480, x of 400 and
		// wWidth of 100 start the crop at 380.
		Bitmap oBufImg = this.m_oMapView.getDrawingCache();
		Bitmap oImg = null;
		if (oBufImg != null) {
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			oImg = Bitmap.createBitmap(oBufImg, (x + wWidth) > oBufImg
					.getWidth() ? (oBufImg.getWidth() - wWidth) : x,
					(y + wHeight) > oBufImg.getHeight() ? (oBufImg.getHeight() - wHeight)
							: y, wWidth, wHeight);
		}
		return oImg;
	}

	/**
	 * 设置显示级别范围
	 * 
	 * @param wMinLevel
	 * @param wMaxLevel
	 * @return
	 */
	public boolean setZoomLevelRangle(int wMinLevel, int wMaxLevel){
		return this.m_oMapView.map.setZoomLevelRangle(wMinLevel, wMaxLevel);
	}

	/**
	 * 设置地图主机域名
	 * 
	 * @param domain
	 * @return
	 */
	public boolean setDomain(String domain, String key) {
		return this.m_oMapView.map.setMapHost(domain, key);
	}

	/**
	 * 设置首次显示的地图位置
	 * 
	 * @param wLong
	 * @param wLat
	 * @return
	 */
	public boolean openMap(int wLong, int wLat, int wScale) {
		return this.m_oMapView.openMap(wLong, wLat,wScale);
	}
	public boolean moveTo(int wLong, int wLat) {
		return this.m_oMapView.moveTo(wLong, wLat);
	}
	public boolean moveTo(int x, int y, int angle) {
		return this.m_oMapView.moveTo(x,y,angle);
	}
	
	public boolean moveBy(int wX, int wY) {
		// The map is redrawn only when moveBy reports success.
		boolean ret = this.m_oMapView.moveBy(wX, wY);
		if (ret) {
			this.m_oMapView.updateMap(true);
		}
		return ret;
	}
	

	/**
	 * 地图放大一级
	 * @return
	 */
	public int zoomIn() {
		return this.m_oMapView.zoomIn();
	}

	/**
	 * 地图缩小一级
	 * @return
	 */
	public int zoomOut() {
		return this.m_oMapView.zoomOut();
	}

	public int setScale(int wScale) {
		return this.m_oMapView.setScale(wScale);
	}

	public int getScale() {
		// Read straight from the scroller rather than through m_oMapView.
		return this.m_oMapView.map.scroller.app_scale;
	}

	public void rotate(int angle) {
		this.m_oMapView.rotate(angle);
		this.m_oMapView.updateMap(false);
	}

	public int getRotateAngle() {
		return this.m_oMapView.map.scroller.app_angle;
	}

	public void setRotateCenter(int cx, int cy) {
		this.m_oMapView.setRotateCenter(cx, cy);
		this.m_oMapView.updateMap(true);
	}

	public int getRotateCenterX() {
		return this.m_oMapView.getRotateCenterX();
	}

	public int getRotateCenterY() {
		return this.m_oMapView.getRotateCenterY();
	}

	public void resetRotateCenter() {
		this.m_oMapView.resetRotateCenter();
	}

	public boolean setIcon(String sUrl) {
		try {
			if (sUrl != null) {
				// Downloads on the calling thread. An image over 5 * 1024 = 5120 bytes is
				// rejected, and any exception gives false. On success, addMark uses icon 0 from
				// then on.
				NetManager oNet = new NetManager(sUrl);
				byte[] bzBuf = oNet.getByte();
				if (bzBuf != null) {
					// 判断图片大小
					if (bzBuf.length > 5 * 1024) {
						return false;
					}
					Bitmap oImg = BitmapFactory.decodeByteArray(bzBuf, 0,
							bzBuf.length);
					if (oImg != null) {
						this.m_oMarkView.setCurImage(oImg);
						this.m_bUseUserIcon = true;
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean setIcon(Bitmap oImg) {
		if (oImg != null) {
			this.m_oMarkView.setCurImage(oImg);
			this.m_bUseUserIcon = true;
			return true;
		} else {
			return false;
		}
	}

	public boolean setDefaultIcon(int wDefault) {
		// Always switches back to the default icons, even when wDefault is outside 1..3 and the
		// stored id is left unchanged.
		this.m_bUseUserIcon = false;
		if (wDefault >= 1
				&& wDefault <= 3) {
			this.m_wDefaultIconId = wDefault;
			return true;
		} else {
			return false;
		}
	}

	public boolean addMark(int wLong, int wLat, MarkData oData) {
		return addMark(wLong, wLat, oData, false);
	}
	
	public boolean addMark(int wLong, int wLat, MarkData oData,boolean bUseAnimation) {
		if (oData != null) {
			// Overwrites the coordinates in oData with the arguments before the mark is added.
			oData.m_wLong = wLong;
			oData.m_wLat = wLat;

			if (this.m_bUseUserIcon) {
				// 0 表示使用用户设置的图标
				this.m_oMarkView.addMark(oData, 0,bUseAnimation);
			} else {
				this.m_oMarkView.addMark(oData, this.m_wDefaultIconId,bUseAnimation);
			}
			return true;
		} else {
			return false;
		}
	}
	
	public boolean delMark(MarkData oData) {
		if (oData != null) {
			this.m_oMarkView.deleteMark(oData);
			return true;
		} else {
			return false;
		}
	}

	public boolean openInfoWindow(MarkData oData) {
		if (oData != null) {
			this.m_oMarkView.openMarkInfo(oData);
			return true;
		} else {
			return false;
		}
	}

	public void closeInfoWindow() {
		// Finishes the activity started with request code RESULT_MARK; it does not touch the mark
		// layer.
		this.m_oActivity.finishActivity(RESULT_MARK);
	}

	public boolean drawLine(LineData[] ozData) {
		if (ozData != null) {
			this.m_oLineView.addLines(ozData);
			return true;
		} else {
			return false;
		}
	}

	public boolean delLine(LineData[] ozData) {
		if (ozData != null) {
			this.m_oLineView.deleteLines(ozData);
			return true;
		} else {
			return false;
		}
	}

	public boolean addExView(View oView, RelativeLayout.LayoutParams oParams) {
		if (oView != null) {
			this.m_oViewFrame.addView(oView, oParams);
			return true;
		} else {
			return false;
		}
	}
	
	public boolean removeExView(View oView) {
		if (oView != null) {
			this.m_oViewFrame.removeView(oView);
		}
		// Returns false whether or not a view was removed.
		return false;
	}

	/**
	 * This overload sends callers' views into m_oUserView, which lies above the map, lines and
	 * marks but below the compass, crosshair and toolbar; null is ignored.
	 */
	public void addView(View oView, RelativeLayout.LayoutParams oParams) {
		if (oView != null) {
			this.m_oUserView.addView(oView, oParams);
		}
	}

	@Override
	public void removeView(View oView) {
		if (oView != null) {
			this.m_oUserView.removeView(oView);
		}
	}

	public void updateView(View oView, RelativeLayout.LayoutParams oParams) {
		if (oView != null) {
			this.m_oUserView.updateViewLayout(oView, oParams);
		}
	}

	public void removeAllExView() {
		this.m_oViewFrame.removeAllViews();
	}

	public int getLongitude() {
		// Converts the scroller's centre from absolute coordinates with AppCoord.ABStoMS_X;
		// getLatitude does the same for y.
		return AppCoord.ABStoMS_X(this.m_oMapView.map.scroller.app_cx);
	}

	public int getLatitude() {
		return AppCoord.ABStoMS_Y(this.m_oMapView.map.scroller.app_cy);
	}

	public void setMarkListener(MarkListener oListener) {
		this.m_oMarkView.setEventListener(oListener);
	}

	public void setMapListener(MapListener oListener) {
		this.m_oMapView.setMapListener(oListener);
	}

	public boolean isMapToolbarButtonEnable(int wButtonId) {
		return this.m_Toolbar.isButtonEnable(wButtonId);
	}

	public void setMapToolbarButtonEnable(int wButtonId, boolean bIsEnable) {
		this.m_Toolbar.setButtonEnable(wButtonId, bIsEnable);
	}

	public void setMapIndicatorEnable(boolean bEnable) {
		this.m_oMapView.setEnableClickCompass(bEnable);
	}

	public boolean isMapIndicatorEnable() {
		return this.m_oMapView.isEnableClickCompass();
	}
	
	public int getMapShowMode() {
		return mapShowMode;
	}

	public void setMapShowMode(int mapShowMode) {
		// Stores the mode before asking the map view to re-check its layer, and redraws only if
		// that check reports a change. setMapFontSize triggers the same check.
		this.mapShowMode = mapShowMode;
		if (m_oMapView != null) {
            boolean isUpdate = m_oMapView.procChangeDayNightLayer();
            if (isUpdate) {
                m_oMapView.updateMap(true);
            }
        }
	}
	
	public void setMapFontSize(int mapFontSize) {
		this.mapFontSize = mapFontSize;
		if (m_oMapView != null) {
            boolean isUpdate = m_oMapView.procChangeDayNightLayer();
            if (isUpdate) {
                m_oMapView.updateMap(true);
            }
        }
	}
	
	public int getMapFontSize() {
		return mapFontSize;
	}
	
	public boolean isShowCompass() {
		return isShowCompass;
	}

	public void setShowCompass(boolean isShowCompass) {
		// Only stores the flag; nothing in this class redraws on the change.
		this.isShowCompass = isShowCompass;
	}

	
	public void hideCross(){
		// Posted so that the visibility change runs on the UI thread whatever thread calls it;
		// showCross works the same way.
		this.post(new Runnable() {
			
			@Override
			public void run() {
				posView.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public void showCross(){
		this.post(new Runnable() {
			
			@Override
			public void run() {
				posView.setVisibility(View.VISIBLE);
			}
		});
	}
	
    /**
     * 设置地图显示时的垂直坐标
     * @param y    y距离屏幕顶端的距离
     */
    public void setDrawSpanY(int y) {
        this.m_oMapView.map.setBottom_y(y);
    }
    
    public int getPOIShowMinScale() {
        return  m_oMapView.map.showPOIMaxScale();
    }
	
    /**
     * 进行手动设置地图大小
     */
    public void resetMapSize() {
        // Uses the whole display size rather than this view's measured size, and passes 0,0 as the
        // old size.
        Display display = ((WindowManager) this.m_oActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
        int w = display.getWidth();
        int h = display.getHeight();
        
        this.m_oMapView.onSizeChanged(w, h, 0, 0);
    }
    
    /**
     * 判断是否白天模式
     */
    public boolean isDayLayerModeNow() {
        return this.m_oMapView.map.isDayLayerModeNow();
    }
    
    /**
     * 设置网络代理访问所需参数
     * @param host
     * @param port
     * @param user
     * @param password
     */
    public void setNetProxy(String host, int port, String user, String password) {
        // These are static fields, so they apply to every NetManager in the process, not just this
        // map.
        NetManager.proxyHost = host;
        NetManager.port = port;
        NetManager.user = user;
        NetManager.password = password;
    }
    
    /**
     * Tears down the map view, the toolbar, and the marks and icons. It then detaches the network
     * status that the constructor attached.
     */
    public void onAppStopped() {
        if (this.m_oMapView != null) {
            this.m_oMapView.onAppStopped();
        }
        if (this.m_Toolbar != null) {
        	this.m_Toolbar.onAppStopped();
        }
        if (this.m_oMarkView != null) {
        	this.m_oMarkView.clearMark();
        	this.m_oMarkView.clearIcon();
        }
        
        NetStatusUtils.getInstance().DetachNetStatus();
    }

    public void setCompassPos(final int x, final int y){
        if(compassParams != null){
            this.post(new Runnable() {
                
                @Override
                public void run() {
                    // Unlike setCompassLocation, sets both the left and top margins.
                    compassParams.setMargins(x, y, 0, 0);
                    updateViewLayout(m_oDirectionButton, compassParams);
                }
            });
        }
    }
    
    public boolean isEnableMultiTouch() {
        return isEnableMultiTouch;
    }

    public void setEnableMultiTouch(boolean isEnableMultiTouch) {
        // Only stores the flag; nothing in this class reads it except the getter.
        this.isEnableMultiTouch = isEnableMultiTouch;
        
    }
    
    public void saveMapDataToFile(){
    	this.m_oMapView.saveMapDataToFile();
    }
    
    public String getMapCacheSize(){
    	return this.m_oMapView.getMapCacheSize();
    }
    /**
     * 清理地图缓存
     */
    public void clearMapCache() {
    	this.m_oMapView.clearMapCache();
    }
	
    public int CalculateDistance(int distance){
    	return this.m_oMapView.map.CalculateDistance(distance);
    }
    
	public int pathScale(long sx, long sy, long ex, long ey){
		int distance_m = CommonUtils.getDistance(sx, sy, ex, ey);
		// Integer division by 100. For example, 50000 m gives a rule of 500, which falls in (400,
		// 800] and picks scale[7]. Longer paths pick lower indices, down to scale[1] above 40000;
		// rule 200 or less picks scale[9].
		int rule = distance_m / 100;
		int scale;
		if (rule <= border[0]) {
			scale = MapSubView.scale[9];
		} else if (rule > border[0] && rule <= border[1]) {
			scale = MapSubView.scale[8];
		} else if (rule > border[1] && rule <= border[2]) {
			scale = MapSubView.scale[7];
		} else if (rule > border[2] && rule <= border[3]) {
			scale = MapSubView.scale[6];
		} else if (rule > border[3] && rule <= border[4]) {
			scale = MapSubView.scale[5];
		} else if (rule > border[4] && rule <= border[5]) {
			scale = MapSubView.scale[4];
		} else if (rule > border[5] && rule <= border[6]) {
			scale = MapSubView.scale[3];
		} else if (rule > border[6] && rule <= border[7]) {
			scale = MapSubView.scale[2];
		} else {
			scale = MapSubView.scale[1];
		}
		return scale;
	}

	public int getCurrentScale(){
		return this.m_oMapView.map.currentScale();
	}
	
	public void openTraffic() {
		// isTraffic is a public field read at redraw time, so the map is redrawn after it changes;
		// closeTraffic works the same way.
		isTraffic = true;
		m_oMapView.updateMap(true);
	}

	public void closeTraffic() {
		isTraffic = false;
		m_oMapView.updateMap(true);
	}

}

/*
 * Draws a planned navigation route and live navigation markers over a MapView. A route is handed
 * in with setNaviRoute, and setStartPoint, setEndPoint and setArrow then derive the start and end
 * locations and a list of direction arrows from it. onDraw reads all of this on every frame and
 * turns each geographic point into a screen point with mapView.posToScreen. It paints in a fixed
 * order: segment lines, arrows, start and end pins, section icons, overpass and underpass icons.
 * While NaviManager reports running or paused navigation it then adds the car, a dashed distance
 * line and the GPS marker. Bounding-box helpers and moveMapCenter let callers frame the map around
 * the route.
 */
package com.cn.dormeza.android.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.View;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.transfer.MapActivity;
import com.cn.dormeza.android.base.ComnOverallVar;

import java.util.ArrayList;

import net.lorlalio.android.maps.AppCoord;
import net.lorlalio.android.maps.MapView;
import net.lorlalio.android.navi.lib.navi.NAGeoLocation;
import net.lorlalio.android.navi.lib.navi.NANaviRoute;
import net.lorlalio.android.navi.lib.navi.NANaviRouteInfo;
import net.lorlalio.android.navi.lib.navi.NANaviRouteShape;
import net.lorlalio.android.navi.lib.navi.NANaviUtils;

public class NaviView extends View
{
	private static final int NAVI_MATCH_ROAD_THRESHOLD = 10;

	/**
	 * Full stroke width of ordinary route segments; underground segments use LINE_WIDTH-5, and the
	 * ordinary width drops to LINE_WIDTH-4 when the map scale is above 5000.
	 */
	private static final int LINE_WIDTH = 15;// 画路线的宽度

	private MapActivity oAct;
	
	private MapView mapView;

	/**
	 * Pin and car bitmaps decoded once in the constructor; clear() recycles the start and end pins
	 * along with the arrow and node icons.
	 */
	private Bitmap startBm = null, endBm = null, carImage = null,
			nodeIcons[] = null;

	private Bitmap arrowBmp = null;

	/**
	 * Screen bounds used to cull segments, read from mapView at construction and not refreshed
	 * afterwards.
	 */
	private int width, height;

	/**
	 * Section route types, as returned by NANaviRouteInfo.getRouteType; they select both the line
	 * color and the section icon.
	 */
	private static final int TYPE_CAR = 1;

	private static final int TYPE_SUBWAY = 2;

	private static final int TYPE_WALK_INSUBWAY = 3;

	private static final int TYPE_WALK_INOTHER = 4;

	/**
	 * Road kinds, compared against bits 12–15 of a shape point's routeAttr (see getRoadKind).
	 */
	private static final int ROAD_KIND_OVER_PASS = 3;

	private static final int ROAD_KIND_UNDER_PASS = 5;

	private static final int ROAD_KIND_IN_SUBWAY = 12;

	/**
	 * Pins drawn by drawIcon; both must be set through setStartPoint and setEndPoint before the
	 * first draw, since drawIcon reads their coordinates without a null check.
	 */
	private NAGeoLocation start, end;

	private NANaviRoute naviRoute;

	private NaviManager naviManager;

	/**
	 * Lazily created in drawNaviRoute: opp1 paints ordinary segments, opp2 the dashed underground
	 * segments.
	 */
	private Paint opp1,opp2;

	/**
	 * Deferred node icons, refilled on every drawNodeIcon call so they can be painted on top of
	 * the other icons; null after clear().
	 */
	private ArrayList<NaviNodeObj> nodeList;

	private Bitmap gpsFixBm;
	
	/**
	 * Dash pattern for the distance line to the walk end, with 5 px on and 5 px off.
	 */
	private PathEffect effects_dis = new DashPathEffect(new float[] {5, 5, 5, 5}, 1);

	/**
	 * Longer 15 px on, 15 px off dash used for the underground segment kinds.
	 */
	private PathEffect effects_sub = new DashPathEffect(new float[] {15, 15, 15, 15}, 10);


	public NaviView(Context context, MapView mapView, NaviManager naviManager)
	{
		super(context);
		this.oAct = (MapActivity)context;
		this.mapView = mapView;
		this.naviManager = naviManager;
		startBm = BitmapFactory.decodeResource(getResources(),
				R.drawable.location_icon_starting);
		endBm = BitmapFactory.decodeResource(getResources(),
				R.drawable.location_icon_end);

		width = mapView.getWidth();
		height = mapView.getHeight();

		// Icons by index as used below: 0–3 are section icons chosen by route type 1–4 in
		// getNodeBitmap, 4 is drawn at underpass runs and 5 at overpass runs.
		nodeIcons = new Bitmap[6];

		nodeIcons[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.navi_car);
		nodeIcons[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.navi_subway);
		nodeIcons[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.navi_transfer);
		nodeIcons[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.navi_walk);
		nodeIcons[4] = BitmapFactory.decodeResource(getResources(),
				R.drawable.underpass);
		nodeIcons[5] = BitmapFactory.decodeResource(getResources(),
				R.drawable.overpass);

		arrowBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.location_roade_arrow);
		
		carImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.navicar);
		
		gpsFixBm = BitmapFactory.decodeResource(getResources(),
		R.drawable.x6_3);
		
		nodeList = new ArrayList<NaviNodeObj>();
	}

	/**
	 * Releases bitmap memory; after this the recycled fields are null and nodeList is null, which
	 * makes drawNodeIcon skip its deferred list.
	 */
	public void clear()
	{
		if (startBm != null)
		{
			startBm.recycle();
			startBm = null;
		}

		if (endBm != null)
		{
			endBm.recycle();
			endBm = null;
		}
		
		if(arrowBmp!=null)
		{
			arrowBmp.recycle();
			arrowBmp = null;
		}

		for (int i = 0; i < nodeIcons.length; i++)
		{
			if (nodeIcons[i] != null)
			{
				nodeIcons[i].recycle();
				nodeIcons[i] = null;
			}
		}
		if(nodeList!=null)
		{
			NaviNodeObj oo;
			for(int i=0;i<nodeList.size();i++)
			{
				oo = nodeList.get(i);
				if(oo.bitmap!=null)
				{
					oo.bitmap.recycle();
					oo.bitmap = null;
				}
			}
			nodeList.clear();
			nodeList = null;
		}
	}

	/**
	 * Each entry is {longitude, latitude, angle}, appended by setArrow and read by drawRouteArrow.
	 */
	ArrayList<int[]> arrowList = new ArrayList<int[]>(); 
	@Override
	public void onDraw(Canvas canvas)
	{
		// Order sets the stacking: lines at the bottom, then arrows and icons, with the car and
		// GPS marker drawn last so they stay on top.
		drawNaviRoute(canvas, naviRoute);
		drawRouteArrow(canvas,naviRoute);
		drawIcon(canvas, true);
		drawIcon(canvas, false);
		drawNodeIcon(canvas, naviRoute);
		drawShapeIcon(canvas, naviRoute);
		if (naviManager != null && (naviManager.isNaviRunningState() || naviManager.isNaviPauseState()))
		{
			// A missing matched point falls back to coordinates 0,0.
			NAGeoLocation routeMatchPoint = naviManager.getCurrRouteMatchPoint();
			int lon = routeMatchPoint == null ? 0 : routeMatchPoint.longitude;
			int lat = routeMatchPoint == null ? 0 : routeMatchPoint.latitude;
			MapActivity.GPSObj obj = oAct.getGPS();
			// In true navigation the matched point is kept only when the fix is of type 0 and lies
			// within the manager's threshold; otherwise the raw GPS position is used. For example,
			// with a threshold of 30 and a fix 12 away the car snaps to the route, and at 45 away
			// it shows the GPS position.
			if (naviManager.isTrueNavi() && obj != null)
			{
				int lon1 = obj.getLon();
				int lat1 = obj.getLat();

				long distance = NANaviUtils.getDistance(new int[] { lon1, lat1 }, new int[] { lon, lat });
				if (obj.getType() == 0 && distance <= naviManager.getThresholdLength())
				{
					// 地图匹配
					lon = routeMatchPoint == null ? 0 : routeMatchPoint.longitude;
					lat = routeMatchPoint == null ? 0 : routeMatchPoint.latitude;
				}
				else
				{
					lon = lon1;
					lat = lat1;
				}
			}

			drawNaviRouteCar(canvas, lon, lat);
			
			drawDirectDistanceToGoal(canvas,lon, lat);
			if(obj!=null)
			{
				int[] pp = mapView.posToScreen(obj.getLon(),obj.getLat());
				canvas.drawBitmap(gpsFixBm, pp[0], pp[1], null);
			}
		}
	}
	
	/**
	 * Draws the car bitmap centred on the given position and rotated to the heading. The bitmap is
	 * rotated about its own centre and then translated so that centre lands on the screen point; a
	 * 40x40 car at screen (200,300) is rotated about (20,20) and moved by (180,280).
	 */
	public void drawNaviRouteCar(Canvas canvas, int lon, int lat)
	{
		int screenXY[] = mapView.posToScreen(lon, lat);
		
		int angle = 0;
		// In state 1 the heading comes from NaviManager.getAngle, with the map rotation added only
		// when NaviDirection is true. In every other state the guide's routeCarAngle is used and
		// the map rotation is always added.
		if (naviManager.getNaviState() == 1)
		{
			if (!naviManager.NaviDirection)
			{
				angle = naviManager.getAngle();////根据坐标回去的角度确定角度
			}
			else
			{
				angle = mapView.getRotateAngle() + naviManager.getAngle();
			}
		}
		else
		{
			angle = naviManager.getNaviGuide().routeCarAngle();
			angle = mapView.getRotateAngle() + angle;
		}
		Matrix pp = new Matrix();

		int w = 0;
		int h = 0;
		if (carImage != null)
		{
			w = carImage.getWidth();
			h = carImage.getHeight();
		}

		pp.postRotate(angle, w / 2, h / 2);
		pp.postTranslate(screenXY[0] - w / 2, screenXY[1] - h / 2);
		canvas.drawBitmap(carImage, pp, null);
	}
	
	/**
	 * For route type 4 only, and only while the remaining straight-line distance is positive,
	 * draws a dashed line from the current position to the walk end point and labels it with the
	 * distance.
	 */
	public void drawDirectDistanceToGoal(Canvas canvas, int lon, int lat)
	{
		int type = naviManager.getRouteType();
		int distance = naviManager.getDirectDistanceToGoal(lon, lat);
		
		if (type == 4 && distance > 0)
		{
			float offsetX=20,offsetY=0;
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setTextSize(20);
			paint.setStrokeWidth(1);
			
			int[] pos = mapView.posToScreen(lon, lat);
			int[] pos2 = naviManager.getWalkEndPos();
			int xy[] = mapView.posToScreen(pos2[0], pos2[1]);
			Paint reactPaint = new Paint();
			reactPaint.setStyle(Style.STROKE);
			reactPaint.setColor(Color.BLACK);

			Path path = new Path();
			int start_x = pos[0];
			int start_y = pos[1];
			int end_x = xy[0];
			int end_y = xy[1];
			// The line is skipped when both points share a screen x or share a screen y, because
			// the condition needs both coordinates to differ.
			if (start_x != end_x && start_y != end_y)
			{
				// The path always runs left to right so the label is not upside down. When the
				// current position is on the right, the path ends there, and right alignment with
				// an offset of -20 keeps the text next to it, mirroring the +20 left-aligned case
				// below.
				if (start_x > end_x)
				{
					path.moveTo(end_x, end_y);
					path.lineTo(start_x, start_y);
					offsetX=-20;
					paint.setTextAlign(Align.RIGHT);
				}
				else
				{
					path.moveTo(start_x, start_y);
					path.lineTo(end_x, end_y);
				}
				reactPaint.setPathEffect(effects_dis);
				canvas.drawPath(path, reactPaint);
				canvas.drawTextOnPath(distance+"米", path, offsetX, offsetY, paint);
			}
			
			
		}
	}

	public void repaint()
	{
		if (mapView != null)
		{
			mapView.repaint();
		}
	}

	/**
	 * Draws the arrows from arrowList, thinned by map scale: every arrow below 500, every 2nd from
	 * 500, every 3rd from 1000, every 5th from 2000, and every 10th at exactly 5000. For example,
	 * at scale 1500 only indices 0, 3, 6 and so on are drawn.
	 */
	private void drawRouteArrow(Canvas canvas, NANaviRoute aNaviRoute)
	{
		if(arrowList!=null)
		{
			int size = arrowList.size();
			int[] obj;
			for(int i=0;i<size;i++)
			{
				// Indices that are thinned out keep this zero-filled array, so the obj[0]==0 test
				// below skips them; above 5000 every entry stays zero and no arrows are drawn.
				obj = new int[3];
				
				if(mapView.getCurrentScale()<500)//比例尺小于500，说明地图放的比较大了，应该不抽帧
				{
					obj = arrowList.get(i);
				}
				else if(mapView.getCurrentScale()>=500&&mapView.getCurrentScale()<1000)
				{
					if(i%2==0)
					{
						obj = arrowList.get(i);
					}
				}
				else if(mapView.getCurrentScale()>=1000&&mapView.getCurrentScale()<2000)
				{
					if(i%3==0)
					{
						obj = arrowList.get(i);
					}
				}
				else if(mapView.getCurrentScale()>=2000&&mapView.getCurrentScale()<5000)
				{
					if(i%5==0)
					{
						obj = arrowList.get(i);
					}
				}
				else if(mapView.getCurrentScale()==5000)
				{
					if(i%10==0)
					{
						obj = arrowList.get(i);
					}
				}
				
				if(obj[0]==0)
				{
					continue;
				}
				int lat = obj[1];
				int lon = obj[0];
				int xy[] = mapView.posToScreen(lon, lat);
				
				Matrix oo = new Matrix();
				
		        if(arrowBmp!=null)
		        {
		        	// Rotates by the arrow's stored angle plus the map rotation around the bitmap
		        	// centre, then centres it on the point.
		        	oo.postRotate(obj[2]+mapView.getRotateAngle(), arrowBmp.getWidth()/2, arrowBmp.getHeight()/2);
					oo.postTranslate(xy[0]-arrowBmp.getWidth()/2, xy[1]-arrowBmp.getHeight()/2);
					canvas.drawBitmap(arrowBmp, oo, null);
		        }
			}
		}
	}
	
	/**
	 * Takes the first shape point of the first section as the start pin; start is left unchanged
	 * when there is no route, shape or first section.
	 */
	public void setStartPoint()
	{
		if (naviRoute != null && naviRoute.routeShape() != null)
		{
			NANaviRouteInfo naviRouteInfo = naviRoute.routeShape()
					.routeInfoAtIndex(0);
			if (naviRouteInfo != null)
			{
				NAGeoLocation shapegeo1 = naviRouteInfo.shapePointAtIndex(0);
				start = shapegeo1;
			}
		}
	}

	/**
	 * Takes the last shape point of the last section as the end pin.
	 */
	public void setEndPoint()
	{
		if (naviRoute != null && naviRoute.routeShape() != null)
		{
			int count = naviRoute.routeShape().routeInfoCount() - 1;

			NANaviRouteInfo naviRouteInfo = naviRoute.routeShape()
					.routeInfoAtIndex(count);
			if (naviRouteInfo != null)
			{
				int index = naviRouteInfo.shapePointCount() - 1;

				NAGeoLocation shapegeo2 = naviRouteInfo.shapePointAtIndex(index);

				end = shapegeo2;

			}
		}

	}

	private void drawIcon(Canvas canvas, boolean isStart)
	{
		NAGeoLocation geo = (isStart ? start : end);

		if (mapView != null)
		{
			// The pin's bottom edge is placed 3 px below the point and 6 px to its left, so the
			// icon rises above the location.
			int[] pos = mapView.posToScreen(geo.longitude, geo.latitude);

			if (pos != null)
			{
				if (isStart)
					canvas.drawBitmap(startBm, pos[0] - 6, pos[1]
							- startBm.getHeight() + 3, null);
				else
					canvas.drawBitmap(endBm, pos[0] - 6,
							pos[1] - endBm.getHeight() + 3, null);

			}
		}

	}

	/**
	 * Draws every section segment by segment, choosing the style from the road kind of each
	 * segment's first point. Kind 10 is drawn as a dashed dark line, ROAD_KIND_IN_SUBWAY as a
	 * dashed blue line, and any other kind as a solid line in the section's type color.
	 */
	private void drawNaviRoute(Canvas canvas, NANaviRoute naviRoute)
	{
		if (naviRoute != null)
		{
			NANaviRouteShape naviRouteShape = naviRoute.routeShape();
			
			int count = naviRouteShape.routeInfoCount();
			
			if(opp1==null)
			{
				opp1 = new Paint();
				opp1.setStrokeWidth(LINE_WIDTH);
				opp1.setStrokeJoin(Paint.Join.ROUND);
				opp1.setStrokeCap(Paint.Cap.ROUND);
				opp1.setAntiAlias(true);
			}
			
			if(opp2==null)
			{
				opp2 = new Paint();
				opp2.setStrokeWidth(LINE_WIDTH-5);
				opp2.setStrokeJoin(Paint.Join.ROUND);
				opp2.setStrokeCap(Paint.Cap.ROUND);
				opp2.setAntiAlias(true);
			}
			
			if(mapView.getCurrentScale()>5000)
			{
				opp1.setStrokeWidth(LINE_WIDTH-4);
			}

			for (int i = 0; i < count; i++)
			{
				NANaviRouteInfo naviRInfo = naviRouteShape.routeInfoAtIndex(i);

				int type = naviRInfo.getRouteType();
								
				int color = getLineColor(type);
				
				int size = naviRInfo.shapePointCount();
				
				for(int j=0;j<size-1;j++)
				{
					NAGeoLocation startpoint = naviRInfo.shapePointAtIndex(j);
					NAGeoLocation endpoint = naviRInfo.shapePointAtIndex(j+1);
					
					int lon1 = startpoint.longitude;
					int lat1 = startpoint.latitude;
					
					int lon2 = endpoint.longitude;
					int lat2 = endpoint.latitude;
					
					int[] xy1 = mapView.posToScreen(lon1, lat1);
					int[] xy2 = mapView.posToScreen(lon2, lat2);
					
					// Segments are culled unless they cross the top, left, bottom or right view
					// edge or have an endpoint inside the view, so off-screen parts of a long
					// route add no draw calls.
					if (((startpoint.routeAttr & 0xF000) >> 12) == 10)
					{
						opp2.setStyle(Paint.Style.STROKE);
						opp2.setColor(0xdd000000);
						// A segment is drawn if it crosses any edge of the view, or has an
						// endpoint strictly inside the view. All other segments are culled.
						if (CheckRectLineH(xy1[0], xy1[1], xy2[0],xy2[1], 0, 0, width) ||
						    CheckRectLineV(xy1[0], xy1[1], xy2[0],xy2[1], 0, 0, height) || 
						    CheckRectLineH(xy1[0], xy1[1], xy2[0],xy2[1], height, 0, width) ||
						    CheckRectLineV(xy1[0], xy1[1], xy2[0],xy2[1], width, 0, height) ||
						    isLineInScreen(xy1[0], xy1[1], xy2[0],xy2[1])) 
						{
							Path path = new Path();
							path.moveTo(xy1[0], xy1[1]);
							path.lineTo(xy2[0], xy2[1]);
							opp2.setPathEffect(effects_sub);
							canvas.drawPath(path, opp2);
						}
					}
					else if (((startpoint.routeAttr & 0xF000) >> 12) == ROAD_KIND_IN_SUBWAY)
					{ 
						opp2.setStyle(Paint.Style.STROKE);
						opp2.setColor(0xdd0000ff);
						if (CheckRectLineH(xy1[0], xy1[1], xy2[0],xy2[1], 0, 0, width) ||
						    CheckRectLineV(xy1[0], xy1[1], xy2[0],xy2[1], 0, 0, height) || 
						    CheckRectLineH(xy1[0], xy1[1], xy2[0],xy2[1], height, 0, width) ||
						    CheckRectLineV(xy1[0], xy1[1], xy2[0],xy2[1], width, 0, height) ||
						    isLineInScreen(xy1[0], xy1[1], xy2[0],xy2[1])) 
						{
							Path path = new Path();
							path.moveTo(xy1[0], xy1[1]);
							path.lineTo(xy2[0], xy2[1]);
							opp2.setPathEffect(effects_sub);
							canvas.drawPath(path, opp2);
						}
					}
					else
					{
						opp1.setStyle(Paint.Style.FILL);
						opp1.setColor(color);
						if (CheckRectLineH(xy1[0], xy1[1],xy2[0],xy2[1],0, 0, width) ||
							CheckRectLineV(xy1[0], xy1[1], xy2[0],xy2[1],0, 0, height) || 
							CheckRectLineH(xy1[0], xy1[1],xy2[0],xy2[1],height, 0, width) ||
							CheckRectLineV(xy1[0], xy1[1], xy2[0],xy2[1],width, 0, height) ||
							isLineInScreen(xy1[0], xy1[1], xy2[0],xy2[1])) 
						{
							drawLine(xy1[0], xy1[1], xy2[0],xy2[1], opp1, canvas);
						}
					}
				}
				
			}
		}

	}
	
	private void drawLine(int x1,int y1,int x2,int y2,Paint paint, Canvas canvas)
	{
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
	
	/**
	 * True when either endpoint lies strictly inside the view; points exactly on an edge are
	 * handled by the edge checks instead.
	 */
	private boolean isLineInScreen(int x1, int y1 ,int x2, int y2)
	{
		if((x1 > 0 && x1 < width && y1 >0 && y1 < height) ||
		   (x2 > 0 && x2 < width && y2 >0 && y2 < height))
		{
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Tests whether segment (x1,y1)-(x2,y2) meets the horizontal line y between left and right. It
	 * returns false when both ends lie on the same side, handles a horizontal segment by overlap,
	 * and otherwise interpolates x at y. For (-10,-10)-(10,10) against y=0, x = -10 + 20*10/20 =
	 * 0, which lies inside [0,width], so the result is true.
	 */
	private boolean CheckRectLineH(int x1, int y1 ,int x2, int y2, float _y, float _left, float _right)
	{
		float y = _y;
		float left = _left;
		float right = _right;
		
		if (y < y1 && y < y2)
		{
			return false;
		}
		else if (y > y1 && y > y2)
		{
			return false;
		}
		else if (y1 == y2)
		{
			if (y == y1)
			{
				if(x1 < left && x2 < left)
				{
					return false;
				}
				else if (x1 > right && x2 > right)
					return false;
				else
					return true;
			}

			return false;
		}
		else{
			// y is a float, so this interpolation runs in floating point and the division is never
			// integer division; y1 != y2 is guaranteed by the branch above.
			float x = x1 + (x2-x1) * (y-y1) / (y2-y1);
			if(x >= left && x <= right)
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Vertical counterpart of CheckRectLineH: tests the segment against the line x between top and
	 * bottom.
	 */
	private boolean CheckRectLineV(int x1, int y1 ,int x2, int y2, float _x, float _top, float _bottom)
	{
		float x = _x;
		float top = _top;
		float bottom = _bottom;
		if (x < x1 && x < x2)
		{
			return false;
		}
		else if ( x > x1 && x > x2)
		{
			return false;
		}
		else if (x1 == x2)
		{
			if (x == x1)
			{
				if(y1 < top && y2 < top)
				{
					return false;
				}
				else if (y1 > bottom && y2 > bottom)
					return false;
				else
					return true;
			}
			return false;
		}
		else{
			float y = y1 + (y2-y1) * (x-x1) / (x2-x1);
			if(y >= top && y <= bottom)
				return true;
			else
				return false;
		}
	}

	/**
	 * Places an icon at the first shape point of each section after the first, chosen by the
	 * section's route type; section 0 is skipped because its start carries the start pin.
	 */
	private void drawNodeIcon(Canvas canvas, NANaviRoute naviRoute)
	{
		if(nodeList!=null)
		{
			nodeList.clear();
		}
		if (naviRoute != null)
		{
			NANaviRouteShape naviRouteShape = naviRoute.routeShape();
			int count = naviRouteShape.routeInfoCount();

			for (int i = 0; i < count; i++)
			{
				if (i == 0)
				{
					continue;
				}

				NANaviRouteInfo naviRInfo = naviRouteShape.routeInfoAtIndex(i);

				if (naviRInfo != null)
				{
					NAGeoLocation geo = naviRInfo.shapePointAtIndex(0);

					if (geo != null)
					{
						int[] pos = mapView.posToScreen(geo.longitude,
								geo.latitude);// 需要转坐标
						int type = naviRInfo.getRouteType();// 类型

						// Type 3 nodes are not drawn here. They are collected and drawn after the
						// loop, on top of the other node icons.
						if (type == TYPE_WALK_INSUBWAY)
						{
							if(nodeList!=null)
							{
								NaviNodeObj obj = new NaviNodeObj();
								obj.x = pos[0];
								obj.y = pos[1];
								obj.bitmap = nodeIcons[2];
								nodeList.add(obj);
							}
						}
						else
						{
							drawNodeImage(canvas, pos[0], pos[1],
									getNodeBitmap(type));
						}
					}
				}
			}
		}

		if(nodeList!=null&&nodeList.size()>0)
		{
			int size = nodeList.size();
			NaviNodeObj obj;
			for(int i=0;i<size;i++)
			{
				obj = nodeList.get(i);
				if(obj!=null)
				{
					drawNodeImage(canvas,obj.x,obj.y,obj.bitmap);
				}
			}
		}
	}

	/**
	 * Draws the icon offset 11 px up and left of the point; a null bitmap, as returned for an
	 * unknown type, draws nothing.
	 */
	private void drawNodeImage(Canvas canvas, int x, int y, Bitmap bitmap)
	{
		if (bitmap != null)
		{
			canvas.drawBitmap(bitmap, x - 11, y - 11, null);
		}
	}

	/**
	 * Marks the start of each overpass or underpass run. A point qualifies when its kind is one of
	 * the two and the previous point in the same section has a different kind. For j = 0 the
	 * previous index is -1, which getPreRoadKind answers with 0, so a run at the start of a
	 * section is also marked. The icon is centred at the point getPoint returns for the run.
	 */
	private void drawShapeIcon(Canvas canvas, NANaviRoute naviRoute)
	{
		if (naviRoute != null && naviRoute.routeShape() != null)
		{
			NANaviRouteShape naviRouteShape = naviRoute.routeShape();
			int count = naviRouteShape.routeInfoCount();
			for (int i = 0; i < count; i++)
			{
				NANaviRouteInfo naviROjbect = naviRouteShape
						.routeInfoAtIndex(i);
				
				int count2 = naviROjbect.shapePointCount();
				for (int j = 0; j < count2; j++)
				{
					NAGeoLocation geoLoc = naviROjbect.shapePointAtIndex(j);
					if (geoLoc != null)
					{
						int kind = getRoadKind(geoLoc.routeAttr);
						if (isOverPass(kind) || isUnderPass(kind))
						{
							int preKind = getRoadKind(getPreRoadKind(i, j - 1, naviRoute));
							if (preKind != kind)
							{
								if (isOverPass(kind))
								{
									int[] p = getPoint(i, j, ROAD_KIND_OVER_PASS);
									int[] pos = mapView.posToScreen(p[0], p[1]);

									canvas.drawBitmap(
											nodeIcons[5],
											pos[0] - nodeIcons[5].getWidth() / 2,
											pos[1] - nodeIcons[5].getHeight() / 2,
											null);

								}
								else if (isUnderPass(kind))
								{
									int[] p = getPoint(i, j, ROAD_KIND_UNDER_PASS);
									int[] pos = mapView.posToScreen(p[0], p[1]);
									canvas.drawBitmap(
											nodeIcons[4],
											pos[0] - nodeIcons[4].getWidth() / 2,
											pos[1] - nodeIcons[4].getHeight() / 2,
											null);
								}
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Returns the raw routeAttr of the given point, or 0 for any index out of range or a missing
	 * route or point; callers still pass the result through getRoadKind.
	 */
	private int getPreRoadKind(int roadIndex, int shapeIndex,
			NANaviRoute naviRoute)
	{
		if (naviRoute != null && naviRoute.routeShape() != null
				&& roadIndex >= 0
				&& roadIndex < naviRoute.routeShape().routeInfoCount())
		{
			NANaviRouteInfo naviRouteInfo = naviRoute.routeShape()
					.routeInfoAtIndex(roadIndex);
			if (naviRouteInfo != null && shapeIndex >= 0
					&& shapeIndex < naviRouteInfo.shapePointCount())
			{
				NAGeoLocation geo = naviRouteInfo.shapePointAtIndex(shapeIndex);
				if (geo != null)
				{
					return geo.routeAttr;
				}
			}
		}
		return 0;
	}

	public boolean isOverPass(int kind)
	{
		return kind == ROAD_KIND_OVER_PASS;
	}

	public boolean isUnderPass(int kind)
	{
		return kind == ROAD_KIND_UNDER_PASS;
	}

	public boolean isWalkInSubway(int kind)
	{
		return kind == ROAD_KIND_IN_SUBWAY;
	}

	/**
	 * Extracts bits 12–15 of the attribute; for example 0x3000 gives 3 (ROAD_KIND_OVER_PASS) and
	 * 0x5000 gives 5 (ROAD_KIND_UNDER_PASS).
	 */
	private int getRoadKind(int routeAttr)
	{
		return (routeAttr & 0xF000) >> 12;
	}

	/**
	 * Returns an ARGB color for the section's route type, with a blue default for any type outside
	 * 1–4.
	 */
	private int getLineColor(int type)
	{
		int color = 0xbb0000ff;
		if (type == TYPE_CAR)
		{
			color = 0xbbbb99ff;
		}
		else if (type == TYPE_SUBWAY)
		{
			color = 0xbb6ba8ed;
		}
		else if (type == TYPE_WALK_INSUBWAY)
		{
			color = 0xbb000000;
		}
		else if (type == TYPE_WALK_INOTHER)
		{
			color = 0xbb2ebb6c;
		}
		return color;
	}

	private Bitmap getNodeBitmap(int type)
	{
		Bitmap oo = null;
		if (type == TYPE_CAR)
		{
			oo = nodeIcons[0];
		}
		else if (type == TYPE_SUBWAY)
		{
			oo = nodeIcons[1];
		}
		else if (type == TYPE_WALK_INSUBWAY)
		{
			oo = nodeIcons[2];
		}
		else if (type == TYPE_WALK_INOTHER)
		{
			oo = nodeIcons[3];
		}

		return oo;
	}

	/**
	 * 功能:获得规划路径的范围内的最大最小左边 返回 lon lat lon lat
	 */
	public int[] getRouteAreaLonLat()
	{
		int[] oo = null;
		if (naviRoute != null)
		{
			NANaviRouteShape naviRouteShape = naviRoute.routeShape();
			if (naviRouteShape != null)
			{
				oo = new int[4];
				int count = naviRouteShape.routeInfoCount();

				int lat1 = 0;
				int lon1 = 0;
				int lat2 = 0;
				int lon2 = 0;
				for (int i = 0; i < count; i++)
				{
					NANaviRouteInfo nRI = naviRouteShape.routeInfoAtIndex(i);
					int size = nRI.shapePointCount();
					for (int j = 0; j < size; j++)
					{
						NAGeoLocation geo = nRI.shapePointAtIndex(j);
						if (i == 0 && j == 0)
						{
							lon1 = geo.longitude;
							lat1 = geo.latitude;
							lon2 = geo.longitude;
							lat2 = geo.latitude;
						}
						if (lon1 > geo.longitude)
						{
							lon1 = geo.longitude;
						}

						if (lat1 > geo.latitude)
						{
							lat1 = geo.latitude;
						}

						if (lon2 < geo.longitude)
						{
							lon2 = geo.longitude;
						}
						if (lat2 < geo.latitude)
						{
							lat2 = geo.latitude;
						}
					}
				}
				oo[0] = lon1;
				oo[1] = lat1;
				oo[2] = lon2;
				oo[3] = lat2;
			}
		}

		return oo;
	}

	/**
	 * 功能:获得每一个规划路径的范围内的最大最小左边 返回 lon lat lon lat
	 */
	public int[] getPerRouteAreaLonLat(int routeIndex)
	{
		int[] oo = null;
		if (naviRoute != null)
		{
			NANaviRouteShape naviRouteShape = naviRoute.routeShape();
			if (naviRouteShape != null)
			{
				oo = new int[4];
				int count = naviRouteShape.routeInfoCount();
				int lat1 = 0;
				int lon1 = 0;
				int lat2 = 0;
				int lon2 = 0;

				for (int i = 0; i < count; i++)
				{
					NANaviRouteInfo nRI = naviRouteShape.routeInfoAtIndex(i);
					int size = nRI.shapePointCount();
					if (routeIndex == i)
					{
						for (int j = 0; j < size; j++)
						{
							NAGeoLocation geo = nRI.shapePointAtIndex(j);
							if (i == routeIndex && j == 0)
							{
								lon1 = geo.longitude;
								lat1 = geo.latitude;
								lon2 = geo.longitude;
								lat2 = geo.latitude;
							}
							if (lon1 > geo.longitude)
							{
								lon1 = geo.longitude;
							}

							if (lat1 > geo.latitude)
							{
								lat1 = geo.latitude;
							}

							if (lon2 < geo.longitude)
							{
								lon2 = geo.longitude;
							}
							if (lat2 < geo.latitude)
							{
								lat2 = geo.latitude;
							}
						}
					}
				}
				oo[0] = lon1;
				oo[1] = lat1;
				oo[2] = lon2;
				oo[3] = lat2;
			}
		}

		return oo;
	}

	public void setNaviRoute(NANaviRoute naviRoute)
	{
		this.naviRoute = naviRoute;
	}
	
	/**
	 * Walks the current route in steps of ComnOverallVar.ARROW_DISTANCE and records position and
	 * heading at each step. The do-while adds at least one entry even for a very short route, and
	 * entries are appended to whatever arrowList already holds.
	 */
	public void setArrow()
	{
		NaviArrow naviarrow = new NaviArrow(naviRoute);
		int[] obj;
		do{
			naviarrow.nextPoint(ComnOverallVar.ARROW_DISTANCE);
			obj = new int[3];
			obj[0] = naviarrow.longitude;
			obj[1] = naviarrow.latitude;
			obj[2] = naviarrow.shapeAngle;
			arrowList.add(obj);
		}while(naviarrow.passByDis<naviarrow.getTotalLen());
	}
	
	/**
	 * Converts the coordinates with AppCoord.MStoABS_X and MStoABS_Y before moving the map, so
	 * callers pass values in the form those methods accept.
	 */
	public void moveMapCenter(int lon,int lat, int angle)
	{
		if(mapView != null)
		{
			int lon1 = AppCoord.MStoABS_X(lon);
			int lat1 = AppCoord.MStoABS_Y(lat);
			mapView.moveTo(lon1, lat1, angle);
		}
	}
	/**
	 * Scans forward from shapeIndex+1 to the first point whose road kind differs from rType, or to
	 * the section's last point. Returns the point halfway along the straight line to it.
	 */
	private int[] getPoint(int roadIndex, int shapeIndex, int rType)
	{
		int[] xy = null;
		if (naviRoute != null && naviRoute.routeShape() != null)
		{
			NANaviRouteInfo naviRInfo = naviRoute.routeShape()
					.routeInfoAtIndex(roadIndex);
			if(naviRInfo!=null)
			{
				NAGeoLocation geo = naviRInfo.shapePointAtIndex(shapeIndex),geo2 = null;
				int count = naviRInfo.shapePointCount();
				for(int i=shapeIndex+1;i<count;i++)
				{
					geo2 = naviRInfo.shapePointAtIndex(i);
					if(geo2!=null && getRoadKind(geo2.routeAttr)!=rType)
					{
						break;
					}
				}
				// geo2 stays null only when shapeIndex is the section's last point, so the run's
				// own point is returned.
				if(geo2==null)
				{
					return new int[]{geo.longitude,geo.latitude};
				}
				
				// The half distance is in integer arithmetic, so an odd distance is rounded down
				// before NaviUtils.getXY places the point.
				int dis = NaviUtils.getDistance(new int[]{geo.longitude,geo.latitude}, new int[]{geo2.longitude,geo2.latitude});
				
				xy = NaviUtils.getXY(new int[]{geo.longitude,geo.latitude}, new int[]{geo2.longitude,geo2.latitude}, dis/2);
			}
		}
		
		
		return xy;
	}

}

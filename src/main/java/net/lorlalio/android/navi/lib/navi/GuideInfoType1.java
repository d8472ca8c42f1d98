/*
 * Parses one guide record from a byte array and renders its junction data as Android bitmap
 * graphics. Parse reads a header first. It then fills each section field whose header size is
 * positive, in a fixed order, with every section parser continuing from the offset the previous
 * one returned. CreateCrossFigureold uses the parsed road shape, building category and direction
 * guide sections to draw a junction picture: roads, an orange route polyline with an arrowhead,
 * icons, and a lane panel drawn by drawLaneInfo with drawArrow. The drawing and title methods read
 * only the fields Parse filled and skip any section left null, so Parse must run first.
 */
package net.lorlalio.android.navi.lib.navi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Vector;

/**
 * Only Parse assigns the section fields. A section whose header size is zero stays null, or keeps
 * whatever an earlier Parse call on the same object left there.
 */
class GuideInfoType1
{
	/**
	 * Parsed before everything else; its per-section sizes decide which of the fields below Parse
	 * creates.
	 */
	GuideInfoType1Header	m_header;
	CrossName				m_crossName;
	RoadName				m_roadName;
	DirectionName			m_directionName;
	SpotGuide				m_spotGuide;
	DirectionGuide			m_directionGuide;
	RoadBuilding			m_roadBuilding;
	BuildingCategory		m_buildingCategory;
	AttentionSpot			m_attentionSpot;
	RoadShape				m_roadShape;
	PicGuide				m_picGuide;
	int						m_iRouteInfoNumber = 0;
	
	void SetRouteInfoNumber(int iNumber)
	{
		m_iRouteInfoNumber = iNumber;
	}
	/**
	 * Returns null when there is no road shape section; otherwise returns a new ARGB_8888 bitmap
	 * of iWidth by iHeight. Shape coordinates range over 0..65535 and map to pixels as x =
	 * lon*width/65535 and y = height - lat*height/65535, so the y axis is flipped for the canvas.
	 * For example, with a width of 320, a longitude of 16383.75 becomes x = 80. Drawing is layered
	 * in this order: other roads, roads touching the entry or exit, entry, middle and leave roads,
	 * the route, building icons, and finally the lane panel.
	 */
	Bitmap CreateCrossFigureold(int iDisplayRoadName, int iWidth, int iHeight)
	{
		if(m_roadShape == null)
			return null;
		int width=iWidth;
		int height=iHeight;
		
		// While this stays false, every rotation block below is skipped and angle A only matters
		// for the arrowhead computed near the end.
		boolean bRotate=false;//先不旋转
		
		// The whole bitmap is first filled with a solid blue background (0,0,205); every later
		// layer is drawn over it.
		Bitmap bm = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setARGB(255,0 ,0 ,205);
		canvas.drawRect(0, 0, width, height,paint);
		// The guide centre is the pivot for scaling and rotation. Integer division happens before
		// the float conversion, so a width of 321 gives 160, not 160.5. Because scale is 1, the
		// step guidex - (guidex - x)*scale leaves every point where it is.
		float guidex = width/2;
		float guidey = height/2;
		//变成原来的m_iScale倍
		int scale = 1;
		
		// Collects the pixel x and y of every entry, middle and leave road point as strings, in
		// draw order, so the orange route can later be drawn as one polyline. The pair (-1,-1) is
		// added after each entry and middle road as a break marker.
		Vector<String> routes = new Vector<String>();
		// Header direction in degrees, converted to radians. It is used only by the disabled
		// rotation, and is reassigned later as the arrow angle.
		float A=(float)Math.toRadians(m_roadShape.m_header.m_iLocalYDirection);
		// Connected roads are drawn 20 px wide with a 22 px white outline; unrelated roads use 14
		// px.
		int iRouteWidth=20;
		int iRoadWidth=14;
		// Dash pattern of 5 px on and 2 px off, used to draw median strips. The original effect is
		// kept so it can be restored after each dashed stroke.
		PathEffect newEffect = new DashPathEffect(new float[]{5, 2}, 0);
		PathEffect oldEffect = paint.getPathEffect();
		//取进入点，离开点的坐标
		float enterendx = 0;
		float enterendy = 0;
		float leavestartx = 0;
		float leavestarty = 0;
		//scale
		if(m_roadShape.m_enterRoads != null)
		{
			// The entry end is the last point of the last entry road, and the leave start (below)
			// is the first point of the first leave road. Both are converted to pixels the same
			// way as the road points, so the exact float comparisons later can match identical
			// source coordinates. An empty roads array or an empty location list would throw here.
			enterendx = m_roadShape.m_enterRoads[m_roadShape.m_enterRoads.length - 1].m_locations[m_roadShape.m_enterRoads[m_roadShape.m_enterRoads.length-1].m_locations.length-1].longitude;
			enterendy = m_roadShape.m_enterRoads[m_roadShape.m_enterRoads.length - 1].m_locations[m_roadShape.m_enterRoads[m_roadShape.m_enterRoads.length-1].m_locations.length-1].latitude;
			enterendx = (float)((width * enterendx)/65535.0);
			enterendx = guidex- ((guidex - enterendx)*scale );
			enterendy =  (float)height - (float)((height * enterendy)/65535.0);
			enterendy = guidey -((guidey - enterendy)*scale);
		}
		if(m_roadShape.m_leaveRoads != null)
		{
			leavestartx = m_roadShape.m_leaveRoads[0].m_locations[0].longitude;
			leavestarty = m_roadShape.m_leaveRoads[0].m_locations[0].latitude;
			leavestartx = (float)((width * leavestartx)/65535.0);
			leavestartx = guidex  -((guidex - leavestartx) *scale);
			leavestarty = (float) height -(float)((height * leavestarty)/65535.0);
			leavestarty = guidey - ((guidey - leavestarty)*scale);
		}
		
		//画其他道路
		paint.setStrokeWidth(iRoadWidth);
		// Light grey (185) at 14 px for roads that do not touch the centre. FILL style also makes
		// every drawCircle below a filled disc, which rounds the joints between segments.
		paint.setARGB(255, 185, 185, 185);
		paint.setStyle(Paint.Style.FILL);
		//放大
		if(m_roadShape.m_otherRoads != null)
		{			
			// The loop bound comes from the header count, not the array length, so the two must
			// agree.
			for (int i = 0; i < m_roadShape.m_header.m_iOtherRoadCount; i++)
			{				
				//判断是否与进入道路相接
				boolean bConnect  = false;
				//判断是否是分隔带
				boolean bMedianStrip = m_roadShape.m_otherRoads[i].GetMedianStripFlag();
				// This first scan only decides whether any point of the road lies exactly on the
				// guide centre (an exact float match). Such a road is drawn in the wide connected
				// style.
				float[]  otherRoads = new float[m_roadShape.m_otherRoads[i].m_iShapePointCount * 2];
				for(int j = 0;j < m_roadShape.m_otherRoads[i].m_iShapePointCount;j++)
				{
					//填充数据
					//坐标变化   进入点（-1）
					float x1,y1;	
					x1 =(float)(( m_roadShape.m_otherRoads[i].m_locations[j].longitude*width)/65535.0);
					y1= height -(float)((m_roadShape.m_otherRoads[i].m_locations[j].latitude*height)/65535.0);
					if(x1 == guidex && y1 == guidey)
					{
						//画有特征的线
						bConnect = true;
						break;
					}
				}
				// Builds a flat x,y array holding two floats per shape point.
				for(int j=0;j < m_roadShape.m_otherRoads[i].m_iShapePointCount; j++)
				{
					float x1 =(float)((m_roadShape.m_otherRoads[i].m_locations[j].longitude*width)/65535.0);
					float y1 = (float)height -(float)((m_roadShape.m_otherRoads[i].m_locations[j].latitude*height)/65535.0);
					x1 = guidex -((guidex - x1 )*scale);
					y1 = guidey -((guidey - y1)* scale);
					//是否旋转
					if(bRotate)
					{
					x1 = (float)((x1 - guidex)*Math.cos(A) - (y1 - guidey)*Math.sin(A) + guidex);
					y1 = (float)((x1 - guidex)*Math.sin(A) + (y1 - guidey)*Math.cos(A)+ guidey);
					}
					otherRoads[j * 2] = x1;
					otherRoads[j * 2 + 1] = y1;					
				}

				
				// The loop runs (len-4)/2+1 times, which is one less than the number of points.
				// For example, 3 points give 6 floats and 2 segments (0-1 and 1-2). A single point
				// gives (2-4)/2+1 = 0 iterations, so nothing is drawn. Each pass copies 4 floats,
				// i.e. one segment.
				for(int j = 0;j < (otherRoads.length-4)/2+1;j++)
				{
					float[]  tempRoads = new float[4];
					System.arraycopy(otherRoads, j * 2, tempRoads, 0, 4);
					// Connected roads get a white outline and a disc at the segment end, then the
					// brown road stroke and disc on top, plus a dashed line when the road is
					// flagged as a median strip.
					if(bConnect)
					{
						//描边
						paint.setStrokeWidth(iRouteWidth+2);
						paint.setARGB(255, 255, 255, 255);
						canvas.drawLines(tempRoads, paint);
						//描圆
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2+1, paint);
						
						
						//道路
						paint.setStrokeWidth(iRouteWidth);
						paint.setARGB(255, 130, 121, 114);
						canvas.drawLines(tempRoads, paint);
						//描圆
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2, paint);
						//加分隔带								
						if(bMedianStrip)
						{
							paint.setPathEffect(newEffect);
							canvas.drawLines(tempRoads, paint);
							paint.setPathEffect(oldEffect);
						}
					}
					else
					{
						// For plain roads, the break on the last segment skips the end disc, so
						// discs appear only at inner joints.
						paint.setStrokeWidth(iRoadWidth);
						canvas.drawLines(tempRoads, paint);
						if (j == (otherRoads.length-4)/2) 
							break;
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[2], tempRoads[3], iRoadWidth/2, paint);
					}
					
				}
			}
			
		}
		// The per-road connection state: 0 means no point matches the entry end or leave start, 1
		// means the first point matches, and 2 means a later point matches.
		int[] bConnect;
		
		//先找二次判断用的交点
		if(m_roadShape.m_otherRoads != null)
		{
			// Counts every matching point, so one road that touches both the entry end and the
			// leave start adds two.
			int iConnect=0;
			
			//其他道路中保留 头点与end点重合的
			bConnect = new int[m_roadShape.m_header.m_iOtherRoadCount];
			for (int i = 0; i < m_roadShape.m_header.m_iOtherRoadCount; i++)
			{
				boolean bMedianStrip = m_roadShape.m_otherRoads[i].GetMedianStripFlag();
				float[]  otherRoads = new float[m_roadShape.m_otherRoads[i].m_iShapePointCount * 2];
				bConnect[i] = 0;
				for(int j = 0;j < m_roadShape.m_otherRoads[i].m_iShapePointCount;j++)
				{
					//填充数据
					//坐标变化   进入点（-1）
					float x1,y1;
					
					x1 = (float)((m_roadShape.m_otherRoads[i].m_locations[j].longitude*width)/65535.0);
					y1 = (float) height - (float)((m_roadShape.m_otherRoads[i].m_locations[j].latitude*height)/65535.0);
					x1 = guidex -((guidex - x1)*scale);
					y1 = guidey - ((guidey - y1) *scale);
					// The match is done on scaled pixel values, before the disabled rotation,
					// against the entry end and leave start computed the same way.
					if((x1 == enterendx && y1 == enterendy)||(x1== leavestartx && y1==leavestarty))
					{
						if (j==0)
						{	//头相接
							bConnect[i]=1;
						}
						else
						{	//尾相接
							bConnect[i]=2;
						}
						iConnect++;   //会出错？？
					}
					
					//是否旋转
					if(bRotate)
					{
					x1 = (float)((x1 - guidex)*Math.cos(A) - (y1 - guidey)*Math.sin(A) + guidex);
					y1 = (float)((x1 - guidex)*Math.sin(A) + (y1 - guidey)*Math.cos(A)+ guidey);
					}
					otherRoads[j * 2] = x1;
					otherRoads[j * 2 + 1] = y1;					
				}
			
				
				// All outline segments of the road are drawn before any fill segment, so the dark
				// fill of the next pass covers the white at each joint. Discs are placed only at
				// inner joints (j > 0 for the start, j < last for the end).
				for(int j = 0;j < (otherRoads.length-4)/2+1;j++)
				{
					float[]  tempRoads = new float[4];
					System.arraycopy(otherRoads, j * 2, tempRoads, 0, 4);
					if(bConnect[i] >0)
					{
						//描边
						paint.setStrokeWidth(iRouteWidth+2);
						paint.setARGB(255, 255, 255, 255);
						canvas.drawLines(tempRoads, paint);
						//描圆
						if(j > 0)
						{
							paint.setStrokeWidth(1);
							canvas.drawCircle(tempRoads[0], tempRoads[1], iRouteWidth/2+1, paint);
						}
						if(j < (otherRoads.length-4)/2)
						{
							paint.setStrokeWidth(1);
							canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2+1, paint);
						}					
						
					}
						
				}
				// The fill pass is dark grey (60,60,60) at 20 px, with the dashed median strip
				// drawn over it when flagged.
				for(int j = 0;j < (otherRoads.length-4)/2+1;j++)
				{
					float[]  tempRoads = new float[4];
					System.arraycopy(otherRoads, j * 2, tempRoads, 0, 4);
					if(bConnect[i] >0)
					{
						//道路
						paint.setStrokeWidth(iRouteWidth);
						paint.setARGB(255, 60, 60, 60);
						canvas.drawLines(tempRoads, paint);
						//描圆
						if(j > 0)
						{
							paint.setStrokeWidth(1);
							canvas.drawCircle(tempRoads[0], tempRoads[1], iRouteWidth/2, paint);
						}
						if(j < (otherRoads.length-4)/2)
						{
							paint.setStrokeWidth(1);
							canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2, paint);
						}
						//加分隔带								
						if(bMedianStrip)
						{
							paint.setPathEffect(newEffect);
							canvas.drawLines(tempRoads, paint);
							paint.setPathEffect(oldEffect);
						}						
					}
				}
			}	
			//得到二次判断的交叉点数组
			float[] secondJudgePoints=new float[iConnect*2];
			//得到是否二次判断的数组
			int[] bConnect2 = new int[m_roadShape.m_header.m_iOtherRoadCount];
			//取出交叉点
			int iPos=0;
			// For each connected road this records its far end in raw 0..65535 units: the last
			// point when the head matched, or the first point when a later point matched. Unfilled
			// slots of the array stay 0.
			for (int i=0;i<m_roadShape.m_header.m_iOtherRoadCount;i++)
			{
				
				bConnect2[i]=0;
				if (bConnect[i] ==1)
				{	//头相接
					secondJudgePoints[iPos++] = m_roadShape.m_otherRoads[i].m_locations[m_roadShape.m_otherRoads[i].m_iShapePointCount-1].longitude;
					secondJudgePoints[iPos++] = m_roadShape.m_otherRoads[i].m_locations[m_roadShape.m_otherRoads[i].m_iShapePointCount-1].latitude;				
				}
				else if(bConnect[i]==2)
				{	//尾相接
					secondJudgePoints[iPos++]=m_roadShape.m_otherRoads[i].m_locations[0].longitude;  //点置换有可能出现问题！
					secondJudgePoints[iPos++]=m_roadShape.m_otherRoads[i].m_locations[0].latitude;
				}
			}
			
			//取出点集合与道路的交点 设标识位
			for (int i=0;i<m_roadShape.m_header.m_iOtherRoadCount;i++)
			{
				for (int j=0;j<iConnect;j++)
				{
					boolean bJump=false;
					for (int k=0;k<m_roadShape.m_otherRoads[i].m_iShapePointCount;k++)
					{
						float x,y;
						x=m_roadShape.m_otherRoads[i].m_locations[k].longitude;
						y=m_roadShape.m_otherRoads[i].m_locations[k].latitude;
						if ((x==secondJudgePoints[j*2]) && (y==secondJudgePoints[j*2+1]))
						{
							bConnect2[i]=1;
							bJump=true;   //bConnect2[i] 一般只有一个相交点？2点？对相切道路？
							break;
						}
					}
					if (bJump)  //跳出虽减少算法复杂度，但bConnect2[i] 只有一个相交点？2点？对相切道路？
						break;
				}
			}
			
			//根据设置的标识位画道路，有标识的位置画
			for(int i = 0;i < m_roadShape.m_header.m_iOtherRoadCount;i++)  //用进入、离开相交处把道路分成几段的做法 几何形状不确定的情况下如何？
			{
				// Only the roads flagged in the second pass are redrawn, with the same
				// outline-then-fill layering, on top of the earlier layers.
				if (bConnect2[i] ==0)
					continue;

				//判断是否是分隔带
				boolean bMedianStrip = m_roadShape.m_otherRoads[i].GetMedianStripFlag();
				float[]  otherRoads = new float[m_roadShape.m_otherRoads[i].m_iShapePointCount * 2];
				for(int j = 0;j < m_roadShape.m_otherRoads[i].m_iShapePointCount;j++)
				{
					//填充数据
					//坐标变化   进入点（-1）
					float x1,y1;
					x1 = (float) (m_roadShape.m_otherRoads[i].m_locations[j].longitude*width/65535.0);
					y1 = (float)height - (float) (m_roadShape.m_otherRoads[i].m_locations[j].latitude*height/65535.0);
					x1 =  (float)(guidex - ((guidex - x1)*scale));
					y1 = (float)(guidey -  ((guidey - y1)* scale));
					//是否旋转
					if(bRotate)
					{
					x1 = (float)((x1 - guidex)*Math.cos(A) - (y1 - guidey)*Math.sin(A) + guidex);
					y1 = (float)((x1 - guidex)*Math.sin(A) + (y1 - guidey)*Math.cos(A)+ guidey);
					}
					otherRoads[j * 2] = x1;
					otherRoads[j * 2 + 1] = y1;					
				}	
				
				for(int j = 0;j < (otherRoads.length-4)/2+1;j++)
				{
					float[]  tempRoads = new float[4];
					System.arraycopy(otherRoads, j * 2, tempRoads, 0, 4);
					if(bConnect2[i] >0)
					{
					
						//描边
						paint.setStrokeWidth(iRouteWidth+2);
						paint.setARGB(255, 255, 255, 255);
						canvas.drawLines(tempRoads, paint);
						//描圆
						if(j > 0)
						{
							paint.setStrokeWidth(1);
							canvas.drawCircle(tempRoads[0], tempRoads[1], iRouteWidth/2+1, paint);
						}
						if(j < (otherRoads.length-4)/2)
						{
							paint.setStrokeWidth(1);
							canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2+1, paint);
						}						
					}
				}			
				for(int j = 0;j < (otherRoads.length-4)/2+1;j++)
				{
					float[]  tempRoads = new float[4];
					System.arraycopy(otherRoads, j * 2, tempRoads, 0, 4);
					if(bConnect2[i] > 0)
					{
					
						//道路
						paint.setStrokeWidth(iRouteWidth);
						paint.setARGB(255, 60, 60, 60);
						canvas.drawLines(tempRoads, paint);
						//描圆
						if(j > 0)
						{
							paint.setStrokeWidth(1);
							canvas.drawCircle(tempRoads[0], tempRoads[1], iRouteWidth/2, paint);
						}
						if(j < (otherRoads.length-4)/2)
						{
							paint.setStrokeWidth(1);
							canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2, paint);
						}
						//加分隔带								
						if(bMedianStrip)
						{
							paint.setPathEffect(newEffect);
							canvas.drawLines(tempRoads, paint);
							paint.setPathEffect(oldEffect);
						}
					}
				}

			}
		}
		// 画进入道路
		if(m_roadShape.m_enterRoads != null)
		{
			// Entry roads are always drawn in the connected style. Their points are also added to
			// routes so they form the start of the orange polyline.
			for(int i = 0 ;i < m_roadShape.m_header.m_iEnterRoadCount;i++)
			{				
				float[]  enterRoads = new float[m_roadShape.m_enterRoads[i].m_iShapePointCount * 2];
				for(int j = 0;j < m_roadShape.m_enterRoads[i].m_iShapePointCount;j++)
				{
					//填充进入道路的点
					float x1,y1;
					x1 = (float) (m_roadShape.m_enterRoads[i].m_locations[j].longitude*width/65535.0);
					y1 = (float)height - (float) (m_roadShape.m_enterRoads[i].m_locations[j].latitude*height/65535.0);
					x1 =  (float)(guidex - ((guidex - x1)*scale));
					y1 = (float)(guidey -  ((guidey - y1)*scale));
					//是否旋转
					if(bRotate)
					{
						x1 = (float) ((x1 - guidex)*Math.cos(A) - (y1 - guidey)*Math.sin(A) + guidex);
						y1 = (float) ((x1 - guidex)*Math.sin(A) + (y1 - guidey)*Math.cos(A)+ guidey);
					}
					enterRoads[j * 2] = x1;
					routes.add(String.valueOf(enterRoads[j * 2]));
					enterRoads[j * 2 + 1] = y1;
					routes.add(String.valueOf(enterRoads[j * 2 + 1]));
				}	
				// This (-1,-1) pair makes the route loop skip the segments that join the end of
				// one road to the start of the next.
				routes.add(String.valueOf(-1));
				routes.add(String.valueOf(-1));
				
				// White outline pass first, then the dark fill pass, for the same joint-covering
				// reason as the other roads.
				for(int j = 0;j < (enterRoads.length-4)/2+1;j++)
				{
					//画有特征的线
					float[]  tempRoads = new float[4];
					System.arraycopy(enterRoads, j * 2, tempRoads, 0, 4);
					//描边
					paint.setStrokeWidth(iRouteWidth+2);
					paint.setARGB(255, 255, 255, 255);
					canvas.drawLines(tempRoads, paint);
					//描圆
					if(j > 0)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[0], tempRoads[1], iRouteWidth/2+1, paint);
					}
					if(j < (enterRoads.length-4)/2)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2+1, paint);
					}	

				}

				for(int j = 0;j < (enterRoads.length-4)/2+1;j++)
				{
					float[]  tempRoads = new float[4];
					System.arraycopy(enterRoads, j * 2, tempRoads, 0, 4);
					//道路
					paint.setStrokeWidth(iRouteWidth);
					paint.setARGB(255, 60, 60, 60);
					canvas.drawLines(tempRoads, paint);
					//描圆
					if(j > 0)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[0], tempRoads[1], iRouteWidth/2, paint);
					}
					if(j < (enterRoads.length-4)/2)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2, paint);
					}	
				}
			}
		}
		//画中间路段路面
		if(m_roadShape.m_middleRoads != null)
		{
			for(int i = 0;i < m_roadShape.m_header.m_iMiddleRoadCount; i++)
			{				
		
				float[]  middleRoads = new float[m_roadShape.m_middleRoads[i].m_iShapePointCount * 2];
				for(int j = 0;j < m_roadShape.m_middleRoads[i].m_iShapePointCount;j++)
				{
					//填充数据
					//坐标变化   进入点（-1）
					float x1,y1;
					x1 = (float) (m_roadShape.m_middleRoads[i].m_locations[j].longitude*width/65535.0);
					y1 = (float)height - (float) (m_roadShape.m_middleRoads[i].m_locations[j].latitude*height/65535.0);
					x1 =  (float)(guidex - ((guidex - x1)*scale));
					y1 = (float)(guidey -  ((guidey - y1)*scale));
					
					//是否旋转
					if(bRotate)
					{
						x1 = (float) ((x1 - guidex)*Math.cos(A) - (y1 - guidey)*Math.sin(A) + guidex);
						y1 = (float) ((x1 - guidex)*Math.sin(A) + (y1 - guidey)*Math.cos(A)+ guidey);
					}
					middleRoads[j * 2] = x1;
					routes.add(String.valueOf(middleRoads[j * 2]));
					middleRoads[j * 2 + 1] = y1;
					routes.add(String.valueOf(middleRoads[j * 2 + 1]));
				}
				routes.add(String.valueOf(-1));
				routes.add(String.valueOf(-1));
				
				for(int j = 0;j < (middleRoads.length-4)/2+1;j++)
				{
					//画有特征的线
					float[]  tempRoads = new float[4];
					System.arraycopy(middleRoads, j * 2, tempRoads, 0, 4);
					//描边
					paint.setStrokeWidth(iRouteWidth+2);
					paint.setARGB(255, 255, 255, 255);
					canvas.drawLines(tempRoads, paint);
					//描圆
					if(j > 0)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[0], tempRoads[1], iRouteWidth/2+1, paint);
					}
					if(j < (middleRoads.length-4)/2)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2+1, paint);
					}	

				}

				for(int j = 0;j < (middleRoads.length-4)/2+1;j++)
				{
					float[]  tempRoads = new float[4];
					System.arraycopy(middleRoads, j * 2, tempRoads, 0, 4);
					//道路
					paint.setStrokeWidth(iRouteWidth);
					paint.setARGB(255, 60, 60, 60);
					canvas.drawLines(tempRoads, paint);
					//描圆
					if(j > 0)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[0], tempRoads[1], iRouteWidth/2, paint);
					}
					if(j < (middleRoads.length-4)/2)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2, paint);
					}	
				}
			}
			
		}
		
		// The index in routes where leave road coordinates start. The route loop compares against
		// it so that only leave road segments can trigger its edge stop.
		int iLeaveRoadPos = routes.size();
		
		//画离开道路
		if(m_roadShape.m_leaveRoads != null)
		{
			// Leave roads get no (-1,-1) after them, so consecutive leave roads are joined into
			// one continuous route line.
			for(int i = 0;i < m_roadShape.m_header.m_iLeaveRoadCount;i++)
			{
				//是否有分隔带
				boolean bMedianStrip = m_roadShape.m_leaveRoads[i].GetMedianStripFlag();
					
				float[]  leaveRoads = new float[m_roadShape.m_leaveRoads[i].m_iShapePointCount * 2];
				for(int j = 0;j < m_roadShape.m_leaveRoads[i].m_iShapePointCount;j++)
				{
					//填充数据
					//坐标变化   进入点（-1）
					float x1,y1;
					x1 = (float) (m_roadShape.m_leaveRoads[i].m_locations[j].longitude*width/65535.0);
					y1 = (float)height - (float) (m_roadShape.m_leaveRoads[i].m_locations[j].latitude*height/65535.0);
					x1 =  (float)(guidex - ((guidex - x1)*scale ));
					y1 = (float)(guidey -  ((guidey - y1)*scale));
					
					//是否旋转
					if(bRotate)
					{
					x1 = (float)((x1 - guidex)*Math.cos(A) - (y1 - guidey)*Math.sin(A) + guidex);
					y1 = (float)((x1 - guidex)*Math.sin(A) + (y1 - guidey)*Math.cos(A)+ guidey);
					}
					leaveRoads[j * 2] = x1;
					routes.add(String.valueOf(leaveRoads[j * 2]));
					leaveRoads[j * 2 + 1] = y1;
					routes.add(String.valueOf(leaveRoads[j * 2 + 1]));
				}
				
				for(int j = 0;j < (leaveRoads.length-4)/2+1;j++)
				{
					float[]  tempRoads = new float[4];
					System.arraycopy(leaveRoads, j * 2, tempRoads, 0, 4);
					//描边
					paint.setStrokeWidth(iRouteWidth+2);
					paint.setARGB(255, 255, 255, 255);
					canvas.drawLines(tempRoads, paint);
					//描圆
					if(j > 0)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[0], tempRoads[1], iRouteWidth/2+1, paint);
					}
					if(j < (leaveRoads.length-4)/2)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2+1, paint);
					}					
				}
				
				for(int j = 0;j < (leaveRoads.length-4)/2+1;j++)
				{
					float[]  tempRoads = new float[4];
					System.arraycopy(leaveRoads, j * 2, tempRoads, 0, 4);
					//道路
					paint.setStrokeWidth(iRouteWidth);
					paint.setARGB(255, 60, 60, 60);
					canvas.drawLines(tempRoads, paint);
					//描圆
					if(j > 0)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[0], tempRoads[1], iRouteWidth/2, paint);
					}
					if(j < (leaveRoads.length-4)/2)
					{
						paint.setStrokeWidth(1);
						canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2, paint);
					}						
					//加分隔带
					if(bMedianStrip)
					{
						// On leave roads the median strip is a 1 px, slightly transparent white
						// dashed line over the fill.
						paint.setStrokeWidth(1);
						paint.setARGB(210, 255, 255, 255);
						paint.setPathEffect(newEffect);
						canvas.drawLines(tempRoads, paint);
						paint.setPathEffect(oldEffect);
					}
					
				}
			}
			
		}
		
		// 画推荐路段
		iRouteWidth=14;
		// The route is drawn narrower than the roads: a 12 px orange line with 6 px discs, inside
		// the 20 px road fill.
		float[] route = new float[routes.size()];
		// 在画推荐路段之前先计算进入路和箭头的线性情况。
		float xin = 0; 
		float yin = 0; 
		float xout = 0; 
		float yout = 0; 
		for (int i = 0; i < routes.size(); i++)
		{
			// The strings are turned back into floats in the same order, so the route array keeps
			// the x,y pairs and the -1 markers.
			route[i] = Float.parseFloat(routes.get(i));
		}		
		paint.setARGB(255, 255, 153, 0);
		float[]  tempRoads = new float[4];
		// With iRouteWidth = 14, d is 14/2+6 = 13. It serves as the arrowhead half-width and,
		// doubled to 26 px, as the edge margin for the route.
		int d=(int)(iRouteWidth/2 +6);
		//在进入路和离开路之间画径路
		for(int i = 0;i < (route.length-4)/2+1;i++)
		{
			// The segment is copied before the stop test, so the segment that triggers the break
			// stays in tempRoads as the arrow segment. The loop stops at the last segment, or once
			// it is in the leave part and the next x is within 2d of the left or right edge, the
			// next y is within 2d of the top, or the current y is within 2d of the bottom. For
			// example, with a width of 320 the stop happens when the next x is below 26 or above
			// 294. If route holds fewer than 4 floats, the loop never runs and tempRoads stays all
			// zero.
			System.arraycopy(route, i * 2, tempRoads, 0, 4);
			//临界值，如果超过即停止继续继续画，直接将此段认为是出去的线段；最后一段留给箭头
			if((i * 2 >=iLeaveRoadPos && (route[(i+1) * 2] < d*2 || route[(i+1) * 2] > width - d*2 || route[(i+1) * 2+1] < d*2 || route[(i) * 2+1] >height-d*2)) ||(i == (route.length-4)/2) )
			{
				break;
			}
			//进入路和离开路没有径路，不画径路
			if (tempRoads[0] < 0 || tempRoads[1] < 0 || tempRoads[2] < 0 || tempRoads[3] < 0)
			{
				// Any negative coordinate means the segment touches a (-1,-1) marker, or reaches
				// past the left or top edge, and is not drawn.
				continue;
			}
			paint.setStrokeWidth(iRouteWidth-2);
			canvas.drawLines(tempRoads, paint);
			paint.setStrokeWidth(1);
			canvas.drawCircle(tempRoads[2], tempRoads[3], iRouteWidth/2-1, paint);
		}
		//如果进入路上没有径路的带头点线，就是进入路就为离开路
		//而且进入箭头
		boolean bEndinfigure = false;
		// Nothing assigns these four values before this check, so this branch is always taken. The
		// arrow segment is always the last one left in tempRoads, and bEndinfigure is always true.
		if (xin == 0 && yin == 0 && xout ==0 && yout == 0)
		{
			xin = tempRoads[0];
			yin = tempRoads[1];
			xout = tempRoads[2];
			yout = tempRoads[3];
			bEndinfigure = true;
		}
		
		//离开线的得出
		if (xout < 0)
		{	
			//只出一条线段只能看外部斜率，
			yout = (yout - yin)*(0 - xin)/(xout - xin) + yin;
			xout = 0;
			if (yout > height )
			{
				xout = (xout - xin)*(height - yin)/(yout - yin) + xin;
				yout = height;
			}
			else if (yout < 0)
			{
				xout = (xout - xin)*(0 - yin)/(yout - yin) + xin;
				yout = 0;
			}
		}
		else if (xout > width)
		{	
			//只出一条线段只能看外部斜率，
			yout = (yout - yin)*(width - xin)/(xout - xin) + yin;
			xout = width;
			if (yout > height )
			{
				xout = (xout - xin)*(height - yin)/(yout - yin) + xin;
				yout = height;
			}
			else if (yout < 0)
			{
				xout = (xout - xin)*(0 - yin)/(yout - yin) + xin;
				yout = 0;
			}
		}
		else if (yout < 0)
		{	
			xout = (xout - xin)*(0 - yin)/(yout - yin) + xin;
			yout = 0;

		}
		else if (yout > height)
		{
			xout = (xout - xin)*(height - yin)/(yout - yin) + xin;
			yout=height;
		}
		//求出箭头即离开转向角度  
		//A to angle
		if(xout == xin)
		{
			if(yout > yin)
				A = (float)Math.PI*3/2;
			else
				A = (float)Math.PI/2;
		}
		else
		{
			float k = (yout - yin)/(xout - xin);
			A = (float)Math.atan(k);
		}
		
		//画箭头方向时一下三种情况：进入点为尽头的情况画一半箭头;
		///进入路没有径路，没有箭头;常规画法 画整个箭头。
		float xmid = 0;
		float ymid = 0;
		// Because bEndinfigure is always true, the arrow sits at the midpoint of the last segment,
		// and the orange line is drawn only from its start to that midpoint.
		if (bEndinfigure)
		{
			xmid = xin + (xout -xin)/2.0f;
			ymid = yin + (yout - yin)/2.0f; 
		}
		else
		{
			xmid = xout;
			ymid = yout;
		}
		//画箭头方向
			
			//画线,画到一半
			tempRoads[0] = xin;
			tempRoads[1] = yin;
			tempRoads[2] = xmid;
			tempRoads[3] = ymid;
			paint.setStrokeWidth(iRouteWidth-2);
			canvas.drawLines(tempRoads, paint);
			
				//画方向
				//三角形，四边形？
				float[] triangle =new float[6];
				//临时点
				float tempx=xmid;
				// The base corners start at (xmid, ymid ± d) and the tip at xmid ± 1.6d, and all
				// three are rotated about the midpoint by A. With d = 13 the base is 26 px wide
				// and the tip is 20.8 px ahead. For a vertical segment heading down, the tip
				// (-1.6d, 0) rotated by 3π/2 ends up 1.6d below the midpoint, as expected.
				float tempy=ymid + d;
				
				triangle[0] = (float)((tempx - xmid)*Math.cos(A) - (tempy - ymid)*Math.sin(A) + xmid);
				triangle[1] = (float)((tempx - xmid)*Math.sin(A) + (tempy - ymid)*Math.cos(A)+ ymid);
				
				tempx=xmid;
				tempy=ymid - d;
				
				triangle[2] = (float)((tempx - xmid)*Math.cos(A) - (tempy - ymid)*Math.sin(A) + xmid);
				triangle[3] = (float)((tempx - xmid)*Math.sin(A) + (tempy - ymid)*Math.cos(A)+ ymid);
				
				if(xout > xin )
					tempx=xmid + 1.6f*d;
				else
					tempx = xmid - 1.6f*d;
				tempy=ymid;
				
				triangle[4] = (float)((tempx - xmid)*Math.cos(A) - (tempy - ymid)*Math.sin(A) + xmid);
				triangle[5] = (float)((tempx - xmid)*Math.sin(A) + (tempy - ymid)*Math.cos(A)+ ymid);

				// 创建一条路径
				Path path =new Path();
				path.moveTo(triangle[0], triangle[1]);  // 此点为多边形的起点
				path.lineTo(triangle[2], triangle[3]);
				path.lineTo(triangle[4], triangle[5]);
				path.lineTo(triangle[0], triangle[1]);
				// 填充路径
				paint.setStrokeWidth(1);
				// The paint still has FILL style, so the closed path is drawn as a solid orange
				// triangle.
				canvas.drawPath(path, paint);	

		//画补偿地点
		int iIconWidth = 32;
		int iIconHeight = 32;
		// Building icons are bitmaps looked up by mark number. Entries with no resource bytes are
		// skipped.
		if(m_buildingCategory!=null)
		{
			for(int i = 0;i < m_buildingCategory.m_header.m_iBuildingCategoryCount;i++)
			{
				byte[] icon = NANaviUtils.getResource(m_buildingCategory.m_buildingCategoryData[i].m_iMarkNumber);
				if(icon ==null || icon.length == 0)
					continue;
				Bitmap bmicon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
				float x2;
				float y2;
				
				// Uses the same 0..65535 to pixel mapping as the roads, then shifts by half the 32
				// px icon size so the icon is centred on its point.
				x2 = (float) (m_buildingCategory.m_buildingCategoryData[i].m_iXinFigure*width/65535.0);
				y2 = (float)height - (float) (m_buildingCategory.m_buildingCategoryData[i].m_iYinFigure*height/65535.0);
				x2 =  (float)(guidex - ((guidex - x2) * scale));
				y2 = (float)(guidey -  ((guidey - y2)*scale));
				x2 -= iIconWidth/2;
				y2 -= iIconHeight/2;
				// The icon is drawn twice: once at its own size at the top-left corner, and once
				// scaled into a 32 by 32 rectangle at the same corner.
				canvas.drawBitmap(bmicon, x2, y2, paint);
				
				Rect rcDst = new Rect((int)x2,(int)y2, (int)(iIconWidth + x2),(int) (iIconHeight + y2));
				canvas.drawBitmap(bmicon, null, rcDst, paint);
			}
		}
		
		//画车道信息  
		if(m_directionGuide!=null)
			drawLaneInfo(canvas,iWidth,iHeight);		
		return bm;
	}
	
	/**
	 * Uses the link id of the first leave road and returns the trimmed name of the first
	 * direction-name entry with the same link id. Without such an entry it returns the cross name,
	 * or else the road name. It returns an empty string when the road shape or leave roads are
	 * missing, or when none of these names exist.
	 */
	public String GetCrossFigureTitle(){
		String strResult = "";
		
		if(m_roadShape != null && m_roadShape.m_leaveRoads != null)
		{
			int iLinkID = m_roadShape.m_leaveRoads[0].m_iLinkID;
			if(m_directionName != null)
			{
				for(int i = 0;i < m_directionName.m_iDirectionNameCount;i++)
				{
					if(m_directionName.m_directionNameDatas[i].m_iLinkID == iLinkID)
					{
						strResult = m_directionName.m_directionNameDatas[i].m_strName.trim();
						return strResult;
					}
				}
			}
			
			//name
			if(m_crossName != null)
			{
				strResult = m_crossName.m_strName.trim();
			}
			else if(m_roadName != null)
			{
				strResult = m_roadName.m_strName.trim();
			}
		}
		return strResult;
	}	
	/**
	 * The first entry's name becomes the right label, and the first later entry with a different
	 * link id becomes the left one. If no entry differs, the left label is empty and its box has
	 * zero width.
	 */
	void drawDirectionName(Canvas canvas)
	{
		
		if(m_directionName == null || m_directionName.m_iDirectionNameCount == 0)
			return;
		String strLeft = "";
		String strRight = "";
		int iLinkID = 0;
		Paint paint = new Paint();
		int iWidth = 160;
		//寻找左侧名称和右侧名称
		for(int i = 0;i < m_directionName.m_iDirectionNameCount;i++)
		{
			if(i==0)
			{
				iLinkID = m_directionName.m_directionNameDatas[i].m_iLinkID;
				strRight = m_directionName.m_directionNameDatas[i].m_strName.trim();
			}
			else
			{
				if(m_directionName.m_directionNameDatas[i].m_iLinkID != iLinkID)
				{
					strLeft = m_directionName.m_directionNameDatas[i].m_strName.trim();
					break;
				}
			}
		}
		//draw left
		RectF rect = new RectF();
		// Box width is 18 px per character of the trimmed name, and height is 25 px; for example,
		// 5 characters give a 90 px box. A white rounded rectangle is drawn, then a green one
		// inset by 1 px, then white 15 px text.
		rect.left = 3;
		rect.top = 3;
		rect.right = rect.left + strLeft.trim().length()*18;
		rect.bottom = rect.top + 25;
		paint.setARGB(255, 255, 255, 255);
		canvas.drawRoundRect(rect, 4, 4,paint);
		rect.left += 1;
		rect.top +=1;
		rect.right -=1;
		rect.bottom-=1;
		paint.setARGB(255, 0, 128, 0);
		canvas.drawRoundRect(rect, 4, 4,paint);
		
		paint.setARGB(255, 255, 255, 255);
		paint.setTextSize(15);
		paint.setAntiAlias(true);
		canvas.drawText(strLeft, rect.left + 2, rect.top + 15 + 2,paint);
		//draw right
		rect.right = iWidth - 3;
		rect.top = 3;
		rect.left = rect.right - strRight.trim().length()*18;
		rect.bottom = rect.top + 25;
		paint.setARGB(255, 255, 255, 255);
		canvas.drawRoundRect(rect, 4, 4,paint);
		rect.left += 1;
		rect.top +=1;
		rect.right -=1;
		rect.bottom-=1;
		paint.setARGB(255, 0, 128, 0);
		canvas.drawRoundRect(rect, 4, 4,paint);
		
		paint.setARGB(255, 255, 255, 255);
		paint.setTextSize(15);
		paint.setAntiAlias(true);
		canvas.drawText(strRight, rect.left + 2, rect.top + 15 + 2,paint);
	}
	
	/**
	 * Draws the road name centred in a fixed 160 px width, with a white 14 px tall rounded box
	 * behind a green 12 px inner box and 10 px white text.
	 */
	void drawRoadName(Canvas canvas)
	{
		if(m_roadName == null || m_roadName.m_iNameSize == 0)
			return;
		int iWidth = 160;
		// Allows 10 px per character plus two characters of padding. For example, 8 characters
		// give iLen = 100, so the outer box spans 29..131 and the inner box spans 30..130.
		int iLen = (m_roadName.m_strName.trim().length() + 2)*10;
		RectF rect = new RectF();
		rect.top = 1;
		rect.bottom = rect.top + 14;
		rect.left = (iWidth - iLen)/2 - 1;
		rect.right = iWidth - (iWidth - iLen)/2 + 1;
		Paint paint = new Paint();
		paint.setARGB(255, 255,255,255);
		canvas.drawRoundRect(rect, 3,3,paint);
		rect.top = 2;
		rect.bottom = rect.top + 12;
		rect.left = (iWidth - iLen)/2;
		rect.right = iWidth - (iWidth - iLen)/2 ;
		paint.setARGB(255, 0, 128, 0);
		canvas.drawRoundRect(rect, 3,3,paint);
		paint.setARGB(255,255,255, 255);
		paint.setTextSize(10);
		paint.setAntiAlias(true);
		canvas.drawText(m_roadName.m_strName, rect.left + 10, rect.top + 10, paint);
	}
	
	/**
	 * Draws a blue panel along the bottom with one column per lane. Each lane shows a trunk line
	 * plus one arrow branch for each direction it allows; the branch for the route's direction is
	 * orange and the others are white. Returns early on a null canvas or zero lanes.
	 */
	void drawLaneInfo(Canvas canvas,int iWidth,int iHeight)
	{
		if(canvas == null)
			return;
		
		int width=iWidth;
		int height=iHeight;
		
		
		//放大后的宽
		int iLaneWidth = width/7 - 2;
		int iLaneHeight = height/4 + height/20;
		
		int iLaneCount = m_directionGuide.m_header.getLaneCount();		
		if(iLaneCount == 0)
			return;
		
		int iDirCount = m_directionGuide.m_header.m_iDirectionGuideDataCount;
		int x = (width - iLaneCount*iLaneWidth)/2 - 2;
		int y = height - iLaneHeight - iLaneHeight/5;
		
		// For each lane and direction, this holds the direction's escape angle when the lane may
		// take it, or -1 when it may not.
		int[][] iEscapeAngle =new int[iLaneCount][iDirCount];
		int[] iLeaveLane= new int[iLaneCount] ;
		
		Paint paint = new Paint(); 
		
		paint.setARGB(255, 0, 0, 205);
		canvas.drawRect(x, y, iLaneCount*iLaneWidth+x, y+iLaneHeight, paint);
		
		paint.setARGB(255, 255, 255, 255);
		paint.setStrokeWidth(2);
		canvas.drawLine(x, y, iLaneCount*iLaneWidth+x, y, paint);
		canvas.drawLine(iLaneCount*iLaneWidth+x, y, iLaneCount*iLaneWidth+x, y+iLaneHeight, paint);
		canvas.drawLine(x, y, x, y+iLaneHeight, paint);
		canvas.drawLine(x, y+iLaneHeight, iLaneCount*iLaneWidth+x+1, y+iLaneHeight, paint);
		// The dash effect applies to the lane separators drawn in the next loop and is cleared by
		// reset() afterwards.
		paint.setPathEffect(new DashPathEffect(new float[]{4, 2}, 0));

		
		
		for(int i = 0;i < iLaneCount;i++)
		{
			paint.setARGB(255, 255, 255, 255);
			canvas.drawLine(i*iLaneWidth+x, y, i*iLaneWidth+x, y+iLaneHeight, paint);
			// Lane i tests bit 15-i of the leave-lane info, so lane 0 is the high bit; for
			// example, lane 2 uses 8192. From lane 16 on, the mask is 32768/65536 = 0, so no
			// direction ever matches.
			int mask=32768/(int)Math.pow(2,i);
				for(int j = 0;j < iDirCount;j++)
				{
					if((m_directionGuide.m_directionGuideData[j].m_iLeaveLaneInfo&mask)>0)
					{
						
						iEscapeAngle[i][j]=m_directionGuide.m_directionGuideData[j].GetEscapeAngle();
					}
					else
					{
						iEscapeAngle[i][j] = -1;
					}
						
				}
		}
		
		// reset() drops the dash effect and colour before the arrows are drawn.
		paint.reset();
		
		//直接设置leave lane information.  
		for(int i = 0;i < iDirCount;i++)
		{
			// Only direction entries marked as route objects set iLeaveLane. A later route entry
			// overwrites an earlier one, and lanes with no route entry keep Java's default 0.
			if(m_directionGuide.m_directionGuideData[i].IsRouteObject())
			{
				for(int j = 0;j < iLaneCount;j++)
				{
					int mask=32768/(int)Math.pow(2,j);
					if((m_directionGuide.m_directionGuideData[i].m_iLeaveLaneInfo&mask)>0)
					{
						iLeaveLane[j]=m_directionGuide.m_directionGuideData[i].GetEscapeAngle();
					}
					else
					{
						iLeaveLane[j] = -1;
					}
					//计算方向
					if(iLeaveLane[j] !=-1)
					{
 						// The angle becomes a one-bit code, using the same sector bounds as the
 						// iAngle bits below, so a lane's code can be compared directly with the
 						// bit being drawn. For example, 90 gives 4 and 180 gives 16.
 						if(iLeaveLane[j]>=326.25 || iLeaveLane[j]<33.75)
							iLeaveLane[j] =1 ;
						else if (iLeaveLane[j]>=33.75 && iLeaveLane[j] <67.5)
							iLeaveLane[j]=2;
						else if(iLeaveLane[j]>=67.5&& iLeaveLane[j] <112.5)
							iLeaveLane[j]=4;
						else if(iLeaveLane[j]>=112.5&& iLeaveLane[j] <157.5)
							iLeaveLane[j]=8;
						else if(iLeaveLane[j]>=157.5&& iLeaveLane[j] <202.5)
							iLeaveLane[j]=16;
						else if(iLeaveLane[j]>=202.5&& iLeaveLane[j] <247.5)
							iLeaveLane[j]=32;
						else if(iLeaveLane[j]>=247.5&& iLeaveLane[j] <292.5)
							iLeaveLane[j]=64;
						else if(iLeaveLane[j]>=292.5&& iLeaveLane[j] <326.25)
							iLeaveLane[j]=128;
						else
						{
							// Angles outside every listed range, such as negatives or 360 and
							// above, count as straight ahead.
							iLeaveLane[j]=1;
						}
						
					}
				}
			}
		}
		
		
		
		////画箭头同一画笔，先按各分叉画
		paint.setARGB(255, 255, 255, 255);
		paint.setStrokeWidth(4);
		paint.setAntiAlias(true);
		
		
		
		for(int i = 0;i < iLaneCount;i++)
		{
			// Points are named after clock positions around the junction point0, which is set a
			// third of the lane height plus 8 px down the lane. point12 is 9 px above it, points
			// 2/3/5 are 8 px to the right, points 8/9/11 are 8 px to the left, and point6 is near
			// the bottom.
			int point0x=i*iLaneWidth + x + iLaneWidth/2;  
			int point0y=y+8+iLaneHeight/3;
			
			int point6x=point0x;
			int point6y=y+iLaneHeight-5;
			
			int point12x=point0x;
			int point12y=point0y-9;
			
			int point2x=point0x+8;
			int point2y=point12y;
			
			int point3x=point2x;
			int point3y=point0y;
			
			
			int point5x=point2x;
			int point5y=point6y-10;
			
			
			int point8x=point0x-8;
			int point8y=point6y-10;
			
			int point9x=point8x;
			int point9y=point0y;
			
			int point11x=point9x;
			int point11y=point12y;
			 
			//主干线
			if(iLeaveLane[i]>=0)
				paint.setARGB(255, 251, 160, 26);
			
			else if(iLeaveLane[i]==-1)
				paint.setARGB(255, 255, 255, 255);
			
			// The trunk runs from the junction down to the bottom of the lane, 6 px wide. Its
			// colour is orange when the lane's code is non-negative and white when it is -1.
			paint.setStrokeWidth(6);
			canvas.drawLine(point0x, point0y, point6x, point6y, paint);
			
			//iEscapeAngle:[i][j] 车道i上有没有车指向j
				int iAngle = 0;
				
				// Collects, for each lane, the set of direction sectors it allows as a bitmask.
				// Each sector's bit is added at most once even when several directions fall into
				// it.
				for (int j=0;j<iDirCount;j++)
				{
					if (iEscapeAngle[i][j]>=0)
					{
						if (iEscapeAngle[i][j]>=326.25 || iEscapeAngle[i][j]<33.75)
						{
							if((iAngle&0x01) <=0)
								iAngle = iAngle + 0x01;
						}
						else if (iEscapeAngle[i][j]>=33.75 && iEscapeAngle[i][j] <67.5)
						{
							if((iAngle&0x02) <=0)
								iAngle =iAngle + 0x02;
						}
						else if (iEscapeAngle[i][j]>=67.5 && iEscapeAngle[i][j] <112.5)
						{
							if((iAngle&0x04) <=0)
								iAngle =iAngle + 0x04;
						}
						else if (iEscapeAngle[i][j]>=112.5&& iEscapeAngle[i][j] <157.5)
						{
							if((iAngle&0x08) <=0)
								iAngle =iAngle + 0x08;
						}
						else if (iEscapeAngle[i][j]>=157.5 && iEscapeAngle[i][j] <202.5)
						{
							if((iAngle&0x10) <=0)
								iAngle = iAngle +  0x10;
						}
						else if (iEscapeAngle[i][j]>=202.5&& iEscapeAngle[i][j] <247.5)
						{
							if((iAngle&0x20) <=0)
								iAngle =iAngle +  0x20;
						}
						else if (iEscapeAngle[i][j]>=247.5&& iEscapeAngle[i][j] <292.5)
						{
							if((iAngle&0x40) <=0)
								iAngle =iAngle +  0x40;
						}
						else if (iEscapeAngle[i][j]>=292.5&& iEscapeAngle[i][j] <326.25)
						{
							if((iAngle&0x80) <=0)
								iAngle = iAngle + 0x80;
						}
						else
						{
							if((iAngle&0x01) <=0)
								iAngle =iAngle + 0x01;
						}
						
					}
				}
				
				// Each set bit draws a branch from the junction toward its clock point, then an
				// arrowhead there. The bit-to-location mapping is 0x01 to 12, 0x02 to 2, 0x04 to
				// 3, 0x08 to 5, 0x10 to a U-shape ending at 6, 0x20 to 8, 0x40 to 9 and 0x80 to
				// 11.
				int iLineWidth = 12;
				// 首先根据角度,画高亮区域
				if((iAngle&0x01) >0)
				{
					// Orange only when the route's code for this lane is exactly this bit;
					// otherwise white.
					if(iLeaveLane[i]==1)
						paint.setARGB(255, 255, 153, 0);
					else
						paint.setARGB(255, 255, 255, 255);
					canvas.drawLine(point12x, point12y, point0x, point0y, paint);
					
					drawArrow(canvas, paint, point12x, point12y, iLineWidth, 12);
				}
				
				//箭头指针
				if((iAngle&0x02) >0)
				{
					if(iLeaveLane[i]==2)
						paint.setARGB(255, 255, 153, 0);
					else
						paint.setARGB(255, 255, 255, 255);
					
					canvas.drawLine(point2x, point2y, point0x, point0y, paint);
					
					drawArrow(canvas, paint, point2x, point2y, iLineWidth, 2);
				}
				
				if((iAngle&0x04) >0)
				{
					if(iLeaveLane[i]==4)
						paint.setARGB(255, 255, 153, 0);
					else
						paint.setARGB(255, 255, 255, 255);
					
					// When right is the lane's only direction, the branch first goes up to point12
					// and then hooks right. This keeps the arrow clear of the trunk; left (0x40)
					// does the same mirrored.
					if(iAngle==0x04)
					{
						canvas.drawLine(point12x, point12y, point0x, point0y, paint);
						canvas.drawLine(point12x-2, point12y, point2x-2, point2y, paint);
						point3x=point2x-2;
						point3y=point2y;
						drawArrow(canvas, paint, point3x, point3y, iLineWidth, 3);
					}
					else
					{
						canvas.drawLine(point3x, point3y, point0x, point0y, paint);
						drawArrow(canvas, paint, point3x, point3y, iLineWidth, 3);
					}
				}
				
				if((iAngle&0x08) >0)
				{
					if(iLeaveLane[i]==8)
						paint.setARGB(255, 255, 153, 0);
					else
						paint.setARGB(255, 255, 255, 255);
					
					canvas.drawLine(point5x, point5y, point0x, point0y, paint);
					
					drawArrow(canvas, paint, point5x, point5y, iLineWidth, 5);
				}
				
				if((iAngle&0x10) >0)
				{
					if(iLeaveLane[i]==16)
						paint.setARGB(255, 255, 153, 0);
					else
						paint.setARGB(255, 255, 255, 255);
					// The sector around 180 draws a left jog from the junction and then a line
					// down, ending in a downward arrowhead, 2 px further left than the other left
					// points.
					canvas.drawLine(point9x-2, point9y, point0x, point0y, paint);
					canvas.drawLine(point9x-2, point9y, point8x-2, point8y, paint);
					
					drawArrow(canvas, paint, point8x-2, point8y, iLineWidth, 6);
				}
				
				if((iAngle&0x20) >0)
				{
					if(iLeaveLane[i]==32)
						paint.setARGB(255, 255, 153, 0);
					else
						paint.setARGB(255, 255, 255, 255);
					
					canvas.drawLine(point8x, point8y, point0x, point0y, paint);
					
					drawArrow(canvas, paint, point8x, point8y, iLineWidth, 8);
				}
				
				if((iAngle&0x40) >0)
				{
					if(iLeaveLane[i]==64)
						paint.setARGB(255, 255, 153, 0);
					else
						paint.setARGB(255, 255, 255, 255);
					
					if (iAngle==0x40)
					{
						canvas.drawLine(point12x, point12y, point0x, point0y, paint);
						canvas.drawLine(point12x+2, point12y, point11x+2, point11y, paint);
						drawArrow(canvas, paint, point11x + 2, point11y, iLineWidth, 9);
					}
					else
					{
						canvas.drawLine(point9x, point9y, point0x, point0y, paint);	
						drawArrow(canvas, paint, point9x, point9y, iLineWidth, 9);
					}
				}
				
				if((iAngle&0x80) >0)
				{
					if(iLeaveLane[i]==128)
						paint.setARGB(255, 255, 153, 0);
					else
						paint.setARGB(255, 255, 255, 255);
					
					canvas.drawLine(point11x, point11y, point0x, point0y, paint);
					
					drawArrow(canvas, paint, point11x, point11y, iLineWidth, 11);
				}

		}
	}
	
	
	/**
	 * Draws a filled triangular arrowhead with its tip pointing toward the given clock location.
	 * Locations other than 2, 3, 5, 6, 8, 9, 11 and 12 draw nothing.
	 */
	void drawArrow(Canvas canvas, Paint paint, int x, int y, int lineWidth, int location)
	{
		float iLaneWidth = 30;
		float iLaneHeight = 40;
		
		// lineWidth/2 is integer division. With the 12 used by drawLaneInfo, d = 8 is the
		// half-width of the base and h = 12 is the tip length.
		float d = lineWidth/2 + 2;
		float h = d*3/2;
		
		float[] triangle =new float[6];
		float A;
		// Straight cases (3, 6, 9, 12) place the triangle directly. Diagonal cases rotate an
		// upright or downward triangle about (x,y) by an angle derived from a nominal 30 by 40
		// lane, not the caller's real lane size.
		switch(location)
		{
		case 2:
			// Computes atan(-(40/3)/12) + π/2 ≈ -0.838 + 1.571 ≈ 0.733 rad, which turns the upward
			// tip clockwise on the y-down canvas so that it points up-right.
			A = (float) Math.atan((-1)*(iLaneHeight/3)/(iLaneWidth/2 - 3)) +(float) (Math.PI/2);
			float tempx=x-d;
			float tempy=y;
			triangle[0] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[1] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);
			
			tempx = x + d;
			tempy = y;
			triangle[2] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[3] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);
	
			tempx = x ;
			tempy = y - h;
			triangle[4] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[5] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);
				
			break;
		case 3:
			triangle[0] = x;
			triangle[1] = y - d;
			triangle[2] = x;
			triangle[3] = y + d;
			triangle[4] = x + h;
			triangle[5] = y;
			break;
		case 5:
			// Computes atan((80/3-15)/12) - π/2 ≈ 0.771 - 1.571 ≈ -0.799 rad, which turns the
			// downward tip toward down-right.
			A = (float) Math.atan((iLaneHeight/3*2 - 15)/(iLaneWidth/2 - 3)) - (float)(Math.PI/2);
			 tempx=x-d;
			 tempy=y;
			triangle[0] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[1] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);
			
			tempx=x+d;
			tempy=y;
			triangle[2] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[3] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);
	
	
			tempx=x;
			tempy=y+h;
			triangle[4] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[5] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);

			break;
		case 6:
			triangle[0] = x-d;
			triangle[1] = y;
			triangle[2] = x+d;
			triangle[3] = y;
			triangle[4] = x;
			triangle[5] = y + h;
			break;
		case 8:
			A = (float) Math.atan((iLaneHeight/3*2 - 15)/(3 - iLaneWidth/2)) + (float)(Math.PI/2);
			 tempx=x-d;
			 tempy=y;
			triangle[0] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[1] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);
			
			tempx=x+d;
			tempy=y;
			triangle[2] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[3] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);
	
	
			tempx=x;
			tempy=y+h;
			triangle[4] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[5] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);

			break;
		case 9:
			triangle[0] = x;
			triangle[1] = y-d;
			triangle[2] = x;
			triangle[3] = y+d;
			triangle[4] = x - h;
			triangle[5] = y;
			break;
		case 11:
			A = (float) Math.atan((-1)*(iLaneHeight/3)/(3 - iLaneWidth/2)) - (float)(Math.PI/2);
			 tempx=x-d;
			 tempy=y;
			triangle[0] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[1] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);
			
			tempx=x+d;
			tempy=y;
			triangle[2] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[3] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);
	
	
			tempx=x;
			tempy=y-h;
			triangle[4] = (float)((tempx - x)*Math.cos(A) - (tempy - y)*Math.sin(A) + x);
			triangle[5] = (float)((tempx - x)*Math.sin(A) + (tempy - y)*Math.cos(A) + y);

			break;
		case 12:
			triangle[0] = x-d;
			triangle[1] = y;
			triangle[2] = x+d;
			triangle[3] = y;
			triangle[4] = x;
			triangle[5] = y-h;
			break;
		default:
				return;
		}
		
		// The closed path is drawn with the caller's paint; after reset() that paint has FILL
		// style, so the triangle is solid.
		Path path =new Path();
		path.moveTo(triangle[0], triangle[1]);  // 此点为多边形的起点
		path.lineTo(triangle[2], triangle[3]);
		path.lineTo(triangle[4], triangle[5]);
		path.lineTo(triangle[0], triangle[1]);
		canvas.drawPath(path, paint);			
	}
	//解析方法
	int Parse(byte[] data, int iOffset)
	{
		// Returns -1 for null data. Otherwise it returns the offset just past the last section
		// parsed, or the first negative value any section parser returns.
		if(data == null)
			return -1;
		int iCrossNameCount = 0;
		int iRoadNameCount = 0;
		int iDirectionNameCount = 0;
		int iSpotGuideCount  = 0;
		int iDirectionGuideCount = 0;
		int iRoadBuildingCount = 0;
		int iBuildingCategoryCount = 0;
		int iAttentionSpotCount = 0;
		int iRoadShapeCount = 0;
		
		m_header = new GuideInfoType1Header();
		// Each section is parsed only when its header size is positive, always in this order,
		// starting where the previous one ended. On a failure, the sections parsed before it stay
		// assigned.
		int iOffset1 = m_header.Parse(data, iOffset);
		if(iOffset1 < 0)
			return iOffset1;
		
		if(m_header.m_iCrossNameSize > 0)
		{
			m_crossName = new CrossName();
			iOffset1 = m_crossName.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
			
			iCrossNameCount++;
		}
		if(m_header.m_iRoadNameSize > 0)
		{
			m_roadName = new RoadName();
			iOffset1 = m_roadName.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
			
			iRoadNameCount++;
		}
		if(m_header.m_iDirectionNameSize > 0)
		{
			m_directionName = new DirectionName();
			iOffset1 = m_directionName.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
			
			iDirectionNameCount++;
		}
		if(m_header.m_iSpotGuideSize > 0)
		{
			m_spotGuide = new SpotGuide();
			iOffset1 = m_spotGuide.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
			
			iSpotGuideCount++;
		}
		if(m_header.m_iDirectionGuideSize > 0)
		{
			m_directionGuide =  new DirectionGuide();
			iOffset1 = m_directionGuide.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
			
			iDirectionGuideCount++;
		}
		if(m_header.m_iRoadBuildingSize > 0)
		{
			m_roadBuilding = new RoadBuilding();
			iOffset1 = m_roadBuilding.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
			
			iRoadBuildingCount++;
		}
		if(m_header.m_iBuildingCategorySize > 0)
		{
			m_buildingCategory = new BuildingCategory();
			iOffset1 = m_buildingCategory.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
			
			iBuildingCategoryCount++;
		}
		if(m_header.m_iAttentionSpotSize > 0)
		{
			m_attentionSpot = new AttentionSpot();
			iOffset1 = m_attentionSpot.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
			
			iAttentionSpotCount++;
		}
		if(m_header.m_iRoadShapeSize > 0)
		{
			m_roadShape = new RoadShape();
			iOffset1 = m_roadShape.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
			
			iRoadShapeCount++;
		}
		// picture guide data is not parsed
		int iPicGuideSize = m_header.m_iPicGuideSize;
		// Since the picture guide section is never read, the returned offset is the end of the
		// last section above that was present.
		return iOffset1;
	}
	
}

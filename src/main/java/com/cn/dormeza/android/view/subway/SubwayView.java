/*
 * Draws a pannable, zoomable subway map and turns taps on stations into an on-map pop-up, then
 * into a launch of the station activity. Line data arrive through setStation as StationInfo
 * entries in map units. Each is mapped to screen pixels as activity scale times coordinate plus
 * the xoff/yoff pan offsets. onDraw paints every line, and when the static flag is 1 it adds a
 * translucent white wash and repaints the line at index_line on top. onTouch pans the offsets and
 * hit-tests stop coordinates read through SaveManager, storing the chosen stop in SubWayMapGlobal,
 * which onDraw reads to draw the pop-up and its tappable rows. The context has to be a
 * SubWayMainActivity, and setStation has to run before the first draw.
 */
package com.cn.dormeza.android.view.subway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.metro.SubWayMainActivity;
import com.cn.dormeza.android.activity.metro.SubWayStationActivity;
import com.cn.dormeza.android.data.SubwayPosData;
import com.cn.dormeza.android.data.SubwayStopLData;
import com.cn.dormeza.android.manager.SaveManager;

import java.util.ArrayList;

/**
 * 绘制地铁图
 * 
 */
public class SubwayView extends View implements View.OnTouchListener {

    // 显示的线路
    public static int index_line = 0;
    // 线路是否显示
    public static int flag = 0;
    // 为1时移动到固定的中心位置
    public static int min = 0;
    AutoCompleteTextView oList = null;
    /**
     * Line entries in drawing order. Index 1 is drawn as a closed ring, and index 15 is
     * highlighted together with entries 16 and 17.
     */
    private StationInfo[] stationInfo = null;
    /**
     * Distance in screen pixels a finger must travel from the last accepted point before a move
     * pans the map.
     */
    private static final float MOVE_RANGE = 15;// 移动范围
    private float touchX = 0;
    private float touchY = 0;
    private float last_x = 0;
    private float last_y = 0;
    /**
     * Pan offsets in screen pixels, added after scaling: screen = scale * map + offset. They keep
     * these start values until moveToScreenCentre, setXOff/setYOff or a drag changes them.
     */
    private float xoff = -489;
    private float yoff = -163;
    /**
     * Pan limits for the offsets in unscaled units; onTouch multiplies them by the current scale
     * before comparing. The constructor replaces these start values with limits derived from the
     * display size.
     */
    private float left_x = -1219;
    private float right_x = 240;
    private float top_y = -801;
    private float bottom_y = 400;
    /**
     * stationPaint draws line labels, pointPaint stop names, linePaint segments, paint non-station
     * dots, and circlePaint/smallCirclePaint the outer and inner disc of a stop; popPaint and
     * rectPaint serve the pop-up.
     */
    Paint stationPaint = new Paint();
    Paint pointPaint = new Paint();
    Paint linePaint = new Paint();
    Paint paint = new Paint();
    Paint circlePaint = new Paint();
    Paint smallCirclePaint = new Paint();
    Paint popPaint = new Paint();
    Paint rectPaint = new Paint();
    /**
     * Transfer and airport icon bitmaps, re-read from SubWayMainActivity's static fields at the
     * start of every onDraw.
     */
    Bitmap bmp = null;
    Bitmap bmpT2 = null;
    Bitmap bmpT3 = null;
    /**
     * Scratch list used by drawName so each stop name is drawn once per frame; it is emptied at
     * the end of drawName.
     */
    ArrayList<String> list = new ArrayList<String>();
    /**
     * Stop coordinates, names and transfer markers, loaded once in the constructor; posDataLength
     * is 0 when nothing was loaded, so touchStation then finds no station.
     */
    SubwayPosData[] posData = null;
    int posDataLength = 0;

    /**
     * Tappable rows of the pop-up in screen pixels: the first row or single stop, the second line
     * and the third line. All three are zeroed when no pop-up is shown, and a zero rect can never
     * match in isSelectedInform.
     */
    private RectF m_oInformRect = new RectF();
    private RectF m_oInformRect1 = new RectF();
    private RectF m_oInformRect2 = new RectF();
    /**
     * bitmap backs a non-transfer pop-up; transfer2Bitmap and transfer3Bitmap back two-row and
     * three-row transfer pop-ups, and transferBitmap points at whichever one was chosen in the
     * current frame.
     */
    Bitmap bitmap = null;
    Bitmap transferBitmap = null;
    Bitmap transfer2Bitmap = null;
    Bitmap transfer3Bitmap = null;

    private float radius = 6;// 站点外圆半径
    private float smallRadius = 4;// 站点内圆半径
    /**
     * Height of one pop-up row: the background height divided by the number of lines plus one
     * title row.
     */
    private float itemHeiht = 0;
    private Activity m_oActivity = null;

    /**
     * Factor applied to stop coordinates in isPointInCircle; it defaults to 1 and changes only
     * through setScale.
     */
    private float scale_set = 1;
    private float stationSize = 0;
    private float pointSize = 0;
    private float lineSize = 0;
    private float paintSize = 0;// 点的大小
    private float stationTextSize = 0;
    private float pointTextSize = 0;

    private long first_down_time;
    /**
     * Pop-up row last hit by isSelectedInform (0, 1 or 2). It selects the highlighted rect and the
     * line id passed to the station activity.
     */
    private int index = 0;
    /**
     * 1 while a finger is down on a pop-up row, which makes onDraw paint that row grey.
     */
    private int isPressed = 0;
    private Context oContext;

    private int display_width;// 屏幕宽度
    private int display_height;// 高度
    int isMoved = 0;

    public SubwayView(Context context) {
        super(context);
        oContext = context;
        // Cast kept for startActivityForResult; a context that is not an Activity fails here.
        m_oActivity = (Activity) context;
        // 点的画笔
        stationPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        // 站名的画笔
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.BLACK);
        // 线的画笔
        linePaint.setAntiAlias(true);
        // 空心圆画笔
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(5);
        // Circles use the default fill style, so the white inner disc of radius 4 over the
        // coloured disc of radius 6 leaves a ring in the line colour.
        smallCirclePaint.setAntiAlias(true);
        smallCirclePaint.setStrokeWidth(5);
        smallCirclePaint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Screen size is needed for the pan limits and for centring in setXOff, setYOff and
        // moveToScreenCentre.
        DisplayMetrics dm = new DisplayMetrics();
        // 屏幕分辨率
        ((SubWayMainActivity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        display_width = dm.widthPixels;
        display_height = dm.heightPixels;

        // 地铁范围
        left_x = display_width / 2 - 1459;
        right_x = display_width / 2;
        top_y = display_height / 2 - 1305;
        bottom_y = display_height / 2;

        // 车站坐标和名字
        posData = getPosData();
        posDataLength = posData == null ? 0 : posData.length;
        // Resets the shared pop-up state so a new view does not start with a pop-up left by an
        // earlier one.
        SubWayMapGlobal.isPopUp = 0;
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.metroquery_info_bg);
        transfer2Bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.metroquery_info_bg_2);
        transfer3Bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.metroquery_info_bg_3);
        // onTouch returns true, so this view consumes every touch event it receives.
        this.setOnTouchListener(this);
    }

    /**
     * 入口，得到新的线路
     * 
     * @param info
     */
    public void setStation(StationInfo[] info) {
        // Stores the array reference itself; onDraw reads it on every frame.
        this.stationInfo = info;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Icons are fetched from the activity on each frame, so bitmaps replaced there are
            // picked up on the next draw.
            bmp = SubWayMainActivity.transferBmp;
            bmpT2 = SubWayMainActivity.iconT2Bmp;
            bmpT3 = SubWayMainActivity.iconT3Bmp;
            // 设置站名的字
            stationSize = 15 * getScale();
            stationTextSize = 20 * getScale();
            stationPaint.setStrokeWidth(stationSize);
            stationPaint.setTextSize(stationTextSize);
            // 点的字
            pointSize = 2 * getScale();
            pointPaint.setStrokeWidth(pointSize);
            pointTextSize = 12 * getScale();
            pointPaint.setTextSize(pointTextSize);

            lineSize = 5 * getScale();
            linePaint.setStrokeWidth(lineSize);

            paintSize = 4 * getScale();
            paint.setStrokeWidth(paintSize);

            // Map layers are painted in order lines, stops, names, labels and icons, so stop
            // markers cover line ends; the pop-up is painted after restore, above everything.
            canvas.save();
            // 白色背景
            canvas.drawColor(Color.WHITE);
            // 画原图
            drawLine(canvas);
            drawPoint(canvas);
            drawName(canvas);
            drawStationName(canvas);
            drawIcon(canvas);// 机场专线的icon

            // 搜索到线路时，把该线路以外的所有线路蒙板
            if (flag == 1) {
                // 半透明的白色
                canvas.drawColor(0xAAFFFFFF);
                // 搜索到的线路显示出来
                drawHighLightLine(canvas);
                drawHighLightPoint(canvas);
                drawHighLightName(canvas);
                drawHighLightStationName(canvas);
                drawHighLightIcon(canvas);
            }
            canvas.restore();

            // 弹出框
            if (SubWayMapGlobal.isPopUp == 1) {
                // Pop-up text keeps a fixed size of 30 at every zoom, unlike the map text.
                popPaint.setAntiAlias(true);
                popPaint.setStrokeWidth(3);
                popPaint.setTextSize(30);
                // The stop position is stored in map units, so it is scaled here and shifted by
                // the offsets. The pop-up is centred horizontally on the stop with its top edge at
                // the stop.
                float x = SubWayMapGlobal.touchX * getScale();
                float y = SubWayMapGlobal.touchY * getScale();
                // All rows are cleared each frame before being rebuilt. Otherwise, after moving
                // from a three-line transfer to a plain stop, the old second and third rows would
                // stay tappable.
                m_oInformRect.left = 0.0f;
                m_oInformRect.top = 0.0f;
                m_oInformRect.right = 0.0f;
                m_oInformRect.bottom = 0.0f;
                m_oInformRect1.left = 0.0f;
                m_oInformRect1.top = 0.0f;
                m_oInformRect1.right = 0.0f;
                m_oInformRect1.bottom = 0.0f;
                m_oInformRect2.left = 0.0f;
                m_oInformRect2.top = 0.0f;
                m_oInformRect2.right = 0.0f;
                m_oInformRect2.bottom = 0.0f;
                if (SubWayMapGlobal.isTransfer == 0) {
                    canvas.drawBitmap(bitmap, xoff + x - bitmap.getWidth() / 2,
                            yoff + y, null);
                    // This one stop id gets smaller text (22) drawn 5 px right and 5 px higher
                    // than the default placement below.
                    if ("1100200175".equals(SubWayMapGlobal.cRStopID)) {
                        popPaint.setTextSize(22);
                        canvas.drawText(
                                SubWayMapGlobal.stopName,
                                xoff + x
                                        - (popPaint
                                                .measureText(SubWayMapGlobal.stopName
                                                        .trim())) / 2 + 5, yoff
                                        + y + 45, popPaint);
                    } else {
                        canvas.drawText(
                                SubWayMapGlobal.stopName,
                                xoff + x
                                        - (popPaint
                                                .measureText(SubWayMapGlobal.stopName
                                                        .trim())) / 2, yoff + y
                                        + 50, popPaint);
                    }
                    itemHeiht = 0;
                    // The single tappable area is the background inset by 10 px on each side, 15
                    // px at the top and 5 px at the bottom.
                    float w_x = xoff + x - bitmap.getWidth() / 2;
                    float w_y = y + yoff;
                    m_oInformRect.left = 10 + w_x;
                    m_oInformRect.top = 15 + w_y;
                    m_oInformRect.right = bitmap.getWidth() + w_x - 10;
                    m_oInformRect.bottom = bitmap.getHeight() + w_y - 5;
                } else {
                    String[] strLineIds = SubWayMapGlobal.strLineIds;
                    String[] strLineNames = SubWayMapGlobal.strLineNames;
                    int iLen = (strLineIds == null) ? 0 : strLineIds.length;
                    // Exactly two lines select the two-row background; any other count, including
                    // 0, 1 or more than three, selects the three-row one.
                    if (iLen == 2) {
                        transferBitmap = transfer2Bitmap;
                    } else {
                        transferBitmap = transfer3Bitmap;
                    }
                    // Integer division of the bitmap height. For example, a 151 px background with
                    // 2 lines gives rows of 151 / 3 = 50 px: the title in row 0 and the line names
                    // in rows 1 and 2.
                    itemHeiht = transferBitmap.getHeight() / (iLen + 1);
                    canvas.drawBitmap(transferBitmap, xoff + x
                            - transferBitmap.getWidth() / 2, yoff + y, null);

                    canvas.drawText(
                            SubWayMapGlobal.stopName,
                            (float) (xoff
                                    + x
                                    - (popPaint
                                            .measureText(SubWayMapGlobal.stopName
                                                    .trim())) / 2.0),
                            yoff + y + itemHeiht - 10, popPaint);

                    float w_x = xoff + x - transferBitmap.getWidth() / 2;
                    // Each line name is centred with its baseline 20 px above the bottom of row
                    // i+1. Only the first three lines get a tappable rect; further names are drawn
                    // but cannot be tapped.
                    for (int i = 0; i < iLen; i++) {
                        canvas.drawText(
                                strLineNames[i],
                                xoff + x
                                        - (popPaint.measureText(strLineNames[i]
                                                .trim())) / 2, yoff + y + itemHeiht
                                        * (i + 2) - 20, popPaint);
                        float w_y = yoff + y + itemHeiht * (i + 1);
                        if (i == 0) {
                            m_oInformRect.left = 15 + w_x;
                            m_oInformRect.top = w_y;
                            m_oInformRect.right = transferBitmap.getWidth()
                                    + w_x - 15;
                            m_oInformRect.bottom = itemHeiht + w_y;
                        } else if (i == 1) {
                            m_oInformRect1.left = 15 + w_x;
                            m_oInformRect1.top = w_y - 10;
                            m_oInformRect1.right = transferBitmap.getWidth()
                                    + w_x - 15;
                            m_oInformRect1.bottom = itemHeiht + w_y - 10;
                        } else if (i == 2) {
                            m_oInformRect2.left = 15 + w_x;
                            m_oInformRect2.top = w_y - 10;
                            m_oInformRect2.right = transferBitmap.getWidth()
                                    + w_x - 15;
                            m_oInformRect2.bottom = itemHeiht + w_y - 10;
                        }
                    }
                }
                // While a row is pressed, a grey rounded rectangle is drawn over it, and the texts
                // are drawn again because the rectangle covers them.
                if (isPressed == 1) {
                    rectPaint.setAntiAlias(true);
                    rectPaint.setColor(Color.LTGRAY);
                    RectF rect = null;
                    if (index == 0) {
                        rect = m_oInformRect;
                    } else if (index == 1) {
                        rect = m_oInformRect1;
                    } else {
                        // Any index other than 0 or 1 selects the third row.
                        rect = m_oInformRect2;
                    }
                    canvas.drawRoundRect(rect, 3, 3, rectPaint);

                    // 绘制文字
                    if (SubWayMapGlobal.isTransfer == 0) {
                        canvas.drawText(
                                SubWayMapGlobal.stopName,
                                xoff + x
                                        - (popPaint
                                                .measureText(SubWayMapGlobal.stopName
                                                        .trim())) / 2, yoff + y
                                        + 50, popPaint);
                    } else {
                        String[] strLineIds = SubWayMapGlobal.strLineIds;
                        String[] strLineNames = SubWayMapGlobal.strLineNames;
                        int iLen = (strLineIds == null) ? 0 : strLineIds.length;
                        // Recomputes the row height from the background chosen earlier in this
                        // frame, so the redrawn text lands on the same baselines.
                        itemHeiht = transferBitmap.getHeight() / (iLen + 1);
                        canvas.drawText(
                                SubWayMapGlobal.stopName,
                                xoff + x
                                        - (popPaint
                                                .measureText(SubWayMapGlobal.stopName
                                                        .trim())) / 2, yoff + y
                                        + itemHeiht - 10, popPaint);
                        for (int i = 0; i < iLen; i++) {
                            canvas.drawText(strLineNames[i], xoff + x
                                    - (popPaint.measureText(strLineNames[i]
                                            .trim())) / 2, yoff + y + itemHeiht
                                    * (i + 2) - 20, popPaint);
                        }
                    }
                }
            } else {
                // Without a pop-up, zero rects make isSelectedInform fail for every touch, because
                // x >= 0 and x < 0 cannot both hold.
                m_oInformRect.left = 0.0f;
                m_oInformRect.top = 0.0f;
                m_oInformRect.right = 0.0f;
                m_oInformRect.bottom = 0.0f;

                m_oInformRect1.left = 0.0f;
                m_oInformRect1.top = 0.0f;
                m_oInformRect1.right = 0.0f;
                m_oInformRect1.bottom = 0.0f;

                m_oInformRect2.left = 0.0f;
                m_oInformRect2.top = 0.0f;
                m_oInformRect2.right = 0.0f;
                m_oInformRect2.bottom = 0.0f;
            }
            // Any exception while painting, for example from an unset stationInfo or a recycled
            // bitmap, is printed, and the rest of the frame is skipped.
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float getScale() {
        // Zoom is owned by the activity and read live, so each conversion in a frame uses its
        // current value.
        return ((SubWayMainActivity) oContext).getScale();
    }

    public void setXOff(float scale) {
        // Keeps the screen centre fixed when the zoom is multiplied by scale, the ratio of new to
        // old zoom. With width 480, xoff -489 and scale 2, the centre's map x of 729 at zoom 1
        // gives xoff = -978 - 240 = -1218, and 2 * 729 - 1218 = 240 is still the centre.
        xoff = xoff * scale - display_width * (scale - 1) / 2;
    }

    public void setYOff(float scale) {
        // Same centre-preserving adjustment as setXOff, applied vertically with the display
        // height.
        yoff = yoff * scale - display_height * (scale - 1) / 2;
    }

    private float translateX(float x) {
        // Map-to-screen conversion; screenToPos is its inverse.
        return getScale() * x + xoff;
    }

    private float translateY(float y) {
        return getScale() * y + yoff;
    }

    /**
     * 画线
     * 
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        for (int i = 0; i < stationInfo.length; i++) {
            if (stationInfo[i] != null) {
                // 设置这条线的颜色
                int color = 0xFF000000 + stationInfo[i].line_r * 0x10000
                        + stationInfo[i].line_g * 0x100 + stationInfo[i].line_b;
                linePaint.setColor(color);
                // 循环画某条线上的线段
                int j;
                float x1, x2, y1, y2;

                // Joins consecutive points, so a line with n points gives n-1 segments; the loop
                // leaves j at the last index.
                for (j = 0; j < stationInfo[i].points.length - 1; j++) {
                    x1 = translateX(stationInfo[i].points[j].point_x);
                    y1 = translateY(stationInfo[i].points[j].point_y);
                    x2 = translateX(stationInfo[i].points[j + 1].point_x);
                    y2 = translateY(stationInfo[i].points[j + 1].point_y);

                    // 重叠的线段上下错开
                    if (stationInfo[i].points[j].point_x == 1029
                            && stationInfo[i].points[j].point_y == 582.5) {
                        y2 = y2 - 3 * getScale();
                    }
                    if (stationInfo[i].points[j].point_x == 1062.5
                            && stationInfo[i].points[j].point_y == 585.5
                            && stationInfo[i].station_x == 339
                            && stationInfo[i].station_y == 570) {
                        y1 = y1 - 3 * getScale();
                        y2 = y2 - 3 * getScale();
                    }
                    if (stationInfo[i].points[j].point_x == 1062.5
                            && stationInfo[i].points[j].point_y == 585.5
                            && stationInfo[i].station_x == 1184
                            && stationInfo[i].station_y == 580) {
                        y1 = y1 + 3 * getScale();
                        y2 = y2 + 3 * getScale();
                    }
                    if (stationInfo[i].points[j].point_x == 1096.5
                            && stationInfo[i].points[j].point_y == 585.5
                            && stationInfo[i].station_x == 1184
                            && stationInfo[i].station_y == 580) {
                        y1 = y1 + 3 * getScale();
                    }

                    canvas.drawLine(x1, y1, x2, y2, linePaint);
                }

                // 环线首尾相连
                if (i == 1) {
                    // j equals the last index after the loop, so this segment closes the ring from
                    // the last point back to the first.
                    x1 = translateX(stationInfo[i].points[0].point_x);
                    y1 = translateY(stationInfo[i].points[0].point_y);
                    x2 = translateX(stationInfo[i].points[j].point_x);
                    y2 = translateY(stationInfo[i].points[j].point_y);
                    canvas.drawLine(x1, y1, x2, y2, linePaint);
                }

            }
        }
    }

    /**
     * 画站线以及换成站
     * 
     * @param canvas
     */
    private void drawPoint(Canvas canvas) {
        for (int i = 0; i < stationInfo.length; i++) {
            if (stationInfo[i] != null) {
                int color = 0xFF000000 + stationInfo[i].line_r * 0x10000
                        + stationInfo[i].line_g * 0x100 + stationInfo[i].line_b;
                paint.setColor(color);
                circlePaint.setColor(color);
                // 写点，和换乘站
                for (int j = 0; j < stationInfo[i].points.length; j++) {
                    // Stations are drawn as a centred transfer icon or as a ring; other points are
                    // dots whose size comes from paint's stroke width of 4 * scale.
                    float x = translateX(stationInfo[i].points[j].point_x);
                    float y = translateY(stationInfo[i].points[j].point_y);
                    if (stationInfo[i].points[j].bStation) {
                        if (stationInfo[i].points[j].bTransfer) {
                            canvas.drawBitmap(bmp,
                                    x - bmp.getWidth() / 2,
                                    y - bmp.getHeight() / 2, linePaint);
                        } else {
                            canvas.drawCircle(x, y, radius * getScale(),
                                    circlePaint);
                            canvas.drawCircle(x, y, smallRadius * getScale(),
                                    smallCirclePaint);
                        }
                    } else {
                        canvas.drawPoint(x, y, paint);
                    }
                }
            }
        }
    }

    /**
     * 画机场专线的icon
     * 
     * @param canvas
     */
    private void drawIcon(Canvas canvas) {
        // Fixed map positions; subtracting the height places each icon's bottom-left corner on its
        // point.
        float x_T2 = translateX(1085);
        float y_T2 = translateY(234);
        float x_T3 = translateX(1131);
        float y_T3 = translateY(237);
        canvas.drawBitmap(bmpT2, x_T2, y_T2 - bmpT2.getHeight(), linePaint);
        canvas.drawBitmap(bmpT3, x_T3, y_T3 - bmpT3.getHeight(), linePaint);
    }

    /**
     * 画点名称
     * 
     * @param canvas
     */
    private void drawName(Canvas canvas) {
        for (int i = 0; i < stationInfo.length; i++) {
            if (stationInfo[i] != null) {
                for (int j = 0; j < stationInfo[i].points.length; j++) {
                    // A name is drawn only when both name coordinates are non-zero and the point's
                    // level entry for the current zoom level is 1. SubWayMapGlobal.level is used
                    // 1-based, so it has to lie between 1 and the length of level.
                    if (stationInfo[i].points[j].name_x != 0
                            && stationInfo[i].points[j].name_y != 0) {
                        String namec = stationInfo[i].points[j].sName;
                        if (stationInfo[i].points[j].level[SubWayMapGlobal.level - 1] == 1) {
                            float x = translateX(stationInfo[i].points[j].name_x);
                            float y = translateY(stationInfo[i].points[j].name_y);
                            // 同名的点只画一次
                            if (!list.contains(namec)) {
                                canvas.drawText(stationInfo[i].points[j].sName,
                                        x, y, pointPaint);
                                list.add(namec);
                            }
                        }
                    }
                }
            }
        }
        list.clear();
    }

    /**
     * 画站名
     * 
     * @param canvas
     */
    private void drawStationName(Canvas canvas) {
        // 循环所有线
        for (int i = 0; i < stationInfo.length; i++) {
            if (stationInfo[i] != null) {
                // Each line's own label, coloured with the name_r/g/b components instead of the
                // line colour.
                float x = translateX(stationInfo[i].station_x);
                float y = translateY(stationInfo[i].station_y);
                // 设置站名的颜色
                int color = 0xFF000000 + stationInfo[i].name_r * 0x10000
                        + stationInfo[i].name_g * 0x100
                        + stationInfo[i].name_b;

                stationPaint.setColor(color);
                canvas.drawText(stationInfo[i].station_name, x, y, stationPaint);
            }
        }
    }

    /**
     * 画线路
     * 
     * @param canvas
     */
    private void drawHighLightLine(Canvas canvas) {
        // Repeats drawLine for the line at index_line only; it is painted after the white wash, so
        // it appears at full strength.
        if (stationInfo[index_line] != null) {
            // 设置这条线的颜色
            int color = 0xFF000000 + stationInfo[index_line].line_r * 0x10000
                    + stationInfo[index_line].line_g * 0x100
                    + stationInfo[index_line].line_b;
            linePaint.setColor(color);
            paint.setColor(color);
            int j;
            // 循环画某条线上的线段
            float x1;// 起点坐标
            float y1;
            float x2;// 终点坐标
            float y2;

            // 画搜索出来的那条线
            for (j = 0; j < stationInfo[index_line].points.length - 1; j++) {
                // 起点
                x1 = translateX(stationInfo[index_line].points[j].point_x);
                y1 = translateY(stationInfo[index_line].points[j].point_y);
                // 终点
                x2 = translateX(stationInfo[index_line].points[j + 1].point_x);
                y2 = translateY(stationInfo[index_line].points[j + 1].point_y);

                // 重叠的线段上下错开
                if (stationInfo[index_line].points[j].point_x == 1029
                        && stationInfo[index_line].points[j].point_y == 582.5) {
                    y2 = y2 - 3 * getScale();
                }
                if (stationInfo[index_line].points[j].point_x == 1062.5
                        && stationInfo[index_line].points[j].point_y == 585.5
                        && stationInfo[index_line].station_x == 339
                        && stationInfo[index_line].station_y == 570) {
                    y1 = y1 - 3 * getScale();
                    y2 = y2 - 3 * getScale();
                }
                if (stationInfo[index_line].points[j].point_x == 1062.5
                        && stationInfo[index_line].points[j].point_y == 585.5
                        && stationInfo[index_line].station_x == 1184
                        && stationInfo[index_line].station_y == 580) {
                    y1 = y1 + 3 * getScale();
                    y2 = y2 + 3 * getScale();
                }
                if (stationInfo[index_line].points[j].point_x == 1096.5
                        && stationInfo[index_line].points[j].point_y == 585.5
                        && stationInfo[index_line].station_x == 1184
                        && stationInfo[index_line].station_y == 580) {
                    y1 = y1 + 3 * getScale();
                }

                // 画线
                canvas.drawLine(x1, y1, x2, y2, linePaint);
            }

            // 环线首尾相连
            if (index_line == 1) {
                x1 = translateX(stationInfo[index_line].points[0].point_x);
                y1 = translateY(stationInfo[index_line].points[0].point_y);
                x2 = translateX(stationInfo[index_line].points[j].point_x);
                y2 = translateY(stationInfo[index_line].points[j].point_y);
                canvas.drawLine(x1, y1, x2, y2, linePaint);
            }

            // 机场专线
            if (index_line == 15) {
                for (int i = 0; i < 2; i++) {
                    for (int k = 0; k < stationInfo[index_line + i + 1].points.length - 1; k++) {
                        x1 = translateX(stationInfo[index_line + i + 1].points[k].point_x);
                        y1 = translateY(stationInfo[index_line + i + 1].points[k].point_y);
                        x2 = translateX(stationInfo[index_line + i + 1].points[k + 1].point_x);
                        y2 = translateY(stationInfo[index_line + i + 1].points[k + 1].point_y);
                        // 画线
                        canvas.drawLine(x1, y1, x2, y2, linePaint);
                    }
                }
            }
        }
    }

    /**
     * 画站点和换成站
     * 
     * @param canvas
     */
    private void drawHighLightPoint(Canvas canvas) {
        // Same marker rules as drawPoint, limited to the highlighted line and, for index 15, the
        // two entries after it.
        if (stationInfo[index_line] != null) {
            // 画点
            // 设置这条线的颜色
            int color = 0xFF000000 + stationInfo[index_line].line_r * 0x10000
                    + stationInfo[index_line].line_g * 0x100
                    + stationInfo[index_line].line_b;
            paint.setColor(color);
            circlePaint.setColor(color);
            // 写点，和换乘站
            for (int j = 0; j < stationInfo[index_line].points.length; j++) {
                float x = translateX(stationInfo[index_line].points[j].point_x);
                float y = translateY(stationInfo[index_line].points[j].point_y);
                if (stationInfo[index_line].points[j].bStation) {
                    if (stationInfo[index_line].points[j].bTransfer) {
                        canvas.drawBitmap(bmp, x - bmp.getWidth() / 2, y
                                - bmp.getHeight() / 2, linePaint);
                    } else {
                        canvas.drawCircle(x, y, radius * getScale(),
                                circlePaint);
                        canvas.drawCircle(x, y, smallRadius * getScale(),
                                smallCirclePaint);
                    }
                } else {
                    canvas.drawPoint(x, y, paint);
                }
            }

            // 机场专线的画点
            if (index_line == 15) {
                for (int i = 0; i < 2; i++) {
                    for (int k = 0; k < stationInfo[index_line + i + 1].points.length; k++) {
                        float x = translateX(stationInfo[index_line + i + 1].points[k].point_x);
                        float y = translateY(stationInfo[index_line + i + 1].points[k].point_y);
                        if (stationInfo[index_line + i + 1].points[k].bStation) {
                            if (stationInfo[index_line + i + 1].points[k].bTransfer) {
                                canvas.drawBitmap(bmp, x - bmp.getWidth() / 2, y
                                        - bmp.getHeight() / 2, linePaint);
                            } else {
                                canvas.drawCircle(x, y, radius * getScale(),
                                        circlePaint);
                                canvas.drawCircle(x, y, smallRadius
                                        * getScale(), smallCirclePaint);
                            }
                        } else {
                            canvas.drawPoint(x, y, paint);
                        }
                    }
                }
            }
        }
    }

    /**
     * 绘制机场专线的Icon
     * 
     * @param canvas
     */
    private void drawHighLightIcon(Canvas canvas) {
        float x_T2 = translateX(1085);
        float y_T2 = translateY(234);
        float x_T3 = translateX(1131);
        float y_T3 = translateY(237);
        // Icons are repainted above the wash only when the highlighted line's label equals the
        // airport-line text.
        if (stationInfo[index_line] != null
                && stationInfo[index_line].station_name.equals("机场专线")) {
            canvas.drawBitmap(bmpT2, x_T2, y_T2 - bmpT2.getHeight(), linePaint);
            canvas.drawBitmap(bmpT3, x_T3, y_T3 - bmpT3.getHeight(), linePaint);
        }
    }

    /**
     * 画点的命名
     * 
     * @param canvas
     */
    private void drawHighLightName(Canvas canvas) {
        if (stationInfo[index_line] != null) {
            float x, y;
            // 画名字
            for (int j = 0; j < stationInfo[index_line].points.length; j++) {
                // Unlike drawName there is no deduplication, so every qualifying name on this line
                // is drawn.
                if (stationInfo[index_line].points[j].name_x != 0
                        && stationInfo[index_line].points[j].name_y != 0
                        && stationInfo[index_line].points[j].level[SubWayMapGlobal.level - 1] == 1) {
                    x = translateX(stationInfo[index_line].points[j].name_x);
                    y = translateY(stationInfo[index_line].points[j].name_y);
                    canvas.drawText(stationInfo[index_line].points[j].sName, x,
                            y, pointPaint);
                }
            }

            // 机场专线，画名字
            if (index_line == 15) {
                // For the airport group, only entry 17's names are added here, without the
                // non-zero or level checks, so they appear at every zoom level.
                for (int k = 0; k < stationInfo[index_line + 2].points.length; k++) {
                    x = translateX(stationInfo[index_line + 2].points[k].name_x);
                    y = translateY(stationInfo[index_line + 2].points[k].name_y);
                    canvas.drawText(stationInfo[index_line + 2].points[k].sName,
                            x, y, pointPaint);
                }
            }
        }
    }

    /**
     * 画站名
     * 
     * @param canvas
     */
    private void drawHighLightStationName(Canvas canvas) {
        if (stationInfo[index_line] != null) {
            // Repaints the highlighted line's label above the wash in its own name colour.
            float x = translateX(stationInfo[index_line].station_x);
            float y = translateY(stationInfo[index_line].station_y);
            // 设置站名的颜色
            int color = 0xFF000000 + stationInfo[index_line].name_r * 0x10000
                    + stationInfo[index_line].name_g * 0x100
                    + stationInfo[index_line].name_b;

            stationPaint.setColor(color);
            canvas.drawText(stationInfo[index_line].station_name, x, y,
                    stationPaint);
        }
    }

    /**
     * 移动到屏幕中心
     */
    public void moveToScreenCentre() {
        if (stationInfo[index_line] != null) {
            // Centres on the middle of the line label: its x plus half its width, measured with
            // rectPaint's default text size and treated as map units.
            float x = stationInfo[index_line].station_x
                    + (rectPaint
                            .measureText(stationInfo[index_line].station_name)) / 2;
            float y = stationInfo[index_line].station_y;

            // 站点的X坐标
            xoff = display_width / 2 - getScale() * x;
            // 站点的Y坐标
            yoff = display_height / 2 - getScale() * y;
        }
        // 移动到固定的中心位置
        if (min == 1) {
            // When min is 1, this fixed map point overrides any line-based centring.
            xoff = display_width / 2 - 731 * getScale();
            yoff = display_height / 2 - 518 * getScale();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float off_x = 0;
        float off_y = 0;
        int action = event.getAction();
        switch (action) {

        case MotionEvent.ACTION_DOWN:
            // The down time feeds the quick-tap test on release, and the down point is the
            // reference for both dragging and pop-up hit tests.
            first_down_time = System.currentTimeMillis();
            isMoved = 0;
            touchX = event.getX();// TouchEvent发生的X坐标
            touchY = event.getY();// TouchEvent发生的Y坐标

            // A finger down on a pop-up row only highlights it; the action is taken on release.
            if (isSelectedInform(touchX, touchY)) {
                isPressed = 1;
                postInvalidate();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // 标记发生了移动
            isMoved = 1;
            // Distance is measured from the last accepted point, so small jitters add up until one
            // axis reaches 15 px, and then the map jumps by the full amount.
            off_x = Math.abs(event.getX() - touchX);
            off_y = Math.abs(event.getY() - touchY);
            // 触发移动事件的距离超过预定值才当做是移动
            if (off_x >= MOVE_RANGE || off_y >= MOVE_RANGE) {
                // 移动后的当前X坐标
                float left = xoff + (event.getX() - touchX);
                // 限制当前X坐标
                if (left_x * getScale() <= left
                        && left <= right_x * getScale()) {
                    xoff = left;
                }
                // 移动后的当前Y坐标
                float top = yoff + (event.getY() - touchY);
                // 限制当前Y坐标
                if (top_y * getScale() <= top && top <= bottom_y * getScale()) {
                    yoff = top;
                }
                // The reference point moves only when a move is accepted.
                touchX = event.getX();
                touchY = event.getY();
                // Dragging cancels a pop-up row press.
                isPressed = 0;
                postInvalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (last_x == 0 || last_y == 0) {
                last_x = touchX;
                last_y = touchY;
            }
            // The test uses the last recorded touch point, not the release position. A hit opens
            // the station activity and skips the dismiss logic, so the pop-up stays.
            if (isSelectedInform(touchX, touchY)) {
                isPressed = 0;
                postInvalidate();
                Intent intent = new Intent();
                intent.putExtra("stationName", SubWayMapGlobal.stopName);
                String cRLineID = "";
                String crstopid = SubWayMapGlobal.cRStopID;
                if (SubWayMapGlobal.strLineIds != null) {
                    // index picks the line of the tapped row; for a single-line stop it is 0.
                    cRLineID = SubWayMapGlobal.strLineIds[index];
                }
                // 该站点在这条线路上使用另一个站点ID
                if ("1100200116".equals(crstopid) && "1100200010".equals(cRLineID)) {
                    crstopid = "1100200183";
                }
                intent.putExtra("crstopid", crstopid);
                intent.putExtra("cRLineID", cRLineID);
                intent.setClass(m_oActivity, SubWayStationActivity.class);
                m_oActivity.startActivityForResult(intent, 0);
                break;
            }

            // A press shorter than 500 ms clears the search highlight and the pop-up; a longer
            // press leaves both.
            if (System.currentTimeMillis() - first_down_time < 500) {
                // 取消高亮显示
                flag = 0;
                if (SubWayMapGlobal.isPopUp == 1) {
                    SubWayMapGlobal.isPopUp = 0;
                }
            }
            // Stations can be tapped only at levels 4 and 5. touchStation runs after the dismiss
            // above, so one tap can close the old pop-up and open a new one.
            if (SubWayMapGlobal.level == 4 || SubWayMapGlobal.level == 5) {
                // 点击站点
                touchStation(touchX, touchY);
            }
            postInvalidate();
            break;
        }
        return true;
    }

    private boolean isSelectedInform(float w_x, float w_y) {
        boolean isTrue = false;
        // Rows are checked in order and the first match wins. Right edges are exclusive and bottom
        // edges inclusive. index changes only on a hit.
        if (w_x >= m_oInformRect.left && w_x < m_oInformRect.right
                && w_y >= m_oInformRect.top && w_y <= m_oInformRect.bottom) {
            index = 0;
            isTrue = true;
        } else if (w_x >= m_oInformRect1.left && w_x < m_oInformRect1.right
                && w_y >= m_oInformRect1.top && w_y <= m_oInformRect1.bottom) {
            index = 1;
            isTrue = true;
        } else if (w_x >= m_oInformRect2.left && w_x < m_oInformRect2.right
                && w_y >= m_oInformRect2.top && w_y <= m_oInformRect2.bottom) {
            index = 2;
            isTrue = true;
        }
        return isTrue;
    }

    private void touchStation(float x, float y) {
        // 触碰园半径
        double r = 10 * this.getScale();
        float[] msPos = screenToPos(x, y);
        float msPosX = msPos[0];
        float msPosY = msPos[1];
        // The first stop in posData order that matches wins, and the method returns right after
        // filling the pop-up state.
        for (int i = 0; i < posDataLength; i++) {
            String cRStopID = posData[i].m_iCRStopID;
            String stopName = posData[i].m_sNamec;
            float stopX = posData[i].m_iX;
            float stopY = posData[i].m_iY;
            int transfer = posData[i].m_iTransfer;
            // 这两个站点不响应点击
            if ("1100200193".equals(cRStopID) || "1100200202".equals(cRStopID)) {
                continue;
            }
            if (isPointInCircle(msPosX, msPosY, stopX, stopY, r)) {
                SubWayMapGlobal.touchX = stopX;
                SubWayMapGlobal.touchY = stopY;
                SubWayMapGlobal.cRStopID = cRStopID;
                SubWayMapGlobal.stopName = stopName;
                SubWayMapGlobal.isPopUp = 1;
                // Any non-zero transfer value is treated as a transfer stop.
                if (transfer == 0) {
                    SubWayMapGlobal.isTransfer = 0;
                } else {
                    SubWayMapGlobal.isTransfer = 1;
                }

                SubwayStopLData[] lineData = getSubwayTransferData(cRStopID);
                int lineDataLength = (lineData == null) ? 0 : lineData.length;
                String[] strLineIds = null;
                String[] strLineNames = null;
                ArrayList<String> list = new ArrayList<String>();
                ArrayList<String> nameList = new ArrayList<String>();
                // Ids and names are deduplicated independently, and onDraw later indexes them
                // together by position.
                for (int j = 0; j < lineDataLength; j++) {
                    String lineId = lineData[j].m_sCrlineid;
                    if (!list.contains(lineId)) {
                        list.add(lineId);
                    }
                    String namec = lineData[j].m_sNamec;
                    // Other names are cut between the first "铁" and the first "(". For example,
                    // "地铁1号线(A-B)" gives substring(2, 5) = "1号线".
                    if (namec.contains("S2")) {
                        namec = "S2线";
                    } else if (namec.contains("机场快轨")) {
                        namec = "机场专线";
                    } else {
                        int indexEnd = namec.indexOf("(");
                        int indexStart = namec.indexOf("铁");
                        namec = namec.substring(indexStart + 1, indexEnd);
                    }
                    if (!nameList.contains(namec)) {
                        nameList.add(namec);
                    }
                }
                // 该站点补充一条线路
                if ("1100200116".equals(cRStopID)) {
                    // Appended after the database lines, so this line takes the last row, and
                    // onTouch reads it through index.
                    list.add("1100200010");
                    nameList.add("13号线");
                }

                // With no lines, both arrays stay null, and onDraw treats that as zero lines.
                if (list != null && list.size() > 0) {
                    strLineIds = list.toArray(new String[0]);
                }
                if (nameList != null && nameList.size() > 0) {
                    strLineNames = nameList.toArray(new String[0]);
                }
                SubWayMapGlobal.strLineIds = strLineIds;
                SubWayMapGlobal.strLineNames = strLineNames;
                postInvalidate();
                return;
            }
        }
    }

    private float[] screenToPos(float w_x, float w_y) {
        float[] msPos = new float[2];
        // Inverse of translateX/Y. With xoff -489 and scale 1, screen x 11 maps to map x 500.
        float posX = (w_x - xoff) / this.getScale();
        float posY = (w_y - yoff) / this.getScale();
        msPos[0] = posX;
        msPos[1] = posY;
        return msPos;
    }

    private boolean isPointInCircle(double touchX, double touchY, double x,
            double y, double r) {
        // Square test: a hit needs both axis distances strictly under r, so points in the square's
        // corners count. Stop coordinates are multiplied by scale_set first.
        if (Math.abs(touchX - (scale_set * x)) < r
                && Math.abs(touchY - (scale_set * y)) < r) {
            return true;
        } else {
            return false;
        }
    }

    public void setScale(float scale) {
        scale_set = scale;
    }

    private SubwayPosData[] getPosData() {
        // Counts the rows, creates empty objects for SaveManager to fill, and passes an empty
        // where string to read the whole table. Returns null when the count is 0.
        SubwayPosData[] posData = null;
        String columns = "*";
        String tableName = "CrailwayStopCoordinate";
        int iCount = SaveManager.getCount(tableName);
        if (iCount > 0) {
            posData = new SubwayPosData[iCount];
            for (int i = 0; i < posData.length; i++) {
                posData[i] = new SubwayPosData();
            }
            String whereStr = "";
            SaveManager.readSubWayData(columns, tableName, posData, whereStr);
            return posData;
        }
        return posData;
    }

    private SubwayStopLData[] getSubwayTransferData(String cRStopID) {
        SubwayStopLData[] rsData = null;
        String columns = "*";

        // Joins lines and line-stops for this stop id, keeping linedire 1 and ordering by
        // serialnum. The count and the read use the same where text, so the array size matches the
        // rows read.
        String tableName = "CRailwayLine cl,CRailwayStopl cs";
        String whereStr = "cl.crlineid=cs.crlineid and cl.linedire = 1 and cs.crstopid = "
                + cRStopID + " order by cs.serialnum";

        // A count of 0 returns null, which touchStation treats as no lines.
        int iCount = SaveManager.getSubWayCount(tableName, whereStr);
        if (iCount > 0) {
            rsData = new SubwayStopLData[iCount];
            for (int i = 0; i < rsData.length; i++) {
                rsData[i] = new SubwayStopLData();
            }
            SaveManager.readSubWayData(columns, tableName, rsData, whereStr);
            return rsData;
        }
        return rsData;
    }

    public void onDestroy() {
        // Recycles every bitmap held here. The pop-up backgrounds are not reloaded, so this view
        // cannot show a pop-up afterwards.
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
        if (bmpT2 != null) {
            bmpT2.recycle();
            bmpT2 = null;
        }
        if (bmpT3 != null) {
            bmpT3.recycle();
            bmpT3 = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (transferBitmap != null) {
            transferBitmap.recycle();
            transferBitmap = null;
        }
        if (transfer2Bitmap != null) {
            transfer2Bitmap.recycle();
            transfer2Bitmap = null;
        }
        if (transfer3Bitmap != null) {
            transfer3Bitmap.recycle();
            transfer3Bitmap = null;
        }
    }
}

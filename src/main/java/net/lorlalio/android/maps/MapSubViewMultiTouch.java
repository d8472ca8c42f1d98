/*
 * Turns touches on the map into panning, pinch zoom, double-tap zoom, taps, long presses and
 * flings, and runs a background loop that moves scrolling forward. onTouch first hands events to a
 * GestureDetector, whose callbacks handle taps, long presses and flings. It then drives the mode
 * field: one finger pans, and a second finger adds the ZOOM bit, so the box spanned by the two
 * fingers sets the scale relative to the scale captured at the second touch. On lift, the scale
 * snaps to a preset level chosen from the direction stored in isZoomIn. The run loop, started in
 * the constructor, advances map.scroller about 30 times a second and redraws while the scroller
 * reports movement.
 */
package net.lorlalio.android.maps;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import net.lorlalio.android.maps.sample.AppInfo;

/**
 * Implements OnGestureListener so that gestureDetector, built with this, calls back into the tap,
 * long-press and fling handlers below.
 */
public class MapSubViewMultiTouch extends MapSubView implements GestureDetector.OnGestureListener {
	/**
	 * Mode bits can combine, because a second finger ORs ZOOM into DRAG. Checks therefore use bit
	 * masks, except the exact mode == DRAG test for one-finger panning.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int ROTATE = 4;
	/**
	 * Smallest side, in pixels, of the two-finger box. Shorter sides are raised to it so a
	 * near-zero width or height doesn't collapse the area, and the !(a > MINSIZE) form also
	 * replaces NaN.
	 */
	private static final float MINSIZE = 60F;
	private int mode = NONE;
	private PointF start = new PointF();

	PointF mid = new PointF();
	/**
	 * Set on every lift so the next move re-anchors touchX/touchY, which the lift zeroed. Without
	 * it, the first move would pan by the finger's whole screen coordinates.
	 */
	private boolean isPointerUp;
	/**
	 * Time of the last accepted rotation step; multi-finger moves within 100 ms of it are ignored.
	 */
	private long lastMuTick;
	private float angleOff = 0;
	/**
	 * Positions of the first two pointers when the second one touched down, zeroed again on each
	 * lift.
	 */
	private float start_x1 = 0, start_y1 = 0;
	private float start_x2 = 0, start_y2 = 0;
	/**
	 * map.scroller.app_scale captured at the second touch; each pinch move sets the scale as an
	 * offset from it, not from the previous move.
	 */
	int MapStartScale = 0;
	private GestureDetector gestureDetector = new GestureDetector(this);

	public MapSubViewMultiTouch(Context context, MapView m_oParentMap) {
		super(context, m_oParentMap);
		// The frame thread starts here and runs until onAppStopped ends the event thread.
		moveMapThread.start();
	}
	//双击
	 private int count = 0;//点击次数
	 long firClick=0;
     long secClick=0;
	 /**
	  * Zoom direction of the current pinch, read by setDefaultScale on lift and then cleared.
	  */
	 int isZoomIn = 0; //0:none 1:zoomin 2:zoomout
	 
	/**
	 * Sum of how far each of the first two pointers has moved from where it was when the second
	 * touched down; the event must carry at least two pointers.
	 */
	float getPassDistance(MotionEvent event) {
		float x = event.getX(0) - start_x1;
		float y = event.getY(0) - start_y1;
		float dis = FloatMath.sqrt(x * x + y * y);
		x = event.getX(1) - start_x2;
		y = event.getY(1) - start_y2;
		dis += FloatMath.sqrt(x * x + y * y);
		return dis;
	}

	/**
	 * Angle of the line between the first two pointers, from Math.atan of dx/dy, so it lies within
	 * -π/2..π/2; when only dy is zero, float division gives ±π/2.
	 */
	private float angle(MotionEvent event) {
		float deltaX = event.getX(0) - event.getX(1);
		float deltaY = event.getY(0) - event.getY(1);
		return (float) Math.atan(deltaX / deltaY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// The gesture detector sees every event except the final lift first. Whenever it reports
		// such an event as consumed (only onFling returns true), the handling below is skipped.
		// The final lift reaches it only after the ACTION_UP cleanup has run.
		if (action != MotionEvent.ACTION_UP && gestureDetector.onTouchEvent(event)) {
			ret = true;
		} else if (!m_MapView.isEnableMultiTouch()) {
			ret = super.onTouch(v, event);
		} else if (v == this) {
			m_MapView.showToolbar();
			float x = event.getX(), y = event.getY();
			isTouchDown = event.getAction() == MotionEvent.ACTION_DOWN;
			// Any touch halts a running fling or scroll before the new gesture moves the map.
			map.scroller.stopMoveMap();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				start.set(event.getX(), event.getY());
				mode = DRAG;
				touchDownTick = System.currentTimeMillis();
				MapTrace.setTouchDowmTick(touchDownTick);
				touchX = x;
				touchY = y;
				
				// An odd press stamps firClick and an even press stamps secClick. Example: downs
				// at 1000 and 1180 ms give count 1 then 2 and a gap of 180 ms, which is under 250,
				// so the enlarge button is pressed and released and all three values reset.
				if (count >= 2)
					count = 0;
				count ++;
				if (count % 2 == 1) {
					firClick = System.currentTimeMillis();
				} else if (count % 2 == 0) {
					secClick = System.currentTimeMillis();
				}

				if (Math.abs(secClick - firClick) < 250) {
					m_MapView.onTouchDown(MapToolbar.BUTTON_ENLARGE);
					m_MapView.onTouchUp(MapToolbar.BUTTON_ENLARGE);
					count = 0;
					firClick = 0;
					secClick = 0;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				boolean isActon = false;
				// Exact match: once ZOOM is ORed in, mode is 3 and the multi-finger branch runs
				// instead.
				if (mode == DRAG) {
					MapTrace.setTouchMoveTick(System.currentTimeMillis());
					if (isPointerUp) {
						touchX = x;
						touchY = y;
						isPointerUp = false;
					}
					// The offset is previous minus current, so dragging the finger 10 px to the
					// right gives xoff -10.
					float xoff = touchX - x;
					float yoff = touchY - y;
					moveMapByScreenOffset(xoff, yoff);
					touchX = x;
					touchY = y;
					isActon = true;
				} else {
					// Returns without marking the event handled.
					if (System.currentTimeMillis() - lastMuTick < 100){
						return false;
					}
					if ((mode & ZOOM) != 0) {
						float x1 = event.getX(0);
						float y1 = event.getY(0);
						float x2 = event.getX(1);
						float y2 = event.getY(1);
						float areaWidth = Math.abs(x1 - x2);
						float areaHeight = Math.abs(y1 - y2);
						float oldAreaWidth = Math.abs(start_x1 - start_x2);
						float oldAreaHeight = Math.abs(start_y1 - start_y2);
						if (!(areaWidth > MINSIZE))
							areaWidth = MINSIZE;
						if (!(areaHeight > MINSIZE))
							areaHeight = MINSIZE;
						if (!(oldAreaWidth > MINSIZE))
							oldAreaWidth = MINSIZE;
						if (!(oldAreaHeight > MINSIZE))
							oldAreaHeight = MINSIZE;
						
						// Example: start sides of 100 x 80 give 8000 and current sides of 200 x 80
						// give 16000, so diff is 800 and the scale is set to MapStartScale + 800.
						float diff = (areaWidth * areaHeight - oldAreaWidth
								* oldAreaHeight) / 10;
						// && binds before ||, so a growing box stops once the scale equals
						// border[0] and a shrinking one once it equals border[8]; the break also
						// skips the redraw below.
						if (diff > 0 && map.currentScale() == AppInfo.border[0] || diff < 0 && map.currentScale() == AppInfo.border[8])
							break;
						
						if (diff > 0)
							isZoomIn = 1;
						else if (diff < 0)
							isZoomIn = 2;
						setMapScale((int) (MapStartScale + diff));
						isActon = true;
						map.scroller.isMapZoom = true;
					}
					if ((mode & ROTATE) != 0) {
						float newAngle = angle(event);
						// Only turns of more than 3 degrees are taken, and each one starts the 100
						// ms hold checked above.
						if (Math.abs(angleOff - newAngle) > Math.toRadians(3)) {
							angleOff = newAngle;
							lastMuTick = System.currentTimeMillis();
						}
					}
				}
				if (isActon) {
					updateMap(false);
					if (m_MapListener != null)
						m_MapListener.onTouchMapMoved();
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Baseline for the pinch: the current scale and both pointer positions, against
				// which every later move is measured. The event must carry a second pointer.
				MapStartScale = map.scroller.app_scale;
				start_x1 = event.getX(0);
				start_y1 = event.getY(0);
				start_x2 = event.getX(1);
				start_y2 = event.getY(1);
				mode |= ZOOM;
				break;
			case MotionEvent.ACTION_UP:
				// The shared tail below then sets mode to DRAG and isPointerUp to true, so a full
				// lift and a one-finger lift end in the same state.
				mode = NONE;
				isPointerUp = false;
				// fall through
			case MotionEvent.ACTION_POINTER_UP:
				touchUpTick =  System.currentTimeMillis();
				MapTrace.setTouchUpTick(touchUpTick);
				touchX = touchY = 0f;				
				// A scroll in progress is flagged for cancelling before the moving flag is
				// cleared.
				if (map.scroller.isMapMove) {
					map.scroller.isCancelMapMove = true;
				}
				map.scroller.isMapMove = false;
				handler.refreshMapDelay(10);
				start_x1 = start_y1 = start_x2 = start_y2 = 0;
				mode = DRAG;
				isPointerUp = true;
				touchDownTick = 0;
				isOnMove = true;
				// Must run before isZoomIn is cleared, since it picks the snap direction from it;
				// a lift after plain panning leaves isZoomIn at 0 and the scale unchanged.
				setDefaultScale();
				isZoomIn = 0;
				// -1 matches none of the toolbar button ids.
				m_MapView.onTouchUp(-1);
				break;
			// Other actions, such as cancel, return false without the handled flag.
			default:
				return false;

			}
			ret = true;
		}
		if (action == MotionEvent.ACTION_UP && gestureDetector.onTouchEvent(event))
			ret = true;
		return ret;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Walks the marks from last to first and deletes each one whose information box, measured
	 * around its screen position, does not contain the tap. It then reports the tap to the
	 * listener in map coordinates, and returning false leaves the event unconsumed.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		//mark改按
		for(int i = m_MapView.m_oMarkView.m_ovMarkList.size() - 1; i >= 0; i--) {
			MarkSign oMark = m_MapView.m_oMarkView.m_ovMarkList.elementAt(i);
			int wzScreen[] = m_MapView.m_oMarkView.m_oFunc.posToScreen(oMark.getLong(), oMark.getLat());
			int wX = wzScreen[0];
			int wY = wzScreen[1];
			m_MapView.m_oMarkView.measureInformRect(oMark);
			if(m_MapView.m_oMarkView.isSelectedInform(e.getX() - wX , e.getY() - wY) == false)
				m_MapView.m_oMarkView.deleteMark(oMark.m_oData);
		}
		float x = e.getX();
		float y = e.getY();
		
		int mapxy[] = map.drawer.coordTransformAbs((int)x,(int) y);
		if (m_MapListener != null) {
			m_MapListener.onExTouchMap(mapxy[0], mapxy[1]);
		}

		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		onLongTouchMap();
	}

	private int _fling_scroll_msec = 1000;

	/**
	 * Stops any scroll, recentres through moveMapCenter, then starts a speed-based scroll with the
	 * negated velocities over 1000 ms; returning true marks the event consumed.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		map.scroller.stopMoveMap();
		map.scroller.moveMapCenter();
		map.scroller.startScrollScreenSpeed(-velocityX, -velocityY,
				_fling_scroll_msec);
		return true;
	}

	/**
	 * 1000 / 30 in integer math is 33 ms, which gives about 30 frames a second.
	 */
	public static final int LOOP_MSEC = 1000 / 30;
	private long _pre_update_tick = 0;
	private Thread moveMapThread = new Thread(this);

	@Override
	public void run() {
		_pre_update_tick = System.currentTimeMillis();
		while (isRun()) {
			long delay = LOOP_MSEC;
			long tick = System.currentTimeMillis();
			int mspf = (int) (tick - _pre_update_tick);
			if (mspf >= LOOP_MSEC) {
				_pre_update_tick = tick;
				if (mspf > 0) {
					if (map.scroller.moveMapScrollScreen(mspf)) {
						updateMap(false);
					}
				}
			} else {
				delay = LOOP_MSEC - mspf;
			}
			// The wait is the frame delay minus time already spent since the last update, capped
			// at delay.
			long wait_time = delay
					- (System.currentTimeMillis() - _pre_update_tick);
			if (wait_time > delay)
				wait_time = delay;
			// Sleeps in slices of at most LOOP_MSEC. An interrupt is only printed; the loop ends
			// at its next check once the view is stopped.
			while (wait_time > 0) {
				if (wait_time > LOOP_MSEC) {
					wait_time -= LOOP_MSEC;
					try {
						Thread.sleep(LOOP_MSEC);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(wait_time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Snaps the scale to a scale[] entry chosen by which AppInfo.border interval holds the current
	 * scale, with border read as rising thresholds. The same interval gives a higher index when
	 * zooming in: between border[2] and border[3], zoom-out picks scale[6] and zoom-in picks
	 * scale[7]. Zoom-in leaves scales below border[0] or above border[8] unchanged.
	 */
	public void setDefaultScale() {
		if (isZoomIn == 2) {
			if(map.currentScale() <= AppInfo.border[0]){
				setMapScale(scale[9]);
			}else if(map.currentScale() > AppInfo.border[0] && map.currentScale() <= AppInfo.border[1]){
				setMapScale(scale[8]);
			} else if(map.currentScale() > AppInfo.border[1] && map.currentScale() <= AppInfo.border[2]){
				setMapScale(scale[7]);
			} else if(map.currentScale() > AppInfo.border[2] && map.currentScale() <= AppInfo.border[3]){
				setMapScale(scale[6]);
			}else if(map.currentScale() > AppInfo.border[3] && map.currentScale() <= AppInfo.border[4]){
				setMapScale(scale[5]);
			}else if(map.currentScale() > AppInfo.border[4] && map.currentScale() <= AppInfo.border[5]){
				setMapScale(scale[4]);
			}else if(map.currentScale() > AppInfo.border[5] && map.currentScale() <= AppInfo.border[6]){
				setMapScale(scale[3]);
			}else if(map.currentScale() > AppInfo.border[6] && map.currentScale() <= AppInfo.border[7]){
				setMapScale(scale[2]);
			}else if(map.currentScale() > AppInfo.border[7]){
				setMapScale(scale[1]);
			}
		} else if(isZoomIn == 1){
			if(map.currentScale() >= AppInfo.border[0] && map.currentScale() <= AppInfo.border[1]){
				setMapScale(scale[9]);
			}else if(map.currentScale() > AppInfo.border[1] && map.currentScale() <= AppInfo.border[2]){
				setMapScale(scale[8]);
			} else if(map.currentScale() > AppInfo.border[2] && map.currentScale() <= AppInfo.border[3]){
				setMapScale(scale[7]);
			} else if(map.currentScale() > AppInfo.border[3] && map.currentScale() <= AppInfo.border[4]){
				setMapScale(scale[6]);
			}else if(map.currentScale() > AppInfo.border[4] && map.currentScale() <= AppInfo.border[5]){
				setMapScale(scale[5]);
			}else if(map.currentScale() > AppInfo.border[5] && map.currentScale() <= AppInfo.border[6]){
				setMapScale(scale[4]);
			}else if(map.currentScale() > AppInfo.border[6] && map.currentScale() <= AppInfo.border[7]){
				setMapScale(scale[3]);
			}else if(map.currentScale() > AppInfo.border[7] && map.currentScale() <= AppInfo.border[8]){
				setMapScale(scale[2]);
			} 
		}
	}

}

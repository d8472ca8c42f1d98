/*
 * Shows a vertical pair of buttons with ids BUTTON_ENLARGE and BUTTON_REDUSE over the map, fading
 * in on use and hiding itself after a stretch without touches. The constructor loads button
 * bitmaps and a plate image from the app's assets, builds a state-dependent background for each
 * button and starts a thread that ticks once a second. onTouch forwards presses and releases to a
 * MapToolbarListener by button id and calls show, which resets the idle counter. The thread posts
 * hide to the UI thread once the counter passes m_wDelay while no button is pressed, and
 * onAppStopped interrupts that thread.
 */
package net.lorlalio.android.maps;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

public class MapToolbar extends LinearLayout implements Runnable, View.OnTouchListener {
	/**
	 * Button ids; each also selects a group of three slots in buttonDrawble at id * 3.
	 */
	public final static short BUTTON_ENLARGE=0;
	public final static short BUTTON_REDUSE=1;
	public final static short BUTTON_CLOCKWISE = 2;
	public final static short BUTTON_CONTRAROTATE = 3;
	/**
	 * Static, so the constructor and setImage switch it to the tw folder for every instance.
	 */
	public static String RES_PATH = "map/toolbar/"; 
	private BitmapDrawable[] buttonDrawble;
	private int buttonWidth;
	
	private Button touchedButton;
	private int touchedId;
	private Button[] m_ozButton = new Button[2];
	/**
	 * Used until initButtonIcon reads the real size from a bitmap.
	 */
	private int buttonHeight = 62;
	/**
	 * Slot 0 keeps the array's default 0, which equals BUTTON_ENLARGE; slot 1 is set to
	 * BUTTON_REDUSE in the constructor.
	 */
	private int[] m_wzButtonId = new int[2];
	private MapToolbarListener m_oToolBarEvent = null;
	/**
	 * Seconds counted by the timer thread since the last show, compared against m_wDelay.
	 */
	private int m_wTimer = 0;
	private boolean m_bIsUseAnimation = true;
	private int m_wDelay = 5;
	private Rect[] m_ozSrcRect = new Rect[3];
	private Rect[] m_ozDecRect = new Rect[3];
	private Bitmap m_oImg = null;
	private Thread thread;
	
	/**
	 * Loads assets before anything is shown; a failing plate load is swallowed and leaves m_oImg
	 * null. The toolbar starts invisible, and its timer thread runs from here.
	 */
	MapToolbar(Context oContext) {
		super(oContext);
		m_wzButtonId[1] = BUTTON_REDUSE;
		
		RES_PATH = "map/toolbar/tw/";
		
		initButton();
		setWillNotDraw(false);
		try {
			m_oImg = loadImage(RES_PATH + "maptool_plate.png");                   
		} catch(Exception e) {
			
		}
		setVisibility(View.INVISIBLE);
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Returns null for a null path; a missing asset makes open throw, and BitmapFactory returns
	 * null for data it can't decode.
	 */
	private Bitmap loadImage(String sSrc) throws Exception {
		Bitmap oImg = null;
		if(sSrc != null) {
			AssetManager oAssert = getContext().getAssets();
			oImg = BitmapFactory.decodeStream(oAssert.open(sSrc));
		}
		return oImg;
	}
	
	/**
	 * On a failed load the previous plate image is kept, because the assignment never happens.
	 */
	public void setImage(String ImageName) {
		
		RES_PATH = "map/toolbar/tw/";
		try {
			m_oImg = loadImage(RES_PATH + ImageName);
		} catch(Exception e) {
			
		}
	}
    
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Splits the plate into a 30 px top, a middle band from row 30 to 50, and a 30 px bottom.
		// The destinations keep top and bottom and stretch the band, e.g. to rows 30..270 for a
		// 300 px view. m_oImg must be loaded by now.
		m_ozSrcRect[0] = new Rect(0, 0, m_oImg.getWidth(), 30);
		m_ozSrcRect[1] = new Rect(0, 30, m_oImg.getWidth(), 50);
		m_ozSrcRect[2] = new Rect(0, m_oImg.getHeight() - 30, m_oImg.getWidth(), m_oImg.getHeight());
		m_ozDecRect[0] = new Rect(0, 0, m_oImg.getWidth(), 30);
		m_ozDecRect[1] = new Rect(0, 30, m_oImg.getWidth(), getHeight() - 30);
		m_ozDecRect[2] = new Rect(0, getHeight() - 30, m_oImg.getWidth(), getHeight());
		setPadding(10, 12, 0, 10); 
	}
	
	
	
	@Override
	protected void onDraw(Canvas oCanvas) {
		super.onDraw(oCanvas);
	}

	
	private void initButton() {
		StateListDrawable[] ozState = new StateListDrawable[2];
		try {
			initButtonIcon();
			// StateListDrawable picks the first added set that matches, so selected wins over
			// pressed, pressed over enabled, and the empty set covers a disabled button. Button 0
			// draws from slots 3 to 5 and button 1 from slots 6 to 8.
			ozState[0] = new StateListDrawable();
			ozState[0].addState(new int[] { android.R.attr.state_selected }, buttonDrawble[3]);
            ozState[0].addState(new int[] { android.R.attr.state_pressed }, buttonDrawble[4]);
            ozState[0].addState(new int[] { android.R.attr.state_enabled }, buttonDrawble[5]);
            ozState[0].addState(new int[] { }, new BitmapDrawable(loadImage(RES_PATH + "btn_plus_disable.png")));
            
            ozState[1] = new StateListDrawable();
            ozState[1].addState(new int[] { android.R.attr.state_selected }, buttonDrawble[6]);
            ozState[1].addState(new int[] { android.R.attr.state_pressed }, buttonDrawble[7]);
            ozState[1].addState(new int[] { android.R.attr.state_enabled }, buttonDrawble[8]);
            ozState[1].addState(new int[] { }, new BitmapDrawable(loadImage(RES_PATH + "btn_minus_disable.png")));
		} catch(Exception e) {
			
		}
		
		// The size comes from initButtonIcon above, so it must run first; if loading throws,
		// ozState entries can stay null and those buttons get no background.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		layout.setMargins(0, 15, 0 , 15);
		setOrientation(VERTICAL);
		for(int i = 0; i < m_ozButton.length; i++) {
	        m_ozButton[i] = new Button(getContext());   
	        m_ozButton[i].setLongClickable(true);
	        m_ozButton[i].setOnTouchListener(this);
	        m_ozButton[i].setFocusable(false);
	        m_ozButton[i].setClickable(true);
	        m_ozButton[i].setBackgroundDrawable(ozState[i]);
	        addView(m_ozButton[i], layout);
		}
	}
	
	private void initButtonIcon() {
		// Twelve slots, three per id: id * 3 holds the selected image, + 1 the pressed image and +
		// 2 the default image.
		buttonDrawble = new BitmapDrawable[12];
		try {		
			buttonDrawble[BUTTON_ENLARGE * 3] = new BitmapDrawable(loadImage(RES_PATH + "btn_leftrotate_selected.png"));
			buttonDrawble[BUTTON_ENLARGE * 3 + 1] = new BitmapDrawable(loadImage(RES_PATH + "btn_leftrotate_pressed.png"));
			buttonDrawble[BUTTON_ENLARGE * 3 + 2] = new BitmapDrawable(loadImage(RES_PATH + "btn_leftrotate_default.png"));
			
			buttonDrawble[BUTTON_REDUSE * 3] = new BitmapDrawable(loadImage(RES_PATH + "btn_plus_selected.png"));
			buttonDrawble[BUTTON_REDUSE * 3 + 1] = new BitmapDrawable(loadImage(RES_PATH + "btn_plus_pressed.png"));
			buttonDrawble[BUTTON_REDUSE * 3 + 2] = new BitmapDrawable(loadImage(RES_PATH + "btn_plus_default.png"));
			
			buttonDrawble[BUTTON_CLOCKWISE * 3] = new BitmapDrawable(loadImage(RES_PATH + "btn_minus_selected.png"));
			buttonDrawble[BUTTON_CLOCKWISE * 3 + 1] = new BitmapDrawable(loadImage(RES_PATH + "btn_minus_pressed.png"));
			buttonDrawble[BUTTON_CLOCKWISE * 3 + 2] = new BitmapDrawable(loadImage(RES_PATH + "btn_minus_default.png"));
			
			buttonDrawble[BUTTON_CONTRAROTATE * 3] = new BitmapDrawable(loadImage(RES_PATH + "btn_rightrotate_selected.png"));
			buttonDrawble[BUTTON_CONTRAROTATE * 3 + 1] = new BitmapDrawable(loadImage(RES_PATH + "btn_rightrotate_pressed.png"));
			buttonDrawble[BUTTON_CONTRAROTATE * 3 + 2] = new BitmapDrawable(loadImage(RES_PATH + "btn_rightrotate_default.png"));
			// The button size follows this image; without it, buttonWidth stays 0 and buttonHeight
			// stays 62.
			Bitmap bitmap = loadImage(RES_PATH + "btn_plus_default.png");
			if(bitmap != null){
				buttonWidth = bitmap.getWidth();
				buttonHeight = bitmap.getHeight();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	void setEventListener(MapToolbarListener oEvent) {
		m_oToolBarEvent = oEvent;
	}
	
	/**
	 * Fades in over 500 ms only when hidden, but always resets the idle count, so each touch
	 * restarts the countdown.
	 */
	void show() {
		if(getVisibility() == View.INVISIBLE) {			
			if(m_bIsUseAnimation) {
				Animation oAnim = new AlphaAnimation(0.0f, 1.0f);
				oAnim.setDuration(500);
				startAnimation(oAnim);				
			}
			setVisibility(View.VISIBLE);
		}
		m_wTimer = 0;
	}
	
	void hide() {
		if(getVisibility() == View.VISIBLE) {
			if(m_bIsUseAnimation) {
				Animation oAnim = new AlphaAnimation(1.0f, 0.0f);
				oAnim.setDuration(500);
				startAnimation(oAnim);	
			}
			setVisibility(View.INVISIBLE);
		}
	}
	
	void setUseAnimation(boolean isUse) {
		m_bIsUseAnimation = isUse;
	}
	
	boolean isUseAnimation() {
		return m_bIsUseAnimation;
	}
	
	/**
	 * Idle seconds before auto-hide; 0 or less keeps the bar visible.
	 */
	void setShowTime(int wDelay) {
		m_wDelay = wDelay;
	}
	
	boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}
	
	/**
	 * With m_wDelay at 5, the bar hides on the sixth tick after the last show; if a button is
	 * held, the count restarts instead. hide is posted because view changes must run on the UI
	 * thread. An interrupt from onAppStopped makes sleep throw and ends the loop through the
	 * catch.
	 */
	public void run() {
		try {
			while(true) {
				Thread.sleep(1000);				
				if(getVisibility() == View.VISIBLE && m_wDelay > 0) {
					if(++m_wTimer > m_wDelay) {
						boolean bIsHide = true;
						for(int i = 0; i < m_ozButton.length; i++) {
							if(m_ozButton[i].isPressed()) {
								bIsHide = false;
								break;
							}
						}
						if(bIsHide) {
							post(new Runnable() {									
								public void run() {
									hide();
								}
							});
						}						
						m_wTimer = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public boolean onTouch(View oView, MotionEvent event) {		
		if(m_oToolBarEvent != null) {
			// Bounds are in the touched button's own coordinates. Inside them, ACTION_DOWN sends a
			// down and ACTION_UP or ACTION_CANCEL sends an up, while moves are only consumed.
			if(!(event.getX() < 0) && !(event.getX() > buttonWidth) && !(event.getY() < 0) && !(event.getY() > buttonHeight)) {
				for(int i = 0; i < m_ozButton.length; i++) {
					if(m_ozButton[i] == oView) {
						touchedButton = m_ozButton[i];
						touchedId = m_wzButtonId[i];
						show();
						int wAction = event.getAction();
						if(wAction == MotionEvent.ACTION_DOWN) {
							m_ozButton[i].setPressed(true);
							m_oToolBarEvent.onTouchDown(m_wzButtonId[i]);
						} else if(wAction == MotionEvent.ACTION_UP || wAction == MotionEvent.ACTION_CANCEL) {
							m_ozButton[i].setPressed(false);
							m_oToolBarEvent.onTouchUp(m_wzButtonId[i]);
						}
						return true;
					}
				}
				return true;
			}else if(touchedButton != null){
				touchedButton.setPressed(false);
				m_oToolBarEvent.onTouchUp(touchedId);
				touchedId = -1;
				touchedButton = null;
			}
			return false;
		}
		// With no listener, every touch is consumed and nothing is reported.
		return true;
	}
	
	void setButtonEnable(int wButtonId, boolean bEnable) {
		for(int i = 0; i < m_wzButtonId.length; i++) {
			if(m_wzButtonId[i] == wButtonId) {
				// Disabling also drops a pressed state so the button doesn't stay drawn as held.
				m_ozButton[i].setEnabled(bEnable);
				if(!bEnable && m_ozButton[i].isPressed()) {
					m_ozButton[i].setPressed(false);
				}
			}
		}
	}
	
	boolean isButtonEnable(int wButtonId) {
		for(int i = 0; i < m_wzButtonId.length; i++) {
			if(m_wzButtonId[i] == wButtonId) {
				return m_ozButton[i].isEnabled();
			}
		}
		// False for an id that no button carries.
		return false;
	}
	
	public void onAppStopped() {
		if(thread != null)
			thread.interrupt();
		if(buttonDrawble != null){
			for(int i = 0;i < buttonDrawble.length;i++)
				buttonDrawble[i] = null;
			buttonDrawble = null;
		}
	}

	public int getBarHeight() {
		return buttonHeight + 10;
	}
}

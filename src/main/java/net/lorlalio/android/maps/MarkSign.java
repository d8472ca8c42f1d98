/*
 * Wraps a MarkData whose coordinates it reads and writes in place, and animates the mark's lift
 * height and card frame on a background thread. animate records the start and end heights and
 * starts a thread only if none is running. run then steps once per image (16 steps without images)
 * every 30 ms, interpolates the height and asks the view to redraw. A call to animate while a
 * thread is running changes the targets of that loop without restarting its step count.
 */
package net.lorlalio.android.maps;

import android.graphics.Bitmap;

/**
 * 地图上的一个移标：位置取自MarkData，带16帧的卡片图片和抬起/落下的动画
 */
public class MarkSign implements Runnable {
	private static final int FRAME_MS = 30;

	MarkData m_oData;
	private MarkView m_oView;
	private Bitmap[] m_ozImage;
	private int m_iFrame = 0;
	/** 移标抬起的高度（像素） */
	private int m_iOffsetH = 0;
	private int m_iFromH;
	private int m_iToH;
	private Thread m_oThread;

	public MarkSign(MarkView oView, MarkData oData) {
		m_oView = oView;
		m_oData = oData;
	}

	public int getLong() {
		return m_oData.m_wLong;
	}

	public int getLat() {
		return m_oData.m_wLat;
	}

	/**
	 * The setters write through to the shared MarkData, so any other holder of the same object
	 * sees the new position.
	 */
	public void setLong(int wLong) {
		m_oData.m_wLong = wLong;
	}

	public void setLat(int wLat) {
		m_oData.m_wLat = wLat;
	}

	public int getOffsetH() {
		return m_iOffsetH;
	}

	public String getTitle() {
		return m_oData.m_sName;
	}

	public MarkData getMarkData() {
		return m_oData;
	}

	/** 动画各帧的卡片图片 */
	public void setImage(Bitmap[] ozImage) {
		m_ozImage = ozImage;
		m_iFrame = 0;
	}

	/** 当前帧的卡片图片 */
	public Bitmap getBitmap() {
		if (m_ozImage == null || m_ozImage.length == 0)
			return null;
		return m_ozImage[m_iFrame];
	}

	/** 从屏幕外(x,y)落入：从高度-y落到地面 */
	public void startInScreenAnimation(int x, int y) {
		// For example, y = -50 starts the mark 50 px up and drops it to 0; any y ≥ 0 starts at
		// ground level, so the animation only replays frames.
		animate(Math.max(-y, 0), 0);
	}

	/** 抬起到高度h（开始拖动时） */
	public void startUpAnimation(int h) {
		animate(m_iOffsetH, h);
	}

	/** 落回地面 */
	public void startDownAnimation() {
		animate(m_iOffsetH, 0);
	}

	/**
	 * This method is synchronized, like the block inside run, so the worker never sees a
	 * half-updated pair of heights.
	 */
	private synchronized void animate(int fromH, int toH) {
		m_iFromH = fromH;
		m_iToH = toH;
		m_iOffsetH = fromH;
		// A running thread keeps its counter i. For example, if i is at 8 of 16 when new heights
		// arrive, the remaining eight steps interpolate the new range starting from its midpoint.
		if (m_oThread == null || !m_oThread.isAlive()) {
			m_oThread = new Thread(this);
			m_oThread.start();
		}
	}

	public void run() {
		int frames = (m_ozImage == null || m_ozImage.length == 0) ? 16 : m_ozImage.length;
		for (int i = 1; i <= frames; i++) {
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				// At the last step, i equals frames, so the frame index wraps back to image 0 and
				// the height lands exactly on m_iToH. For example, going from 40 to 0 over 16
				// steps gives 20 at i = 8.
				m_iFrame = i % frames;
				m_iOffsetH = m_iFromH + (m_iToH - m_iFromH) * i / frames;
			}
			// postInvalidate is used because this runs off the UI thread; the view redraws later
			// on its own thread.
			m_oView.postInvalidate();
		}
	}
}

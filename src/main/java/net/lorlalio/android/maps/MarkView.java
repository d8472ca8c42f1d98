/*
 * Draws a list of map marks as title balloons, asking a MarkFunc on every draw for each mark's
 * screen point from its longitude and latitude. A press on a balloon selects that mark and starts
 * a background check; if the finger is still down about 200 ms later and the mark can move, move
 * events shift the mark by a pixel offset. On release, the shifted point is turned back into a
 * position and reported to the MarkListener. A release without a drag opens a detail activity
 * through an Intent that carries the mark's fields and a 128x128 PNG snapshot around it.
 */
package net.lorlalio.android.maps;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class MarkView extends View implements View.OnTouchListener, Runnable
{
	public static final short TYPE_CUSTOM = 0;
	public static final short TYPE_RED = 1;
	public static final short TYPE_GREEN = 2;
	public static final short TYPE_BLUE = 3;
	/**
	 * Int extra read back from the outgoing Intent and used as the request code for
	 * startActivityForResult; 0 when the Intent lacks it.
	 */
	public static final String MARK_GO_ACTIVITY = "mark_go_activity";

	/**
	 * Asset folder prefix for every image the constructor loads.
	 */
	private String m_sResPath = "map/mark/";

	//////////////////////////////////////////////////////////////////////////////
	// 成员和方法
	protected Vector<MarkSign>	m_ovMarkList = new Vector<MarkSign>();
	/**
	 * Converts between position and screen pixels; onDraw draws nothing while it is null.
	 */
	protected MarkFunc m_oFunc = null;

	private MarkListener m_oListener = null;
	/**
	 * Set when a press hits a mark's balloon; deleteMark and removeCurMark clear it.
	 */
	private MarkSign m_oSelectMark = null;		// 当前选中的
	/**
	 * isSelectedInform returns false while this is false; onTouch sets it on press and release,
	 * and run clears it when a drag starts.
	 */
	private boolean m_bIsShowInform = false;

	private Bitmap m_oDefaultImage = null;
	/**
	 * Drag offset in pixels added to the selected mark's screen point in onDraw and on release;
	 * reset to zero after a drag ends.
	 */
	private float m_wOffsetX = 0.0f;
	private float m_wOffsetY = 0.0f;
	/**
	 * Last touch point; each move adds the change to the offset, e.g. mid 100 and new x 112 gives
	 * offset -= (100 - 112), that is +12.
	 */
	private float m_wMidX;
	private float m_wMidY;
	/**
	 * Three rows of 16 images; addMark only ever gives row 0 to marks.
	 */
	private Bitmap[][] m_ozCardImage = new Bitmap[3][16];
	/**
	 * Balloon pieces: 0 is drawn at the left edge, 1 is tiled, 2 is drawn at the right edge, and 3
	 * is centred on the anchor, with its height setting how far the balloon sits above the anchor.
	 */
	private Bitmap[] m_ozInformImage = new Bitmap[5];
	/**
	 * Titles measuring at least 110 px (260 - 150) get this width and are cut to fit.
	 */
	private int m_wInformMaxWidth = 260;
	private int m_wInformSpace = 0;
	/**
	 * Kept at minus the current space by setInformSpace and added to the arrow height to place the
	 * balloon top.
	 */
	private int m_wInformTop = 0;
	/**
	 * Set by run once a press is held; makes move events drag and release commit the new position.
	 */
	private boolean m_bMoveMark = false;	// 当前是可以移动移标的
	/**
	 * True from a press that hits a balloon until release; run reads it to see whether the finger
	 * is still down.
	 */
	private boolean m_bTouchDown = false;
	/**
	 * Whether a move arrived during the drag; on release it decides whether the mark's height
	 * offset is subtracted.
	 */
	private boolean m_bIsMove = false;
	/**
	 * Balloon bounds relative to a mark's anchor, written by drawTitle and measureInformRect and
	 * read by isSelectedInform.
	 */
	private RectF m_oInformRect = new RectF();
	private Activity m_oActivity = null;

	public MarkView(Activity oContext, MarkFunc oListener)
	{
		super(oContext);
		m_oActivity = oContext;
		m_oFunc = oListener;
		setOnTouchListener(this);
		// Loads 48 card images and 5 balloon images; the first failed load stops the rest, leaving
		// later slots null, and the exception is only printed.
		try
		{
			for (int i = 0; i < m_ozCardImage[0].length; i++)
				m_ozCardImage[0][i] = loadImage(m_sResPath + "cardbm" + i + ".png");
			for (int i = 0; i < m_ozCardImage[1].length; i++)
				m_ozCardImage[1][i] = loadImage(m_sResPath + "carddr" + i + ".png");
			for (int i = 0; i < m_ozCardImage[2].length; i++)
				m_ozCardImage[2][i] = loadImage(m_sResPath + "cardse" + i + ".png");

			m_ozInformImage[0] = loadImage(m_sResPath + "BAL.png");
			m_ozInformImage[1] = loadImage(m_sResPath + "BAC.png");
			m_ozInformImage[2] = loadImage(m_sResPath + "BAR.png");
			m_ozInformImage[3] = loadImage(m_sResPath + "BAArrow.png");
			m_ozInformImage[4] = loadImage(m_sResPath + "BButton.png");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 绘制移标，使用重写View的方式绘制 */
	@Override
	protected void onDraw(Canvas oCanvas)
	{
		if (m_oFunc != null)
		{
			for (int i = 0; i < m_ovMarkList.size(); i++)
			{
				// The canvas is translated to each mark's screen point so drawTitle can work
				// around the origin; save and restore undo the translation before the next mark.
				oCanvas.save();
				MarkSign oMark = m_ovMarkList.elementAt(i);
				int[] wzScreen = m_oFunc.posToScreen(oMark.getLong(), oMark.getLat());
				if (m_oSelectMark == oMark)
				{
					// Only the selected mark follows the drag offset.
					oCanvas.translate(wzScreen[0] + m_wOffsetX, wzScreen[1] + m_wOffsetY);
				} else
				{
					oCanvas.translate(wzScreen[0], wzScreen[1]);
				}
				drawTitle(oCanvas, oMark);
				oCanvas.restore();
			}
			if (m_bIsShowInform)
			{
			}
		}
		super.onDraw(oCanvas);
	}

	/** 触发事件，只监听长按和滑动事件 */
	public boolean onTouch(View v, MotionEvent event)
	{
		int i;
		MarkSign oMark;
		int wX;
		int wY;
		int wAction = event.getAction();
		if (wAction == MotionEvent.ACTION_DOWN)
		{
			// 选取移标
			if (isSelectedInform(event.getX(), event.getY()) && m_oSelectMark != null)
			{
				openMarkInfo(m_oSelectMark.m_oData);
				return true;
			}
			// Walks from last to first, so the mark drawn last, which is on top, wins a press.
			for (i = m_ovMarkList.size() - 1; i >= 0; i--)
			{
				oMark = m_ovMarkList.elementAt(i);
				int[] wzScreen = m_oFunc.posToScreen(oMark.getLong(), oMark.getLat());
				wX = wzScreen[0];
				wY = wzScreen[1];

				// The balloon must count as shown first, because isSelectedInform returns false
				// while it is hidden.
				showInform();
				// m_oInformRect is stored relative to a mark's anchor, because the canvas was
				// translated before drawing. The touch is shifted into that frame. The rect is
				// measured for this mark before testing.
				measureInformRect(oMark);
				if (isSelectedInform(event.getX() - wX, event.getY() - wY))
				{
					m_oSelectMark = oMark;
					m_wMidX = event.getX();
					m_wMidY = event.getY();
					m_bTouchDown = true;
					// Runs run(), which arms dragging only if the press is still down after its
					// delay.
					new Thread(this).start();
					return true;
				}
			}
		} else if (wAction == MotionEvent.ACTION_MOVE)
		{
			// 移动移标
			if (m_bMoveMark)
			{
				m_bIsMove = true;
				// Offset grows by how far the finger moved since the last event.
				m_wOffsetX -= (m_wMidX - event.getX());
				m_wOffsetY -= (m_wMidY - event.getY());
				m_wMidX = event.getX();
				m_wMidY = event.getY();
				postInvalidate();
				return true;
			}
		} else if (wAction == MotionEvent.ACTION_UP)
		{
			// 鼠标抬起
			if (m_bMoveMark)
			{
				// 移动移标，重新确定位置
				if (m_oSelectMark != null)
				{
					int[] wzScreen = m_oFunc.posToScreen(m_oSelectMark.getLong(), m_oSelectMark
							.getLat());
					wX = wzScreen[0] + (int) m_wOffsetX;
					wY = wzScreen[1] + (int) m_wOffsetY;
					if (m_bIsMove)
					{
						// After a real drag the mark's height offset is taken off y before
						// converting, so the stored position is that many pixels above the dragged
						// point.
						wY -= m_oSelectMark.getOffsetH();
					}
					// The new screen point is converted back to a position, stored on the mark and
					// reported to the listener.
					int[] wzPos = m_oFunc.screenToPos(wX, wY);
					m_oSelectMark.setLong(wzPos[0]);
					m_oSelectMark.setLat(wzPos[1]);
					if (m_oListener != null)
					{
						m_oListener.onPosChange(m_oSelectMark.m_oData);
					}
					m_wOffsetX = 0.0f;
					m_wOffsetY = 0.0f;
					m_bMoveMark = false;
					m_bIsMove = false;
					// The offset and drag flags are cleared before the drop animation, so the next
					// draw uses the stored position.
					m_oSelectMark.startDownAnimation();
				}
			} else
			{
				// 不是移动移标，说明单击了移标，打开移标信息
				openMarkInfo(m_oSelectMark.m_oData);
			}
			m_bTouchDown = false;
			// Release leaves the balloon shown and redraws, so a mark hidden during a drag shows
			// its balloon again.
			showInform();
			postInvalidate();

			return true;
		}
		return false;
	}

	void setEventListener(MarkListener oListener)
	{
		this.m_oListener = oListener;
	}

	// 打开移标信息窗口
	void openMarkInfo(MarkData oData)
	{
		if (oData != null)
		{
			Intent oIntent = null;
			// A listener can supply its own Intent; when it returns null, the existing comment's
			// rule applies and nothing opens here.
			if (m_oListener != null)
			{
				oIntent = m_oListener.onGotoMarkInform(oData);
				if (oIntent == null)
				{
					// 返回空表示交由地图处理
					return;
				}
			}
			if (oIntent == null)
			{
				oIntent = new Intent();
				oIntent.setClass(getContext(), MarkInform.class);
			}
			int wId = oIntent.getIntExtra(MARK_GO_ACTIVITY, 0);
			oIntent.putExtra("name", oData.m_sName);
			oIntent.putExtra("longitude", oData.m_wLong);
			oIntent.putExtra("latitude", oData.m_wLat);
			oIntent.putExtra("address", oData.m_sAddress);
			oIntent.putExtra("tel", oData.m_sTel);
			oIntent.putExtra("describe", oData.m_sDescribe);
			oIntent.putExtra("postalCode", oData.m_PostalCode);

			Bitmap oCard = null;
			if (m_oSelectMark != null) oCard = m_oSelectMark.getBitmap();

			// 为了截图而写此段代码======begin
			// 传一张图进来作为buffer
			int[] wzScreen = m_oFunc.posToScreen(m_oSelectMark.getLong(), m_oSelectMark.getLat());
			// The snapshot square is centred on the mark's screen point and raised by half the
			// card height, e.g. a mark at (300, 500) with a 40 px card gives x = 236 and y = 416.
			int x = wzScreen[0] - 128 / 2;
			int y = wzScreen[1] - 128 / 2;
			if(oCard != null){
				y -= oCard.getHeight()/2;
			}


			Bitmap oBg = m_oFunc.getScreenImage(x, y, 128, 128);
			Bitmap oImg = Bitmap.createBitmap(128, 128, oBg.getConfig());
			Canvas oCanvas = new Canvas(oImg);
			oCanvas.drawBitmap(oBg, 0, 0, null);
			if (oCard != null)
			{
				// The card is drawn at the centre of the square plus x, where x becomes how far
				// the square runs past the right edge, 0 when it fits, or stays negative when it
				// starts left of the view; e.g. width 480 and x = 400 gives x = 48.
				if (x > 0)
				{
					if((x+128) > getWidth()){
						x = (x+128)-getWidth();
					}else{
						x = 0;
					}
				}
				if (y > 0)
				{
					if((y+128) > getHeight()){
						y = (y+128)-getHeight();
					}else{
						y = 0;
					}
				}
				oCanvas.drawBitmap(oCard, 128 / 2 - oCard.getWidth() / 2 + x,
						128 / 2 - oCard.getHeight() / 2 + y, null);
			}
			// 为了截图而写此段代码======end

			if (oImg != null)
			{
				try
				{
					ByteArrayOutputStream oStream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value has no effect.
					oImg.compress(Bitmap.CompressFormat.PNG, 100, oStream);
					oIntent.putExtra("simple_img", oStream.toByteArray());
					oStream.close();
				} catch (Exception e)
				{}
			}
			// Started from the host activity so the result returns to it under wId.
			m_oActivity.startActivityForResult(oIntent, wId);
		}
	}

	/**
	 * Balloon width is the title width plus 150 when the title measures under max - 150, e.g. 80
	 * px gives 230. Otherwise the width is the maximum, and the title is cut at the first prefix
	 * wider than max - 50, with its last three characters replaced by "...". Measuring uses the
	 * TextView paint before the text size is set to 22 for drawing.
	 */
	private void drawTitle(Canvas oCanvas, MarkSign oMark)
	{
		Paint oPaint = new TextView(getContext()).getPaint();
		oPaint.setAntiAlias(true);
		oPaint.setColor(0xff000000);
		String sTitle = oMark.getTitle();
		float wWidth = oPaint.measureText(sTitle);
		if (wWidth < m_wInformMaxWidth - 150)
		{
			wWidth += 150;
		} else
		{
			wWidth = m_wInformMaxWidth;

			char[] czMid = sTitle.toCharArray();
			int wCount = 1;
			for (int i = wCount; i < sTitle.length(); i++)
			{
				if (wWidth - 50 < oPaint.measureText(czMid, 0, i))
				{
					if (i - 3 > 0)
					{
						sTitle = sTitle.substring(0, i - 3);
						sTitle += "...";
					} else
					{
						sTitle = "";
					}
					break;
				}
			}
		}
		// 显示信息框
		float wX = wWidth / 2 * -1;
		// Balloon top sits above the anchor by the arrow height plus m_wInformTop.
		float wY = -(m_wInformTop + m_ozInformImage[3].getHeight());

		oCanvas.drawBitmap(m_ozInformImage[0], wX, wY, null);

		// The centre tile is repeated on both sides of the arrow, once starting after the left
		// piece and once after the arrow, each time stepping by the tile width.
		for (int i = 0; i < (wWidth / 2) - 6 - (m_ozInformImage[3].getWidth() / 2); i += m_ozInformImage[1]
				.getWidth())
		{
			oCanvas.drawBitmap(m_ozInformImage[1], i + wX + m_ozInformImage[0].getWidth(), wY, null);
			oCanvas.drawBitmap(m_ozInformImage[1], i + wX + (wWidth / 2)
					+ (m_ozInformImage[3].getWidth() / 2) + 1, wY, null);
		}

		oCanvas.drawBitmap(m_ozInformImage[2], wX + wWidth - m_ozInformImage[2].getWidth() + 1, wY,
				null);
		oCanvas.drawBitmap(m_ozInformImage[3], -m_ozInformImage[3].getWidth() / 2, wY, null);
		Paint.FontMetrics oMetrics = oPaint.getFontMetrics();
		// Ascent is negative, so this sum is used to centre the baseline inside the left piece's
		// height.
		float fHeight = oMetrics.ascent + oMetrics.descent;
		oPaint.setTextSize(22);
		float wLen = oPaint.measureText(sTitle);
		oCanvas.drawText(sTitle, -wLen / 2, ((m_ozInformImage[0].getHeight() - fHeight) / 2) + wY
				- 5, oPaint);

		// The bounds are stored relative to the anchor for later hit tests.
		m_oInformRect.left = wX;
		m_oInformRect.top = wY;
		m_oInformRect.right = wX + wWidth;
		m_oInformRect.bottom = m_ozInformImage[0].getHeight() + wY;
	}

	/**
	 * Same layout for the fixed title "New Mark", using a plain white Paint with 50 px padding and
	 * ".." as the cut mark.
	 */
	private void drawTitle(Canvas oCanvas)
	{
		Paint oPaint = new Paint();
		oPaint.setAntiAlias(true);
		oPaint.setColor(0xffffffff);
		String sTitle = "New Mark";
		float wWidth = oPaint.measureText(sTitle);
		if (wWidth < m_wInformMaxWidth - 50)
		{
			wWidth += 50;
		} else
		{
			wWidth = m_wInformMaxWidth;

			char[] czMid = sTitle.toCharArray();
			int wCount = 1;
			for (int i = wCount; i < sTitle.length(); i++)
			{
				if (wWidth - 50 < oPaint.measureText(czMid, 0, i))
				{
					if (i - 3 > 0)
					{
						sTitle = sTitle.substring(0, i - 3);
						sTitle += "..";
					} else
					{
						sTitle = "";
					}
					break;
				}
			}
		}
		// 显示信息框
		float wX = wWidth / 2 * -1;
		float wY = -(m_wInformTop + m_ozInformImage[3].getHeight());

		oCanvas.drawBitmap(m_ozInformImage[0], wX, wY, null);

		for (int i = 0; i < (wWidth / 2) - 6 - (m_ozInformImage[3].getWidth() / 2); i += m_ozInformImage[1]
				.getWidth())
		{
			oCanvas.drawBitmap(m_ozInformImage[1], i + wX + m_ozInformImage[0].getWidth(), wY, null);
			oCanvas.drawBitmap(m_ozInformImage[1], i + wX + (wWidth / 2)
					+ (m_ozInformImage[3].getWidth() / 2) + 1, wY, null);
		}

		oCanvas.drawBitmap(m_ozInformImage[2], wX + wWidth - m_ozInformImage[2].getWidth() + 1, wY,
				null);
		oCanvas.drawBitmap(m_ozInformImage[3], -m_ozInformImage[3].getWidth() / 2, wY, null);
		Paint.FontMetrics oMetrics = oPaint.getFontMetrics();
		float fHeight = oMetrics.ascent + oMetrics.descent;
		float wLen = oPaint.measureText(sTitle);
		oCanvas.drawText(sTitle, -wLen / 2, ((m_ozInformImage[0].getHeight() - fHeight) / 2) + wY,
				oPaint);

		m_oInformRect.left = wX;
		m_oInformRect.top = wY;
		m_oInformRect.right = wX + wWidth;
		m_oInformRect.bottom = m_ozInformImage[0].getHeight() + wY;
	}

	void measureInformRect(MarkSign oMark)
	{
		// Repeats drawTitle's width rule without drawing, so a press can test any mark's balloon;
		// a cut title has the maximum width anyway, so no truncation is needed.
		float wWidth = new TextView(getContext()).getPaint().measureText(oMark.getTitle());
		wWidth = (wWidth < m_wInformMaxWidth - 150) ? wWidth + 150 : m_wInformMaxWidth;
		float wY = -(m_wInformTop + m_ozInformImage[3].getHeight());
		m_oInformRect.set(-wWidth / 2, wY, wWidth / 2, m_ozInformImage[0].getHeight() + wY);
	}

	/** 信息框区域被点击，使用矩形区域检测 */
	protected boolean isSelectedInform(float wX, float wY)
	{
		// Left and top edges are inclusive and the right edge is exclusive.
		return m_bIsShowInform && wX >= m_oInformRect.left && wX < m_oInformRect.right
				&& wY >= m_oInformRect.top && wY <= m_oInformRect.bottom;
	}

	/**
	 * 添加一个移标元素
	 * 
	 * @param oData：移标数据
	 * @param wType：移标类型
	 * @param bUseAnimation：是否使用动画
	 */
	void addMark(MarkData oData, int wType, boolean bUseAnimation)
	{
		MarkSign oMark = new MarkSign(this, oData);
		if (oMark != null)
		{
			// Every mark gets row 0 of the card images, whatever its type.
			oMark.setImage(m_ozCardImage[0]);
			m_ovMarkList.add(oMark);
			if (bUseAnimation)
				oMark.startInScreenAnimation(getWidth() / 2, -getHeight() / 2);
			else
				this.postInvalidate();
		}
	}

	/** 设置默认的移标图标 */
	void setCurImage(Bitmap oImg)
	{
		m_oDefaultImage = oImg;
	}

	/** 清除所有移标 */
	void clearMark()
	{
		m_ovMarkList.clear();
	}

	/** 删除数据链表中的移标，不删除界面上真正的数据 */
	void deleteMark(MarkData oMark)
	{
		if (oMark != null)
		{
			for (int i = 0; i < m_ovMarkList.size(); i++)
			{
				MarkSign oSignMark = m_ovMarkList.elementAt(i);
				// Matches by MarkData identity and removes only the first match; this does not
				// trigger a redraw.
				if (oSignMark.m_oData == oMark)
				{
					if (m_oSelectMark == oSignMark)
						m_oSelectMark = null;
					m_ovMarkList.remove(oSignMark);
					return;
				}
			}
		}
	}

	void showInform()
	{
		this.m_bIsShowInform = true;
	}

	void hideInform()
	{
		this.m_bIsShowInform = false;
	}

	boolean isShowInform()
	{
		return m_bIsShowInform;
	}

	private Bitmap loadImage(String sSrc) throws Exception
	{
		Bitmap oImg = null;
		if (sSrc != null)
		{
			AssetManager oAssert = getContext().getAssets();
			oImg = BitmapFactory.decodeStream(oAssert.open(sSrc));
		}
		return oImg;
	}

	void setInformSpace(int wHeight)
	{
		// Swaps the old space for the new one, e.g. 20 then 30 leaves m_wInformTop at -30, so the
		// balloon top lands at the space minus the arrow height.
		m_wInformTop += m_wInformSpace;
		m_wInformSpace = wHeight;
		m_wInformTop -= m_wInformSpace;

	}

	//////////////////////////////////////////////////////////////////
	// 接口方法
	//////////////////////////////////////////////////////////////////
	public void run()
	{
		// 稍微睡下再检查一次
		// 主要是为了防止误点
		int wCount = 0;
		// Sleeps twice for 100 ms; an interrupt returns without arming a drag.
		do
		{
			wCount++;
			try
			{
				Thread.sleep(100);
			} catch (Exception e)
			{
				return;
			}
		} while (wCount <= 1);
		try
		{
			// Any exception, including a null mark data, is swallowed and leaves dragging off.
			if (m_oSelectMark != null && m_oSelectMark.getMarkData().m_bCanMove && m_bTouchDown)
			{
				m_bMoveMark = true;
				hideInform();
				m_oSelectMark.startUpAnimation(30);
			}
		} catch (Exception e)
		{}
	}

	/** 移除当前选中的移标元素 */
	void removeCurMark()
	{
		// Requires a selected mark.
		deleteMark(m_oSelectMark.m_oData);
		m_oSelectMark = null;
		m_bIsShowInform = false;
	}

	/** 清除所有移标图标，回收图标所需的资源 */
	void clearIcon()
	{
		// Only drops the references so the bitmaps can be garbage collected; recycle is not
		// called.
		if (m_ozCardImage != null)
		{
			for (int i = 0; i < m_ozCardImage.length; i++)
			{
				if (m_ozCardImage[i] != null)
				{
					for (int j = 0; j < m_ozCardImage[i].length; j++)
					{
						m_ozCardImage[i][j] = null;
					}
				}
				m_ozCardImage[i] = null;
			}
		}
		m_ozCardImage = null;

		if (m_ozInformImage != null)
		{
			for (int i = 0; i < m_ozInformImage.length; i++)
			{
				m_ozInformImage[i] = null;
			}
		}
		m_ozInformImage = null;
	}
	
}

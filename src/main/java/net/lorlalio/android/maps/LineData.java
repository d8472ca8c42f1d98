/*
 * Describes one line segment with a colour and stroke width, and draws it on a canvas. Its
 * endpoints are either screen pixels or map coordinates. Map coordinates are converted through
 * MapView.posToScreen at each draw.
 */
package net.lorlalio.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class LineData {
	public static final short TYPE_SCREEN = 0;
	public static final short TYPE_COORDINATE = 1;
	
	public int   m_wX1;
	public int   m_wX2;
	public int   m_wY1;
	public int   m_wY2;
	public int   m_wColor = Color.BLACK;
	public int   m_wWidth = 1;
	
	private MapView m_oMapActivity;
	private int        m_wType;
	
	public LineData(MapView oMapActivity, int wType){
		m_oMapActivity = oMapActivity;
		setType(wType);
	}
	
	public void setType(int wType){
		// Any value other than TYPE_SCREEN is stored as TYPE_COORDINATE.
		if(wType == TYPE_SCREEN)
			m_wType = TYPE_SCREEN;
		else
			m_wType = TYPE_COORDINATE;
	}
	
	public int getType(){
		return m_wType;
	}
	
	void draw(Canvas oCanvas){
		Paint oPaint = new Paint();
		oPaint.setColor(m_wColor);
		
		// A width of zero or less is corrected to 1 and stored back into the field.
		if(m_wWidth <= 0)
			m_wWidth = 1;
		oPaint.setStrokeWidth(m_wWidth);
		
		if(m_wType == TYPE_SCREEN){
			oCanvas.drawLine(m_wX1, m_wY1, m_wX2, m_wY2, oPaint);
		}else{
			int[] wStart = m_oMapActivity.posToScreen(m_wX1, m_wY1);
			int[] wEnd   = m_oMapActivity.posToScreen(m_wX2, m_wY2);
			oCanvas.drawLine(wStart[0], wStart[1], wEnd[0], wEnd[1], oPaint);			
		}
	}
}

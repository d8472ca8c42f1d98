/*
 * Keeps groups of LineData arrays and draws every line of every group, in insertion order, on each
 * onDraw.
 */
package net.lorlalio.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.Vector;

public class LineView extends View {

	private Vector<LineData[]> m_ovLine = new Vector<LineData[]>();
	
	public LineView(Context context) {
		super(context);
	}
	
	void addLines(LineData[] ozData){
		if(ozData != null)
			m_ovLine.add(ozData);
	}
	
	void deleteLines(LineData[] ozData){
		// Null is ignored. remove matches by equals, which for arrays means only the same array
		// instance is removed.
		if(ozData != null)
			m_ovLine.remove(ozData);
	}
	
	@Override
	protected void onDraw(Canvas oCanvas){
		
		for(int n = 0;n < m_ovLine.size();n++){
			LineData[] ozData = m_ovLine.elementAt(n);
			for(int i = 0;i < ozData.length;i++)
				ozData[i].draw(oCanvas);
		}
		
		super.onDraw(oCanvas);
	}

}

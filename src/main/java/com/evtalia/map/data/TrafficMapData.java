/*
 * Loads traffic polylines for the current map scale and draws them coloured by traffic state.
 * parse must run first: it creates the shared lines table and builds TrafficData, and until then
 * draw neither loads nor paints. On each draw, a change of scale reloads shapes from that level's
 * file. Every shape in an on-screen tile is then stroked as a white edge under a coloured line.
 * All state is static and shared.
 */
package com.evtalia.map.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evtalia.map.util.ByteBuffer;
import com.evtalia.map.util.Tools;
import com.evtalia.traffic.TrafficData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.lorlalio.android.maps.MapRes;
import net.lorlalio.android.maps.MapSubView;
import net.lorlalio.android.maps.midp.Graphics;
import net.lorlalio.android.maps.utils.ScreenAdapter;

public class TrafficMapData {
	static boolean istraffic = false;
	/** 键为 图幅ID*10+级别 */
	static Map<Integer, List<Line>> lines = null;
	static Paint gPaint = new Paint();
	private TrafficMapData() {

	}
	/**
	 * Holds the data index of the shapes now loaded. It starts at 10, which getDataIndex never
	 * returns, so the first draw after parse always loads a file.
	 */
	static int levelindex = 10;
	/**
	 * 分级初始化地图文件
	 * 
	 */
	private static void initLine(int level) {
		// Level 8 reads 7.m, so scale 50 shows the same shapes as scale 100.
		if(level==8){
			level=7;
		}
		byte[] mapData = MapRes.getTrafficData(level+".m");
		if (mapData != null) {
			lines.clear();
			int totle = mapData.length;
			ByteBuffer buffer = ByteBuffer.wrap(mapData);
			// The last 6 bytes hold the index offset as an int, then the entry count as a short.
			// Here and below, reset followed by skip is used to move to an offset counted from the
			// start of the data.
			buffer.skip(totle - 6);
			int indexOffset = buffer.getInt();
			System.out.println(indexOffset);
			int indexItemCount = buffer.getShort();
			System.out.println(indexItemCount);

			buffer.reset();
			Line line;
			buffer.skip(indexOffset);
			// 索引
			for (int ii = 0; ii < indexItemCount; ii++) {
				// 图幅ID
				int mapId = buffer.getInt();
				// 扁平4叉树偏移量
				int classOffset = buffer.getInt();
				buffer.reset();
				// 扁平4叉树
				buffer.skip(classOffset);
				// rclen counts the bytes of this tile's six level records read so far, so after
				// following a shape offset the reader can return to classOffset plus rclen; for
				// example, counts 0, 3, 0 give rclen 2, 8, then 10.
				int rclen = 0;
				for (int aa = 0; aa < 6; aa++) {

					// 同级别的点的个数
					int pointNum = buffer.getShort();
					if (pointNum == 0) {
						rclen = rclen + 2;
					} else {
						// Keys are mapId*10+aa, so tile 123 at level 2 is stored under 1232.
						if (!lines.containsKey(mapId*10+aa)) {
							lines.put(mapId*10+aa, new ArrayList<Line>());
						}
						// 偏移量
						int offset = buffer.getInt();
						buffer.reset();
						// 跳到偏移量位置
						buffer.skip(offset);
						for (int p = 0; p < pointNum; p++) {
							// 每个图形点的个数
							int num_ = buffer.getShort();
							if (num_ > 0) {
								line = new Line(num_);
								for (int i = 0; i < num_; i++) {
									// 图形Y坐标偏移量
									line.ys[i] = (int) (buffer.getShort() * 45+Tools.getMapIDY(mapId)*3600000);
									// 图形X坐标偏移量
									line.xs[i] = (int) (buffer.getShort() * 30+Tools.getMapIDX(mapId)*3600000);
								}
								lines.get(mapId*10+aa).add(line);
							}else{
								// A shape with zero points still adds a null entry, keeping list
								// positions aligned with the index that draw passes to
								// TrafficData.trafficIndex.
								lines.get(mapId*10+aa).add(null);
							}
						}
						rclen = rclen + 6;
					}
					buffer.reset();
					buffer.skip(classOffset + rclen);
				}
				buffer.reset();
				// Each index entry is 8 bytes, mapId then classOffset, so entry ii+1 starts at
				// indexOffset plus (ii+1)*8.
				buffer.skip(indexOffset + (ii + 1) * 8);
			}
			buffer = null;
		}
	}

	public static void parse() {
		// Only the first call creates the table and builds TrafficData; later calls just set
		// istraffic again.
		if (lines == null) {
			lines = new Hashtable<Integer, List<Line>>();
			TrafficData.build();
		}
		istraffic = true;
	}

	public static void draw(Graphics graphics, MapSubView mapSubView) {
		Canvas canvas = graphics.graphics;
		// A changed scale reloads the shapes. levelindex is updated even when initLine finds no
		// data, so a missing file is not fetched again on every frame.
		if(lines != null && levelindex != getDataIndex(mapSubView.map.currentScale())){
			initLine(getDataIndex(mapSubView.map.currentScale()));
			levelindex = getDataIndex(mapSubView.map.currentScale());
		}
		if (istraffic) {
			int curLevelIdx=mapSubView.map.cur_level_idx;
			int lineWidth = 3;
			int edgeWidth = 6;
			// Data indexes below 4 use a 2-pixel line on a 4-pixel edge: scales 10000 to 2000,
			// plus unlisted scales, which give 0.
			if( getDataIndex(mapSubView.map
					.currentScale())<4){
				lineWidth =2;
				edgeWidth = 4;
			}else if(getDataIndex(mapSubView.map
					.currentScale()) == 1){
				lineWidth =3;
				edgeWidth = 6;
			}
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStrokeWidth(lineWidth);
			paint.setStrokeCap(Paint.Cap.BUTT);
			paint.setAntiAlias(true);
			gPaint.setColor(Color.WHITE);
			gPaint.setStrokeWidth(edgeWidth);
			gPaint.setStrokeCap(Paint.Cap.BUTT);
			gPaint.setAntiAlias(true);
			
			for (Integer mapid_ : lines.keySet()) {
				// Splits the key back apart, so 1232 gives tile 123 and level 2.
				int mapid = mapid_/10;
				int leve = mapid_-mapid*10;
				int[] minp = mapSubView.m_MapView.posToScreen(
						(int) (Tools.getMapIDMinX(mapid) * 3600000),
						(int) (Tools.getMapIDMinY(mapid) * 3600000));
				int[] maxp = mapSubView.m_MapView.posToScreen(
						(int) (Tools.getMapIDMaxX(mapid) * 3600000),
						(int) (Tools.getMapIDMaxY(mapid) * 3600000));
				if (maxp[0] < 0 || minp[0] > ScreenAdapter.getWidth()|| maxp[1] > ScreenAdapter.getHeight()||minp[1]<0) {
					continue;
				}
				// Counts from 1 through the list, null placeholders included, and together with
				// tile and level picks each shape's traffic colour.
				int index=1;
				for (Line line : lines.get(mapid_)) {
					if(line==null){
						index++;
						continue;
					}
					int t = TrafficData.trafficIndex(mapid, leve,index);
					paint.setColor(t);
					int[] p = mapSubView.m_MapView.posToScreen(
							line.xs[0], line.ys[0]);
					for (int i = 1; i < line.len; i++) {
						int[] nextPoint = mapSubView.m_MapView.posToScreen(
								line.xs[i], line.ys[i]);
						if(nextPoint[0] > 0 || nextPoint[1] > 0 || nextPoint[0] < ScreenAdapter.getWidth() || nextPoint[1] < ScreenAdapter.getHeight() ) {
							// The wider white stroke is drawn first, so the coloured stroke sits
							// on a white outline.
							canvas.drawLine(p[0], p[1], nextPoint[0], nextPoint[1], gPaint);
							canvas.drawLine(p[0], p[1], nextPoint[0], nextPoint[1], paint);
						}
						p[0] = nextPoint[0];
						p[1] = nextPoint[1];
					}
					index++;
				}
			}
		}
	}
	/**
	 * Maps scales 10000 down to 50 to data indexes 1 to 8 and any other scale to 0; for example,
	 * scale 1000 gives 4 and so loads 4.m.
	 */
	private static int getDataIndex(int curScal2) {
		int index = 0;
		switch (curScal2) {
		case 10000:
			index = 1;
			break;
		case 5000:
			index = 2;
			break;
		case 2000:
			index = 3;
			break;
		case 1000:
			index = 4;
			break;
		case 500:
			index = 5;
			break;
		case 200:
			index = 6;
			break;
		case 100:
			index = 7;
			break;
		case 50:
			index = 8;
			break;
		}
		return index;
	}
}

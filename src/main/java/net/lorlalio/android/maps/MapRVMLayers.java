/*
 * Parses a whitespace-separated UTF-8 style resource into a background colour and a map of layers
 * keyed by category×1000+layerID. getLayer then looks up a layer and hides it unless the requested
 * level letter is listed for it. backColor is written as soon as its line is read, but the layer
 * map is swapped in only at the end of loadLayer.
 */
package net.lorlalio.android.maps;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 地图样式：背景色和各图层的描画属性，从/assets/map/下的样式文件读入。
 * 
 * <pre>
 * 样式文件为UTF-8文本，每行一项，#开头为注释，颜色为16进制RGB：
 * back 背景色
 * 1 图层ID 级别 面色 框色(-为无框)
 * 2 图层ID 级别 内线色 内宽 类型 样式 外线色 外宽 类型 样式
 * 3 图层ID 级别 文字色 字号 修饰 描画方法 底色 文字框色 框色
 * </pre>
 * 
 * 第一列为类别(1面/2线/3文字)，级别为显示该图层的级别字母，如mlkji。
 */
public class MapRVMLayers {
	private static final String RES_PATH = "/assets/map/";

	int backColor = 0xFFFFFFFF;
	/** 键为 类别*1000+图层ID */
	private HashMap<Integer, MapRVMLayer> m_oLayers = new HashMap<Integer, MapRVMLayer>();

	void loadLayer(String name) {
		// Layers are collected in a local map. If the resource is missing, the early return leaves
		// the previous layers in place. If an exception occurs partway through, the layers parsed
		// before the bad line are still installed.
		HashMap<Integer, MapRVMLayer> layers = new HashMap<Integer, MapRVMLayer>();
		try {
			InputStream in = getClass().getResourceAsStream(RES_PATH + name);
			if (in == null) {
				Log.e("RVM", "layer file not found: " + name);
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				// Splitting on runs of whitespace tolerates aligned columns. A line with too few
				// fields throws ArrayIndexOutOfBoundsException, which the catch below turns into a
				// log entry that ends the load at that line.
				String[] s = line.split("\\s+");
				if ("back".equals(s[0])) {
					backColor = color(s[1]);
					continue;
				}
				int type = Integer.parseInt(s[0]);
				int layerID = Integer.parseInt(s[1]);
				Object attr;
				switch (type) {
				case MapRVMLayer.TYPE_FACE:
					// A "-" in the frame column produces frameColor 0 and withFrame false; any
					// other value is parsed as a hex colour.
					attr = new MapRVMLayer.DrawAttrFace(color(s[3]), "-".equals(s[4]) ? 0 : color(s[4]), !"-".equals(s[4]));
					break;
				case MapRVMLayer.TYPE_LINE:
					attr = new MapRVMLayer.DrawAttrLine(color(s[3]), Integer.parseInt(s[4]), Integer.parseInt(s[5]),
							Integer.parseInt(s[6]), color(s[7]), Integer.parseInt(s[8]), Integer.parseInt(s[9]),
							Integer.parseInt(s[10]));
					break;
				case MapRVMLayer.TYPE_TEXT:
					MapRVMLayer.DrawAttrText text = new MapRVMLayer.DrawAttrText();
					text.textColor = color(s[3]);
					text.iFontSize = Integer.parseInt(s[4]);
					text.decoration = Integer.parseInt(s[5]);
					text.drawMethod = Integer.parseInt(s[6]);
					text.backColor = color(s[7]);
					text.textFrameColor = color(s[8]);
					text.frameColor = color(s[9]);
					attr = text;
					break;
				default:
					// Unknown category codes are skipped without any log entry.
					continue;
				}
				// For example, type 2 with layer 15 gives key 2015. Layer IDs must stay below 1000
				// to keep keys distinct, because type 1 with ID 1015 would also give 2015. A
				// repeated key replaces the earlier line's layer.
				layers.put(type * 1000 + layerID, new MapRVMLayer(type, s[2], attr));
			}
			reader.close();
		} catch (Exception e) {
			Log.e("RVM", "layer file error: " + name + " " + e);
		}
		m_oLayers = layers;
	}

	private static int color(String rgb) {
		// The alpha byte is forced to opaque, so "ff8000" becomes 0xFFFF8000.
		return 0xFF000000 | Integer.parseInt(rgb, 16);
	}

	/**
	 * 取得图层的描画属性
	 * 
	 * @param code 级别字母
	 * @return 样式中没有或该级别不显示时为null
	 */
	MapRVMLayer getLayer(char code, int layerID, int category, int scale) {
		// The scale argument is not consulted; visibility depends only on whether the level letter
		// appears in m_sLevels.
		MapRVMLayer layer = m_oLayers.get(category * 1000 + layerID);
		if (layer == null || layer.m_sLevels.indexOf(code) < 0)
			return null;
		return layer;
	}
}

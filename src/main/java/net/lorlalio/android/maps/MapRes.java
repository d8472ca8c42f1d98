/*
 * Loads the compass bitmaps, the symbol sheets and raw traffic bytes from classpath resources
 * under /assets/map/ into static fields. initImages must run before the compass size or the symbol
 * sheets are read, and clear drops the bitmaps again. Every load goes through readFile, which
 * returns null for a missing or unreadable resource, so each static may be null.
 */
package net.lorlalio.android.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import net.lorlalio.android.maps.utils.CommonUtils;

/**
 * 地图用的图片资源（指北针、图标表）和路况数据文件，都从/assets/map/下读取
 */
public class MapRes {
	private static final String RES_PATH = "/assets/map/";
	/** 图标表数 */
	private static final int SYMBOL_SHEETS = 4;

	/** 指北针按钮的大小 */
	public static int img_commpass_part_w;
	public static int img_commpass_part_h;
	public static Bitmap compassBase;
	public static Bitmap compassNorth;

	/** 图标表中一个图标的大小，每张图标表72个图标 */
	public static int part_w = 16;
	public static int part_h = 16;
	public static MltImage[] symbols = new MltImage[SYMBOL_SHEETS];

	public static void initImages() {
		compassBase = loadImage("compass/compass_base.png");
		compassNorth = loadImage("compass/compass_north.png");
		if (compassBase != null) {
			img_commpass_part_w = compassBase.getWidth();
			img_commpass_part_h = compassBase.getHeight();
		}
		for (int i = 0; i < SYMBOL_SHEETS; i++) {
			Bitmap oImg = loadImage("symbol/symbol" + i + ".png");
			// A missing or undecodable sheet leaves a null slot, so readers of symbols[i] must
			// check for null.
			symbols[i] = oImg == null ? null : new MltImage(new ImagePart(oImg, part_w, part_h));
		}
	}

	/**
	 * The compass width and height are not reset here.
	 */
	public static void clear() {
		compassBase = null;
		compassNorth = null;
		for (int i = 0; i < SYMBOL_SHEETS; i++) {
			symbols[i] = null;
		}
	}

	/**
	 * 路况线形数据文件 map/traffic/&lt;name&gt;
	 * 
	 * @return 没有该文件时为null
	 */
	public static byte[] getTrafficData(String name) {
		return readFile("traffic/" + name);
	}

	private static Bitmap loadImage(String name) {
		byte[] data = readFile(name);
		// decodeByteArray also returns null for bytes it cannot decode, so a corrupt file looks
		// the same as a missing one.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static byte[] readFile(String name) {
		InputStream in = MapRes.class.getResourceAsStream(RES_PATH + name);
		if (in == null)
			return null;
		try {
			// Any exception while reading is printed and turned into null, and the finally block
			// closes the stream on every path.
			return CommonUtils.readBtyeStream(in, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}

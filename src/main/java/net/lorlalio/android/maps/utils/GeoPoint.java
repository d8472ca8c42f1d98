package net.lorlalio.android.maps.utils;

public class GeoPoint {
	public int x;
	public int y;
	public boolean isWGS84;

	private GeoPoint(int x, int y, boolean isWGS84) {
		this.x = x;
		this.y = y;
		this.isWGS84 = isWGS84;
	}
	/**
	 * 将wgs84经纬度转换为台湾秒
	 * @param x  经度，扩大1000倍
	 * @param y 纬度，扩大1000倍
	 */
	public static GeoPoint wgs2twd(int x, int y) {
		// The arguments are passed latitude first, and the result is read back swapped, with
		// arr[1] becoming x and arr[0] becoming y. Both are kept at the same 1000 scale as the
		// inputs.
		double[] arr = PosTrans.N77_sec043_areapar_tf(y/1000.0, x/1000.0);
		return new GeoPoint((int)(arr[1]*1000), (int)(arr[0]*1000), false);
	}
	/**
	 * 将台湾二度坐标转换为wgs84经纬度
	 * @param x  经度，扩大1000倍
	 * @param y 纬度，扩大1000倍
	 */
	public static GeoPoint twd2wgs(int x, int y) {
		double[] arr = PosTrans.N77_sec043_areapar_rf(y/1000.0, x/1000.0);
		// Uses the same argument order and result swap as wgs2twd.
		return new GeoPoint((int)(arr[1]*1000), (int)(arr[0]*1000), false);
	}
}

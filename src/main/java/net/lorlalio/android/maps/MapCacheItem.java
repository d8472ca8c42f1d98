/*
 * Plain holder for a cached block's level, x and y ids and offset.
 */
package net.lorlalio.android.maps;

public class MapCacheItem {
	public char level;
	public int  id_x;
	public int  id_y;
	public int  offset;
}

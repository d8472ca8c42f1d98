/*
 * Contract for requesting a download for a named table and cancelling it.
 */
package net.lorlalio.android.maps;

public interface IMapDataLoader {

	void RequestDownloadData(String szTable);
	void CancelDownloadData();
	
}

/*
 * Skips a road-building block in a byte buffer without keeping its contents, and returns the
 * offset just past the block, or -1 if the buffer is too short.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 도로변 건물: 1바이트 헤더 사이즈, 1바이트 개수, 그 다음 개수만큼의 8바이트 데이터
 * (BuildingCategory 와 같은 배치). 내용은 쓰지 않으므로 자기 바이트만 건너뜀
 */
class RoadBuilding
{
	static final int DATA_SIZE = 8;

	// **************************************************
	// 목적 : RoadBuilding를 파싱
	// -return값 : 다음파싱할 offset (오류시 -1)
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null || iOffset + 2 > byteData.length )
			return -1;

		// 헤더 사이즈는 건너뜀
		iOffset += 1;
		int iCount = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;

		// For a block that starts at offset 10 with count 3, the offset goes from 10 to 11 to 12
		// and then to 36; a buffer shorter than 36 bytes gives -1.
		iOffset += iCount * DATA_SIZE;
		if( iOffset > byteData.length )
			return -1;

		Debug.println("//////////road building");
		Debug.println("count = " + iCount);

		return iOffset;
	}
}

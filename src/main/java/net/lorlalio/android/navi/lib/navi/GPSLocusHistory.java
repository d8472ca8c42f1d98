package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

/**
 * GPS궤적을 기록한다.
 */
class GPSLocusHistory {
	private Vector<NAGPSLocus> gpsLocuses = new Vector<NAGPSLocus>();
	/**
	 * The constructor argument always replaces this default.
	 */
	private int capacity = 1000;  // 보관할 궤적의 최대 수
	
	public GPSLocusHistory(int capacityValue) {
		this.capacity = capacityValue;
	}

//---------------------------------------------------------------
	/**
	 * 해당 궤적을 가져온다.
	 * @param locusIndex 궤적인덱스(0부터)
	 * @return 해당 궤적, 범위를 벗어나면 null
	 */
	public NAGPSLocus locusAt(int locusIndex) 
	{
		// An out-of-range index returns null instead of throwing.
		if(locusIndex < 0 || locusIndex >= this.gpsLocuses.size())
			return null;

		return this.gpsLocuses.elementAt(locusIndex);
	}
	
//---------------------------------------------------------------------
	/**
	 * 궤적을 추가한다. 최대 수에 도달하면 가장 오래된 궤적을 제거한다.
	 * @param locus
	 */
	void addLocus(NAGPSLocus locus) 
	{
		// When full, the oldest entry at index 0 is dropped before appending, so size stays at the
		// capacity.
		if(this.gpsLocuses.size() >= this.capacity)
			this.gpsLocuses.removeElementAt(0);
		
		this.gpsLocuses.add(locus);
	}
	
	/**
	 * 해당 궤적을 제거한다.
	 * @param locusIndex 제거할 궤적 번호
	 */
	void removeAt(int locusIndex) 
	{
		// An out-of-range index is ignored.
		if(locusIndex < 0 || locusIndex >= this.gpsLocuses.size())
			return;
		
		this.gpsLocuses.removeElementAt(locusIndex);
	}

//--------------------------------------------------------------------

	/**
	 * 궤적의 총수를 표시한다.
	 * @return 현재 가지고 있는 궤적의 총수.
	 */
	int size() 
	{ 
		return  this.gpsLocuses.size(); 
	}

}

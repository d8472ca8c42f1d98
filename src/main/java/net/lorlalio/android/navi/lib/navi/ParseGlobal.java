/*
 * Holds shared constants for route and guide parsing, plus two mutable statics that
 * ParseInfoHeader.Parse sets: the guide type chosen by the header tag and the walker-data bit.
 * Since they are static, the last header parsed decides their values for every reader.
 */
package net.lorlalio.android.navi.lib.navi;

public class ParseGlobal {

	static final int ROUTEATTR_GUIDEINFOFLAG = 0x0000000f;
	static final int ROUTEATTR_TOLLFLAG = 0x00000020;
	static final int ROUTEATTR_LINKIDFLAG = 0x00000040;

	static final int GUIDEKIND_CROSSFIGURE = 1;
	static final int GUIDEKIND_HIGHWAYMODE = 2;

	static final int ROUTEKIND_HIGHWAY = 0;
	static final int ROUTEKIND_CITYHIGHWAY = 1;
	static final int ROUTEKIND_COUNTRYROAD = 2;
	static final int ROUTEKIND_MAINROAD = 3;
	static final int ROUTEKIND_CITYROAD = 4;
	static final int ROUTEKIND_NORMALROAD1 = 5;
	static final int ROUTEKIND_NORMALROAD2 = 6;
	static final int ROUTEKIND_IMPORTROAD = 7;
	static final int ROUTEKIND_THINROAD1 = 8;
	static final int ROUTEKIND_THINROAD2 = 9;
	static final int ROUTEKIND_FERRY = 10;
	static final int ROUTEKIND_OUTOFROAD = 15;

	static final int AREAGUIDEKIND_START = 0; 
	static final int AREAGUIDEKIND_END = 1;
	static final int AREAGUIDEKIND_VIA = 2;

	static final int GUIDEKIND_CROSSGUIDE = 3;
	static final int GUIDEKIND_FIGUREGUIDE = 4;
	
	/**
	 * 0 until ParseInfoHeader.Parse accepts a tag; then 1 for the route tags and 2 for the walker
	 * tags.
	 */
	static  int m_iGuideType = 0;
	
	/**
	 * Holds the 0x8000 bit masked from the route EX data, so its value is 0 or 32768, not 1.
	 */
	static  int m_iWalkerDataExist =0;//walker data exist

	static final boolean DG_DEBUG = true;

	
	
}

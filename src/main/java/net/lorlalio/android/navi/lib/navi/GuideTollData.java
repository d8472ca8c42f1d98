/*
 * Plain holder for two ints filled by GuideToll; both stay 0 until they are set.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 요금안내 데이터 (GuideToll 이 4바이트씩 읽음)
 */
class GuideTollData
{
	int m_iGuideTollAttr = 0;
	int m_iGuideToll = 0;
}

/*
 * Plain holder for a header size and a record count, both 0 until JCTInfo fills them.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * JCT안내 헤더 (JCTInfo 가 1바이트씩 읽음)
 */
class JCTHeader
{
	int m_iHeaderSize = 0;
	int m_iJCTInfoDataCount = 0;
}

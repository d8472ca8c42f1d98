package net.lorlalio.android.navi.lib.navi;

/***
 * 팔레트 정보 (ParseGuideInfo 가 선언만 함)
 */
class PalletteInfo
{
}

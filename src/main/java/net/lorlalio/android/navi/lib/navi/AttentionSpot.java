package net.lorlalio.android.navi.lib.navi;

/***
 * 주의 지점: RoadBuilding 과 같은 배치 (1바이트 헤더 사이즈, 1바이트 개수, 개수만큼의 8바이트 데이터).
 * 내용은 쓰지 않으므로 자기 바이트만 건너뜀
 */
class AttentionSpot extends RoadBuilding
{
}

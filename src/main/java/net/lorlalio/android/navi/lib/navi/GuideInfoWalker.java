/*
 * Parses a walker guide block: a four-byte fixed part, then, when bit 0x8000 of the flags is set,
 * a four-byte turn record written into m_leftRightTurn. The turn fields default to -1 and keep
 * that value when the flag is clear. Returns the offset past what was read, or -1 if the array is
 * too short.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 보행자 안내정보 (루트 레코드의 EX 0x80): 1바이트 헤더 사이즈, 1바이트 건너뜀, 2바이트 플래그.
 * 플래그 0x8000 이면 좌우회전 정보 { U2 교차 정보 (하위 9비트 탈출각도, 0x1FF 없음),
 * U1 진입 차선, U1 탈출 차선 } 이 이어짐
 */
class GuideInfoWalker
{
	int m_iHeaderSize = 0;
	int m_iDataInfo = 0;
	LeftRightTurn m_leftRightTurn = new LeftRightTurn();

	/** 좌우회전 정보; 값이 없으면 모두 -1 */
	static class LeftRightTurn
	{
		int m_iTurnAngle = -1;
		int m_iEnterLane = -1;
		int m_iLeaveLane = -1;

		/** 탈출각도 (도), 없으면 -1 */
		int GetTurnAngle() { return m_iTurnAngle; }
		int GetEnterLane() { return m_iEnterLane; }
		int GetLeaveLane() { return m_iLeaveLane; }
	}

	// **************************************************
	// 목적 : GuideInfoWalker를 파싱
	// -return값 : 다음파싱할 offset (오류시 -1)
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		// This check covers the four fixed bytes. For example, an array of length 10 with offset 7
		// gives 11 > 10, so the method returns -1.
		if( byteData == null || iOffset < 0 || iOffset + 4 > byteData.length )
			return -1;

		m_iHeaderSize = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;
		// 1바이트 건너뜀
		iOffset += 1;
		m_iDataInfo = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;

		if( (m_iDataInfo&0x8000) != 0 )
		{
			// After a failure here, the header fields are already updated, but the turn fields are
			// untouched.
			if( iOffset + 4 > byteData.length )
				return -1;
			int iCrossInfo = NANaviUtils.getU2(byteData, iOffset);
			iOffset += 2;
			// The low 9 bits hold 0 to 511, and the higher bits are ignored. For example, 0x005A
			// gives an angle of 90; all ones leaves the angle at -1.
			if( (iCrossInfo&0x1FF) != 0x1FF )
				m_leftRightTurn.m_iTurnAngle = iCrossInfo&0x1FF;
			m_leftRightTurn.m_iEnterLane = NANaviUtils.getU1(byteData, iOffset);
			iOffset += 1;
			m_leftRightTurn.m_iLeaveLane = NANaviUtils.getU1(byteData, iOffset);
			iOffset += 1;
		}

		// These lines log only when ParseGlobal.DG_DEBUG is set.
		Debug.println("//////////guide info walker");
		Debug.println("turn angle = " + m_leftRightTurn.m_iTurnAngle);

		return iOffset;
	}
}

/*
 * Reads unsigned bytes and signed 16- and 32-bit integers from a wrapped array at a moving cursor,
 * little-endian by default. A read that would run past the end returns 0 and leaves the cursor
 * unmoved, so a short read looks like a stored zero; reset and skip let callers jump to offsets
 * they have read.
 */
package com.evtalia.map.util;

import java.nio.ByteOrder;

public class ByteBuffer {
	private final byte[] m_bytes;
	private int m_iOffset;
	private ByteOrder m_eOrder = ByteOrder.LITTLE_ENDIAN;
	
	/**
	 * The array is kept, not copied, so reads and array() see any later change to it.
	 */
	private ByteBuffer(byte[] bytes) {
		m_bytes = bytes;
		m_iOffset = 0;
	}

	public static final ByteBuffer wrap(byte[] bytes) {
		return new ByteBuffer(bytes);
	}
	
	public int get() {
		int res = 0;
		if(m_iOffset>=0 && m_iOffset < m_bytes.length) {
			res = (int)(m_bytes[m_iOffset++]&0xff);
		}
		return res;
	}

	/**
	 * The high byte is not masked, so the result is signed: in little-endian, bytes 0x34,0x12 give
	 * 4660 and 0xFF,0xFF give -1.
	 */
	public int getShort() {
		int res = 0;
		if(m_iOffset>=0 && m_iOffset < m_bytes.length) {
			if(m_iOffset+2>m_bytes.length) {
				return res;
			}
			if(m_eOrder==ByteOrder.LITTLE_ENDIAN) {
				res = m_bytes[m_iOffset]&0xff;
				res += (((int)m_bytes[m_iOffset+1])<<8);
			} else {
				res = ((int)m_bytes[m_iOffset])<<8;
				res += (m_bytes[m_iOffset+1]&0xff);
			}
			m_iOffset+=2;
		}
		return res;
	}
	
	public int getInt() {
		int res = 0;
		if(m_iOffset>=0 && m_iOffset < m_bytes.length) {
			if(m_iOffset+4 > m_bytes.length) {
				return res;
			}
			if(m_eOrder==ByteOrder.LITTLE_ENDIAN) {
				res = m_bytes[m_iOffset]&0xff;
				res += (m_bytes[m_iOffset+1]&0xff)<<8;
				res += (m_bytes[m_iOffset+2]&0xff)<<16;
				res += (((int)m_bytes[m_iOffset+3])<<24);
			} else {
				res = ((int)m_bytes[m_iOffset])<<24;
				res += (m_bytes[m_iOffset+1]&0xff)<<16;
				res += (m_bytes[m_iOffset+2]&0xff)<<8;
				res += (m_bytes[m_iOffset+3]&0xff);
			}
			m_iOffset+=4;
		}
		return res;
	}
	
	public void reset() {
		m_iOffset=0;
	}
	public int offset() {
		return m_iOffset;
	}
	public byte[] array() {
		return m_bytes;
	}
	
	/**
	 * Not bounds-checked; a cursor left outside the array makes every later read return 0.
	 */
	public void skip(int size) {
		m_iOffset+=size;
	}
}

/*
 * Round trip of one MapRVMCodeBlock. Every field is set, the block is written with writeBlockData,
 * and one extra byte is appended. A fresh block is filled by readBlockData from those bytes. The
 * test then compares every field and checks that reading stopped exactly at the end of the written
 * block.
 */
package net.lorlalio.android.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class MapRVMCodeBlockTest {
	/** map.data is written with writeBlockData and read at start with readBlockData */
	@Test
	public void blockWrittenAndReadBackIsTheSame() throws Exception {
		MapRVMCodeBlock block = new MapRVMCodeBlock();
		block.map_category = 'i';
		block.map_id_x = 11314;
		// Negative, so the sign of the block coordinate must survive the round trip.
		block.map_id_y = -7406;
		block.num_idx = 2;
		block.idxdata = new int[] { 9, 2, 0, 1, 0, 24, 3, 300, 1, 0xE0 };
		block.rvmcode = new byte[] { 81, 2, -2, 2, 1, 0, 1, -2, 0, 5 };
		// Mixes CJK and ASCII characters, so chars above one byte are covered.
		block.res_charblob = "天安门A".toCharArray();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		block.writeBlockData(new DataOutputStream(bytes));
		bytes.write(0xFF);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		MapRVMCodeBlock read = new MapRVMCodeBlock();
		read.readBlockData(in);

		assertEquals(block.map_category, read.map_category);
		assertEquals(block.map_id_x, read.map_id_x);
		assertEquals(block.map_id_y, read.map_id_y);
		assertEquals(block.num_idx, read.num_idx);
		assertArrayEquals(block.idxdata, read.idxdata);
		assertArrayEquals(block.rvmcode, read.rvmcode);
		assertArrayEquals(block.res_charblob, read.res_charblob);
		// the block ends where it was written: the next byte is the list's terminator
		assertEquals(0xFF, in.read());
	}
}

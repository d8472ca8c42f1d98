/*
 * Reads and writes one map block as big-endian binary through DataInputStream and
 * DataOutputStream. writeBlockData emits the fields in exactly the order readBlockData consumes
 * them, so the two methods must change together. The index array holds num_idx groups of five
 * ints, and the code and text arrays each carry their own int length prefix.
 */
package net.lorlalio.android.maps;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 一个地图区块：级别、区块编号、图层索引、RVM命令码和文字
 * 
 * <pre>
 * u8 级别字母; s32 map_id_x; s32 map_id_y; u16 num_idx; num_idx×5×s32 图层索引;
 * s32 命令码长度, 命令码; s32 文字数, 每字u16
 * </pre>
 * 
 * 图层索引每层5个值：图层ID、类别(1面/2线/3文字)、命令码起始偏移、对象数、显示标志
 */
public class MapRVMCodeBlock {
	byte map_category;
	int map_id_x;
	int map_id_y;
	int num_idx;
	int[] idxdata;
	byte[] rvmcode;
	char[] res_charblob;

	void readBlockData(DataInputStream dis) throws IOException {
		map_category = dis.readByte();
		map_id_x = dis.readInt();
		map_id_y = dis.readInt();
		// readUnsignedShort yields 0 to 65535, so idxdata never exceeds 327675 ints.
		num_idx = dis.readUnsignedShort();
		idxdata = new int[num_idx * 5];
		for (int i = 0; i < idxdata.length; i++) {
			idxdata[i] = dis.readInt();
		}
		// The length is read as a signed int, and a negative value makes the array allocation
		// throw NegativeArraySizeException.
		rvmcode = new byte[dis.readInt()];
		dis.readFully(rvmcode);
		res_charblob = new char[dis.readInt()];
		for (int i = 0; i < res_charblob.length; i++) {
			res_charblob[i] = dis.readChar();
		}
	}

	void writeBlockData(DataOutputStream dos) throws IOException {
		dos.writeByte(map_category);
		dos.writeInt(map_id_x);
		dos.writeInt(map_id_y);
		// writeShort keeps only the low 16 bits, which readUnsignedShort restores exactly for
		// values from 0 to 65535.
		dos.writeShort(num_idx);
		// The loop bound comes from num_idx, not from idxdata.length, so idxdata must hold at
		// least num_idx×5 entries or the write throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < num_idx * 5; i++) {
			dos.writeInt(idxdata[i]);
		}
		dos.writeInt(rvmcode.length);
		dos.write(rvmcode);
		dos.writeInt(res_charblob.length);
		for (int i = 0; i < res_charblob.length; i++) {
			dos.writeChar(res_charblob[i]);
		}
	}
}

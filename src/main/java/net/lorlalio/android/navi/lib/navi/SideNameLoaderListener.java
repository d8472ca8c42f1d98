package net.lorlalio.android.navi.lib.navi;

/**
 * 道路名语音：SideNameLoader 向它要已保存的语音，下载完交给它保存。
 */
public interface SideNameLoaderListener {
	/** 路段 sectId 的语音文件路径，没有时返回 null 或空 */
	String getSoundData(String sectId);

	/** 保存路段 sectId 下载到的语音数据 */
	void saveTmpFile(String sectId, byte[] data);
}

/*
 * Fetches data from URLs on background threads and hands each non-empty result, tagged with its
 * name, to the registered listener's saveTmpFile. startLoadSound starts one Loader per call and
 * tracks it until stopLoadSound cancels and drops every tracked loader; getSoundData asks the same
 * listener for a path. Only one listener is kept, and a later addListener replaces it.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

public class SideNameLoader {
	private SideNameLoaderListener listener;
	private Vector<Loader> m_Threads = new Vector<Loader>();

	public void addListener(SideNameLoaderListener oL) {
		this.listener = oL;
	}
	
	public void startLoadSound(String name, String url) {
		Loader l = new Loader(name, url);
		l.startInquiry();
		m_Threads.addElement(l);
	}

	public void stopLoadSound() {
		// Iterating over a copy lets remove change m_Threads without disturbing the loop.
		for (Loader l : new Vector<Loader>(m_Threads)) {
			l.stopInquiry();
			remove(l);
		}
	}

	private void remove(Loader l) {
		if(l != null && m_Threads.contains(l)){
			m_Threads.removeElement(l);
		}
	}
	
	public String getSoundData(String sectId){
		String path = null;
		if(listener != null){
			path = listener.getSoundData(sectId);
			if(!NANaviUtils.IsEmpty(path)) return path; 
		}
		return null;
	}

    class Loader implements Runnable {
		private Thread m_oThread;
		private boolean m_bIsCancel;
		private String secId; // sectId（一時ファイル保存時に使用）
		private String url;
		
		public Loader(String name, String url) {
			this.secId = name;
			this.url = url;
		}

		public void run() {
			try {
				byte[] ozData = onStartInquiry();
				// The cancel flag is checked after the fetch, so a loader stopped mid-download
				// never saves its data; any exception ends the thread silently.
				if (!m_bIsCancel) onFinishInquiry(ozData);
			}
			catch (Exception oE) {}
		}
		
		public void startInquiry() {
			m_bIsCancel = false;
			m_oThread = new Thread(this);
			m_oThread.start();
		}
		
		public void stopInquiry() {
			m_bIsCancel = true;
			if (m_oThread != null) m_oThread.interrupt();
			m_oThread = null;
			deleteFile();
		}
		
		private void deleteFile() {}
		
		private byte[] onStartInquiry() throws Exception {
			NetManager oNet = new NetManager(url);
			oNet.setRetry(2, 1000);
			return oNet.getByte();
		}
	
		private void onFinishInquiry(byte[] ozData) {
			if (ozData == null || ozData.length <= 0) return;
			listener.saveTmpFile(secId, ozData);
		}
	}
}

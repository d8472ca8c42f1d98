/*
 * Runnable bridge: run calls the manager's exec if one has been set, and otherwise does nothing.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * 在自己的线程里调用 ConnectionManager.exec()。
 */
class ConnectionRequest implements Runnable {
	private ConnectionManager manager;

	void setManager(ConnectionManager manager) {
		this.manager = manager;
	}

	public void run() {
		if (manager != null) {
			manager.exec();
		}
	}
}

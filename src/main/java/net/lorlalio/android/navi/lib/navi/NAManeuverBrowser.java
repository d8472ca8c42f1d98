/*
 * Wraps a Vector of maneuver nodes with bounds-checked access. nodeAt returns null, and setNode
 * does nothing, for an out-of-range index or a null list.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

/**
 * 路线的引导点列表，节点 k 对应路段 k+1 的起点。
 */
public class NAManeuverBrowser {
	private Vector<NAManeuverNode> nodes = new Vector<NAManeuverNode>();

	/**
	 * The Vector is stored by reference, so later changes made through the caller's reference show
	 * up here.
	 */
	void setNodes(Vector<NAManeuverNode> nodes) {
		this.nodes = nodes;
	}

	/**
	 * 超出范围时返回 null。
	 */
	public NAManeuverNode nodeAt(int index) {
		if (nodes == null || index < 0 || index >= nodes.size()) {
			return null;
		}
		return nodes.elementAt(index);
	}

	void setNode(int index, NAManeuverNode node) {
		if (nodes != null && index >= 0 && index < nodes.size()) {
			nodes.setElementAt(node, index);
		}
	}
}

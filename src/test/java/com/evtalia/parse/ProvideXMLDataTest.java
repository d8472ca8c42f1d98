/*
 * Checks that ProvideXMLData turns a realbus reply into a list whose first item is the MsgState
 * holding err and whose following items are RealTime buses, each tag's text kept as a string.
 */
package com.evtalia.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtalia.util.MsgState;
import com.evtalia.util.RealTime;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProvideXMLDataTest {
	private static final String REPLY = "<realbus><err>0</err><list><time>150</time><dist>1560</dist>"
			+ "<stopcount>3</stopcount><serialnum>7</serialnum></list></realbus>";

	@Test
	public void realbusReplyGivesStateThenBuses() {
		List list = new ProvideXMLData(REPLY).getXMLDataList();
		assertEquals(2, list.size());
		assertEquals("0", ((MsgState) list.get(0)).getErr());
		RealTime bus = (RealTime) list.get(1);
		assertEquals("150", bus.getTime());
		assertEquals("1560", bus.getDist());
		assertEquals("3", bus.getStopcount());
		assertEquals("7", bus.getSerialnum());
	}

	@Test
	public void emptyOrBrokenReplyGivesEmptyList() {
		// The second check cuts REPLY after 60 characters, just after </dist>. By then err and
		// half a bus have been read, but neither list nor realbus is ever closed.
		assertTrue(new ProvideXMLData("").getXMLDataList().isEmpty());
		// 解析到一半出错时，已读出的条目也不返回
		assertTrue(new ProvideXMLData(REPLY.substring(0, 60)).getXMLDataList().isEmpty());
	}
}

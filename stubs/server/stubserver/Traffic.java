package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Stub server: traffic events (stubs/data/events.csv). */
public class Traffic {
	/** TrafficEvent.fcgi: &lt;events count="N"&gt; with an event element each */
	static byte[] events(Map<String, String> params) throws Exception {
		List<String[]> events = StubServer.rows("events.csv");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><events count=\"" + events.size() + "\">");
		for (String[] event : events) {
			xml.append("<event id=\"").append(event[0]).append("\" shortTitle=\"").append(event[1]).append("\"/>");
		}
		return xml.append("</events>").toString().getBytes(StandardCharsets.UTF_8);
	}
}

package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stub server: the bus network (stubs/data/buslines.csv, busstops.csv), its searches in the line
 * format of the inquiry replies, and the real-time arrivals computed from the lines' timetables.
 * Line rows: [0] id, [1] name, [2] linetype, [3] first, [4] last, [5] interval, [6] minutes,
 * [7] cardflag, [8] cardtext, [9] fare, [10] discount, [11] company, [12] tel, [13] stop ids.
 */
public class Buses {
	/** the clock of the real-time answers: "HH:mm[:ss]" in this property, else Beijing's time now */
	public static final String TIME = "stub.bus.time";

	/** the stops of busstops.csv by id */
	static Map<String, String[]> stops() throws Exception {
		Map<String, String[]> stops = new HashMap<>();
		for (String[] stop : StubServer.rows("busstops.csv")) {
			stops.put(stop[0], stop);
		}
		return stops;
	}

	/** the line of buslines.csv with this id, null if none */
	static String[] line(String id) throws Exception {
		for (String[] line : StubServer.rows("buslines.csv")) {
			if (line[0].equals(id)) {
				return line;
			}
		}
		return null;
	}

	/** a line's stops in running order */
	static List<String[]> lineStops(String[] line, Map<String, String[]> stops) {
		List<String[]> list = new ArrayList<>();
		for (String id : line[13].split(";")) {
			list.add(stops.get(id));
		}
		return list;
	}

	/** a line's row of the line searches: [0] id, [1] "name(from-to)", [2] linetype, [3] from, [4] to */
	static String[] lineRow(String[] line, Map<String, String[]> stops) {
		List<String[]> list = lineStops(line, stops);
		String from = list.get(0)[1], to = list.get(list.size() - 1)[1];
		return new String[] { line[0], line[1] + "(" + from + "-" + to + ")", line[2], from, to };
	}

	/** metres from a line's first stop to each of its stops */
	static double[] along(List<String[]> list) {
		double[] along = new double[list.size()];
		for (int i = 1; i < along.length; i++) {
			String[] a = list.get(i - 1), b = list.get(i);
			along[i] = along[i - 1] + StubServer.metres(Double.parseDouble(a[2]), Double.parseDouble(a[3]),
					Double.parseDouble(b[2]), Double.parseDouble(b[3]));
		}
		return along;
	}

	/**
	 * SrchBusline.fcgi: type=1&bstopid= the lines through the stop; type=0 with fw= the lines whose
	 * name contains the word, with linetype= the lines of that type.
	 */
	static byte[] lines(Map<String, String> params) throws Exception {
		Map<String, String[]> stops = stops();
		String fw = params.get("fw"), linetype = params.get("linetype"), stop = params.get("bstopid");
		List<String[]> rows = new ArrayList<>();
		for (String[] line : StubServer.rows("buslines.csv")) {
			boolean match;
			if ("1".equals(params.get("type"))) {
				match = stop != null && (";" + line[13] + ";").contains(";" + stop + ";");
			} else if (fw != null) {
				match = !fw.isEmpty() && line[1].contains(fw);
			} else {
				match = line[2].equals(linetype);
			}
			if (match) {
				rows.add(lineRow(line, stops));
			}
		}
		return StubServer.inquiry(rows);
	}

	/**
	 * SrchBusStation.fcgi: type=0&fw=&cnt= the stops whose name contains the word, rows [0] id,
	 * [1] name, [2] lon, [3] lat (servers' units); type=2&xc=&yc=[&r=]&cnt= the stops nearest to
	 * that point (servers' units) within r metres, with [4] metres.
	 */
	static byte[] stations(Map<String, String> params) throws Exception {
		int cnt = Integer.parseInt(params.getOrDefault("cnt", "100"));
		List<String[]> rows = new ArrayList<>();
		if ("2".equals(params.get("type"))) {
			double x = Double.parseDouble(params.get("xc")) / 2.56, y = Double.parseDouble(params.get("yc")) / 2.56;
			double r = Double.parseDouble(params.getOrDefault("r", "1e9"));
			for (String[] stop : StubServer.rows("busstops.csv")) {
				long d = Math.round(StubServer.metres(x, y, Double.parseDouble(stop[2]), Double.parseDouble(stop[3])));
				if (d <= r) {
					rows.add(new String[] { stop[0], stop[1], Places.serverUnit(stop[2]), Places.serverUnit(stop[3]), String.valueOf(d) });
				}
			}
			rows.sort((a, b) -> Long.compare(Long.parseLong(a[4]), Long.parseLong(b[4])));
		} else {
			String fw = params.getOrDefault("fw", "");
			for (String[] stop : StubServer.rows("busstops.csv")) {
				if (!fw.isEmpty() && stop[1].contains(fw)) {
					rows.add(new String[] { stop[0], stop[1], Places.serverUnit(stop[2]), Places.serverUnit(stop[3]) });
				}
			}
		}
		return StubServer.inquiry(rows.subList(0, Math.min(cnt, rows.size())));
	}

	/** SrchBuslineStops.fcgi?blineid=: rows [0] serial number, [1] stop id, [2] name, [3] lon, [4] lat */
	static byte[] stopsOfLine(Map<String, String> params) throws Exception {
		String[] line = line(params.get("blineid"));
		List<String[]> rows = new ArrayList<>();
		if (line != null) {
			List<String[]> list = lineStops(line, stops());
			for (int i = 0; i < list.size(); i++) {
				String[] stop = list.get(i);
				rows.add(new String[] { String.valueOf(i + 1), stop[0], stop[1], Places.serverUnit(stop[2]), Places.serverUnit(stop[3]) });
			}
		}
		return StubServer.inquiry(rows);
	}

	/**
	 * SrchBuslineDetail.fcgi?blineid=: one row [0] "name(from-to)", [1] id, [2] first, [3] last,
	 * [4] linetype, [5] interval, [6] minutes, [7] km, [8] cardflag, [9] cardtext, [10] fare,
	 * [11] discount, [12] company, [13] tel, [14] from, [15] to.
	 */
	static byte[] detail(Map<String, String> params) throws Exception {
		String[] line = line(params.get("blineid"));
		List<String[]> rows = new ArrayList<>();
		if (line != null) {
			Map<String, String[]> stops = stops();
			String[] row = lineRow(line, stops);
			double[] along = along(lineStops(line, stops));
			String km = String.format(Locale.ROOT, "%.1f", along[along.length - 1] / 1000);
			rows.add(new String[] { row[1], line[0], line[3], line[4], line[2], line[5], line[6], km, line[7], line[8],
					line[9], line[10], line[11], line[12], row[3], row[4] });
		}
		return StubServer.inquiry(rows);
	}

	/** service/NaviSv: type=realbus here; other types (traffic) are not answered yet */
	static byte[] navi(Map<String, String> params) throws Exception {
		if ("realbus".equals(params.get("type"))) {
			return realbus(params);
		}
		return null;
	}

	/** seconds of the day of "HH:mm[:ss]" */
	static int seconds(String time) {
		return LocalTime.parse(time).toSecondOfDay();
	}

	/** minutes to the next departure after one at second d: the first interval at peak hours, else the last */
	static int gap(String interval, int d) {
		String[] v = interval.split(";");
		boolean peak = (d >= 7 * 3600 && d < 9 * 3600) || (d >= 17 * 3600 && d < 19 * 3600);
		return Integer.parseInt(v[peak ? 0 : v.length - 1]);
	}

	/**
	 * type=realbus&lineid=&stopcount= (the stop's 0-based position on the line): the next three
	 * buses to reach that stop, the farthest first. Buses leave the first stop from first to last
	 * at the line's interval and run at the even speed that its minutes give. Each gives
	 * time (seconds to arrive), dist (metres to go), stopcount (position of the last stop it has
	 * reached) and serialnum (the stop's position). err 1: unknown line or stop; 3: malformed.
	 */
	static byte[] realbus(Map<String, String> params) throws Exception {
		String lineid = params.get("lineid"), stopcount = params.getOrDefault("stopcount", "");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><realbus>");
		String[] line = lineid == null ? null : line(lineid);
		if (lineid == null || lineid.isEmpty() || !stopcount.matches("\\d{1,4}")) {
			xml.append("<err>3</err>");
		} else if (line == null || Integer.parseInt(stopcount) >= line[13].split(";").length) {
			xml.append("<err>1</err>");
		} else {
			int s = Integer.parseInt(stopcount);
			double[] along = along(lineStops(line, stops()));
			double speed = along[along.length - 1] / (Integer.parseInt(line[6]) * 60.0);
			String time = System.getProperty(TIME);
			int now = time != null ? seconds(time) : LocalTime.now(ZoneId.of("Asia/Shanghai")).toSecondOfDay();
			List<String> buses = new ArrayList<>();
			for (int d = seconds(line[3]); d <= seconds(line[4]) && buses.size() < 3; d += gap(line[5], d) * 60) {
				double arrive = d + along[s] / speed;
				if (arrive < now) {
					continue;
				}
				double pos = Math.max(0, (now - d) * speed);
				int at = 0;
				while (at < s && along[at + 1] <= pos) {
					at++;
				}
				buses.add(0, "<time>" + Math.round(arrive - now) + "</time><dist>"
						+ Math.round(along[s] - pos) + "</dist><stopcount>" + at + "</stopcount><serialnum>" + s + "</serialnum>");
			}
			xml.append("<err>0</err><list>").append(String.join("", buses)).append("</list>");
		}
		return xml.append("</realbus>").toString().getBytes(StandardCharsets.UTF_8);
	}
}

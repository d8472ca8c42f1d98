package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the route server's SrchPedRoute.fcgi (public-transport route planning) and the
 * feedback server's Suggest.fcgi. Routes are computed from the start, the goal and the stub's
 * networks: the bus lines of stubs/data/buslines.csv and busstops.csv (the bus area's files) and
 * the subway lines of the app DB's SQL text src/main/db/clientdata.sql (CRailwayLine,
 * CRailwayLineP, CRailwayStop). A route walks to a near stop, rides, changes at most once where
 * two lines meet and walks to the goal; walking at the route library's 70 m/min, fares and times
 * from the data. Each route's legs are put in Routes for GetPedRoute.fcgi.
 */
public class Transfers {
	/** metres per minute on foot (the route library's guideSpeedWalkNormal) */
	static final int WALK = 70;
	/** farthest walk to or from a stop, and between two lines' stops */
	static final double NEAR = 1500, CHANGE = 400;
	/** most routes in one answer */
	static final int MAX = 5;

	private static int lastSrchId = 10100;

	/** a stop: id, name, position in map units (degrees x 3,600,000) */
	static class Stop {
		String id, name;
		double lon, lat;
	}

	/** a line: path type (1 bus, 2 subway), stops in running order with the minutes from the first */
	static class Line {
		int type, fare, first, last, looped;
		String id, name, end, interval;
		List<Stop> stops = new ArrayList<>();
		List<Double> at = new ArrayList<>();
	}

	/** a leg of a route: a walk (type 3 or 4) between two points, or a ride from stop i to stop j */
	static class Leg {
		int type, i, j;
		Line line;
		double[] from, to;
		String fromName, toName;
		double metres, wait, minutes;
		int gap;
	}

	/** minutes of the day of "HH:mm" */
	static int minutes(String time) {
		String[] hm = time.trim().split(":");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}

	/** the bus lines of buslines.csv with the stops of busstops.csv */
	static List<Line> buses() throws Exception {
		Map<String, Stop> stops = new HashMap<>();
		List<Line> lines = new ArrayList<>();
		if (!new File(StubServer.DATA, "buslines.csv").exists()) {
			return lines;
		}
		for (String[] r : StubServer.rows("busstops.csv")) {
			stops.put(r[0], stop(r[0], r[1], Double.parseDouble(r[2]), Double.parseDouble(r[3])));
		}
		for (String[] r : StubServer.rows("buslines.csv")) {
			Line line = new Line();
			line.type = 1;
			line.id = r[0];
			line.first = minutes(r[3]);
			line.last = minutes(r[4]);
			line.interval = r[5];
			line.fare = (int) Math.round(Double.parseDouble(r[9]) * 100);
			for (String id : r[13].split(";")) {
				line.stops.add(stops.get(id));
			}
			// the line runs at an even speed: its minutes end to end over its length
			double[] along = new double[line.stops.size()];
			for (int k = 1; k < along.length; k++) {
				along[k] = along[k - 1] + metres(line.stops.get(k - 1), line.stops.get(k));
			}
			for (double a : along) {
				line.at.add(Integer.parseInt(r[6]) * a / along[along.length - 1]);
			}
			line.end = line.stops.get(line.stops.size() - 1).name;
			line.name = r[1] + "(" + line.stops.get(0).name + "-" + line.end + ")";
			lines.add(line);
		}
		return lines;
	}

	/** the subway lines of the app DB's SQL text, each direction a line */
	static List<Line> subways() throws Exception {
		File sql = new File(StubServer.DATA, "../../src/main/db/clientdata.sql");
		List<Line> lines = new ArrayList<>();
		if (!sql.exists()) {
			return lines;
		}
		Map<String, Stop> stops = new HashMap<>();
		Map<String, Line> byId = new LinkedHashMap<>();
		List<String[]> points = new ArrayList<>();
		for (String text : Files.readAllLines(sql.toPath(), StandardCharsets.UTF_8)) {
			if (text.startsWith("INSERT INTO CRailwayStop VALUES")) {
				String[] v = values(text);
				stops.put(v[0], stop(v[0], v[1], Double.parseDouble(v[2]) / 2.56, Double.parseDouble(v[3]) / 2.56));
			} else if (text.startsWith("INSERT INTO CRailwayLine VALUES")) {
				// crlineid, linedire, namec, length, timef, timel, interval, hours, aprice, introduction
				String[] v = values(text);
				Line line = new Line();
				line.type = 2;
				line.id = v[0];
				line.name = v[2];
				line.first = minutes(v[4]);
				line.last = minutes(v[5]);
				line.interval = v[6];
				line.fare = (int) Math.round(Double.parseDouble(v[8]) * 100);
				byId.put(line.id, line);
			} else if (text.startsWith("INSERT INTO CRailwayLineP VALUES")) {
				// crlineid, crstopid, serialnum, runtime (minutes from the stop before), ...
				points.add(values(text));
			}
		}
		points.sort((a, b) -> Integer.parseInt(a[2]) - Integer.parseInt(b[2]));
		for (String[] p : points) {
			Line line = byId.get(p[0]);
			if (line != null && stops.containsKey(p[1])) {
				double before = line.at.isEmpty() ? 0 : line.at.get(line.at.size() - 1);
				line.stops.add(stops.get(p[1]));
				line.at.add(line.stops.size() == 1 ? 0 : before + Double.parseDouble(p[3]));
			}
		}
		for (Line line : byId.values()) {
			if (line.stops.size() > 1) {
				line.end = line.stops.get(line.stops.size() - 1).name;
				line.looped = line.stops.get(0) == line.stops.get(line.stops.size() - 1) ? 1 : 0;
				lines.add(line);
			}
		}
		return lines;
	}

	/** the values of one "INSERT INTO t VALUES (...);" line, quotes removed */
	static String[] values(String text) {
		String body = text.substring(text.indexOf('(') + 1, text.lastIndexOf(')'));
		List<String> values = new ArrayList<>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int k = 0; k < body.length(); k++) {
			char c = body.charAt(k);
			if (c == '\'') {
				if (quoted && k + 1 < body.length() && body.charAt(k + 1) == '\'') {
					value.append(c);
					k++;
				} else {
					quoted = !quoted;
				}
			} else if (c == ',' && !quoted) {
				values.add(value.toString().trim());
				value.setLength(0);
			} else {
				value.append(c);
			}
		}
		values.add(value.toString().trim());
		return values.toArray(new String[0]);
	}

	static Stop stop(String id, String name, double lon, double lat) {
		Stop s = new Stop();
		s.id = id;
		s.name = name;
		s.lon = lon;
		s.lat = lat;
		return s;
	}

	static double metres(Stop a, Stop b) {
		return StubServer.metres(a.lon, a.lat, b.lon, b.lat);
	}

	static double metres(double[] a, Stop b) {
		return StubServer.metres(a[0], a[1], b.lon, b.lat);
	}

	/** minutes between two departures after one at minute d: peak hours (7-9, 17-19) take the peak value */
	static int gap(String interval, double d) {
		boolean peak = (d >= 7 * 60 && d < 9 * 60) || (d >= 17 * 60 && d < 19 * 60);
		String[] v = interval.split(";");
		String pick = v[peak ? 0 : v.length - 1];
		for (String entry : v) {
			// labelled entries ("早高峰:2-3;平峰:4;晚高峰:2-3"): the off-peak one when not at peak hours
			if (entry.contains(":") && entry.contains("高峰") == peak) {
				pick = entry;
				break;
			}
		}
		String[] n = pick.substring(pick.indexOf(':') + 1).split("-");
		return Math.max(1, Integer.parseInt(n[n.length - 1].trim()));
	}

	static Leg walk(double[] from, String fromName, Stop to, int type) {
		return walk(from, fromName, new double[] { to.lon, to.lat }, to.name, type);
	}

	static Leg walk(double[] from, String fromName, double[] to, String toName, int type) {
		Leg leg = new Leg();
		leg.type = type;
		leg.from = from;
		leg.to = to;
		leg.fromName = fromName;
		leg.toName = toName;
		leg.metres = StubServer.metres(from[0], from[1], to[0], to[1]);
		leg.minutes = Math.ceil(leg.metres / WALK);
		return leg;
	}

	static Leg ride(Line line, int i, int j) {
		Leg leg = new Leg();
		leg.type = line.type;
		leg.line = line;
		leg.i = i;
		leg.j = j;
		Stop a = line.stops.get(i), b = line.stops.get(j);
		leg.from = new double[] { a.lon, a.lat };
		leg.to = new double[] { b.lon, b.lat };
		leg.fromName = a.name;
		leg.toName = b.name;
		for (int k = i + 1; k <= j; k++) {
			leg.metres += metres(line.stops.get(k - 1), line.stops.get(k));
		}
		leg.minutes = line.at.get(j) - line.at.get(i);
		return leg;
	}

	/** minutes a route takes with half a line's interval of waiting for each ride: to choose routes */
	static double estimate(List<Leg> legs) {
		double t = 0;
		for (Leg leg : legs) {
			t += leg.minutes + (leg.line == null ? 0 : gap(leg.line.interval, 12 * 60) / 2.0);
		}
		return t;
	}

	/**
	 * The route's legs from minute t on: each ride takes the first vehicle to reach its stop at t
	 * or later (vehicles leave the first stop from first to last at the line's interval). Returns
	 * the arrival minute, or -1 when a line has no vehicle left that day.
	 */
	static double schedule(List<Leg> legs, double t) {
		for (Leg leg : legs) {
			if (leg.line != null) {
				Line line = leg.line;
				double d = line.first;
				while (d + line.at.get(leg.i) < t - 1e-9) {
					d += gap(line.interval, d);
				}
				if (d > line.last) {
					return -1;
				}
				leg.gap = gap(line.interval, d);
				leg.wait = d + line.at.get(leg.i) - t;
				t += leg.wait;
			}
			t += leg.minutes;
		}
		return t;
	}

	/**
	 * SrchPedRoute.fcgi?key=&lat1=&lng1=&lat2=&lng2=&Time=&timeStyle= (positions in the servers'
	 * units, Time in minutes of the day): timeStyle 0 leaves at Time, routes in the order of their
	 * arrival; 1 arrives by Time, routes in the order of their departure, the latest first.
	 */
	static byte[] search(Map<String, String> params) throws Exception {
		double[] start = { Double.parseDouble(params.get("lng1")) / 2.56, Double.parseDouble(params.get("lat1")) / 2.56 };
		double[] goal = { Double.parseDouble(params.get("lng2")) / 2.56, Double.parseDouble(params.get("lat2")) / 2.56 };
		int time = Integer.parseInt(params.getOrDefault("Time", "480"));
		boolean arrive = "1".equals(params.get("timeStyle"));
		List<Line> lines = buses();
		lines.addAll(subways());

		// the best route of each line, and of each pair of lines that meet
		Map<String, List<Leg>> best = new HashMap<>();
		for (Line a : lines) {
			for (int i = 0; i < a.stops.size(); i++) {
				Stop board = a.stops.get(i);
				if (metres(start, board) > NEAR) {
					continue;
				}
				for (int k = i + 1; k < a.stops.size(); k++) {
					Stop off = a.stops.get(k);
					if (metres(goal, off) <= NEAR) {
						List<Leg> legs = new ArrayList<>();
						legs.add(walk(start, "起点", board, 4));
						legs.add(ride(a, i, k));
						legs.add(walk(new double[] { off.lon, off.lat }, off.name, goal, "终点", 4));
						keep(best, a.id, legs);
					}
					for (Line b : lines) {
						// no change onto the same line, in either direction ("地铁1号线(苹果园-四惠东)")
						if (b.name.split("\\(")[0].equals(a.name.split("\\(")[0])) {
							continue;
						}
						for (int m = 0; m < b.stops.size(); m++) {
							Stop on = b.stops.get(m);
							if (metres(on, off) > CHANGE) {
								continue;
							}
							for (int j = m + 1; j < b.stops.size(); j++) {
								Stop last = b.stops.get(j);
								if (metres(goal, last) <= NEAR) {
									List<Leg> legs = new ArrayList<>();
									legs.add(walk(start, "起点", board, 4));
									legs.add(ride(a, i, k));
									// changing inside one subway station is a walk in the station
									legs.add(walk(new double[] { off.lon, off.lat }, off.name, on,
											a.type == 2 && b.type == 2 && on.name.equals(off.name) ? 3 : 4));
									legs.add(ride(b, m, j));
									legs.add(walk(new double[] { last.lon, last.lat }, last.name, goal, "终点", 4));
									keep(best, a.id + "," + b.id, legs);
								}
							}
						}
					}
				}
			}
		}
		List<List<Leg>> routes = new ArrayList<>(best.values());
		// a short way is walked
		List<Leg> walk = new ArrayList<>();
		walk.add(walk(start, "起点", goal, "终点", 4));
		if (walk.get(0).metres <= NEAR) {
			routes.add(walk);
		}
		routes.sort((x, y) -> Double.compare(estimate(x), estimate(y)));

		// times: leaving at Time, or the latest leaving that arrives by Time
		List<double[]> times = new ArrayList<>();
		List<List<Leg>> timed = new ArrayList<>();
		for (List<Leg> legs : routes) {
			if (timed.size() == MAX) {
				break;
			}
			double goOff = time;
			if (arrive) {
				double lo = time - 24 * 60, hi = time;
				if (schedule(legs, lo) < 0 || schedule(legs, lo) > time) {
					continue;
				}
				while (hi - lo > 0.5) {
					double mid = (lo + hi) / 2;
					double end = schedule(legs, mid);
					if (end >= 0 && end <= time) {
						lo = mid;
					} else {
						hi = mid;
					}
				}
				goOff = Math.floor(lo);
			}
			double end = schedule(legs, goOff);
			if (end < 0) {
				continue;
			}
			timed.add(legs);
			times.add(new double[] { goOff, end });
		}
		List<Integer> order = new ArrayList<>();
		for (int r = 0; r < timed.size(); r++) {
			order.add(r);
		}
		order.sort((x, y) -> arrive ? Double.compare(times.get(y)[0], times.get(x)[0])
				: Double.compare(times.get(x)[1], times.get(y)[1]));

		String srchId;
		synchronized (Transfers.class) {
			srchId = String.valueOf(++lastSrchId);
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><errcode>")
				.append(order.isEmpty() ? 1 : 0).append("</errcode><srchID>").append(srchId).append("</srchID><count>")
				.append(order.size()).append("</count>");
		for (int n = 0; n < order.size(); n++) {
			List<Leg> legs = timed.get(order.get(n));
			double[] t = times.get(order.get(n));
			schedule(legs, t[0]);
			route(xml, n + 1, legs, t);
			List<Routes.Leg> shape = new ArrayList<>();
			for (Leg leg : legs) {
				shape.add(new Routes.Leg(leg.type, points(leg)));
			}
			Routes.put(srchId, String.valueOf(n + 1), shape);
		}
		return xml.append("</result>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** keeps the quicker of two routes under one key; no walk where the start or goal is the stop */
	static void keep(Map<String, List<Leg>> best, String key, List<Leg> legs) {
		if (legs.get(legs.size() - 1).metres < 1) {
			legs.remove(legs.size() - 1);
		}
		if (legs.get(0).metres < 1) {
			legs.remove(0);
		}
		List<Leg> old = best.get(key);
		if (old == null || estimate(legs) < estimate(old)) {
			best.put(key, legs);
		}
	}

	/** a leg's points in map units: a walk's ends, a ride's stops */
	static int[][] points(Leg leg) {
		if (leg.line == null) {
			return new int[][] { { (int) leg.from[0], (int) leg.from[1] }, { (int) leg.to[0], (int) leg.to[1] } };
		}
		int[][] points = new int[leg.j - leg.i + 1][];
		for (int k = leg.i; k <= leg.j; k++) {
			Stop s = leg.line.stops.get(k);
			points[k - leg.i] = new int[] { (int) s.lon, (int) s.lat };
		}
		return points;
	}

	static long server(double v) {
		return Math.round(v * 2.56);
	}

	/** one <route> of the answer; t = {go-off, arrival} in minutes of the day */
	static void route(StringBuilder xml, int no, List<Leg> legs, double[] t) {
		int rides = 0, walks = 0, toll = 0, pedtime = 0;
		double distance = 0, peddist = 0;
		boolean inSubway = false;
		for (Leg leg : legs) {
			distance += leg.metres;
			if (leg.line == null) {
				walks++;
				peddist += leg.metres;
				pedtime += (int) leg.minutes;
			} else {
				rides++;
				// one subway fare for one trip in the subway, whatever lines it takes
				if (leg.type == 1 || !inSubway) {
					toll += leg.line.fare;
				}
			}
			inSubway = leg.type == 2 || (leg.type == 3 && inSubway);
		}
		xml.append("<route><routeNo>").append(no).append("</routeNo><hyouka><pedcount>").append(walks)
				.append("</pedcount><rosencount>").append(rides).append("</rosencount><spendtime>")
				.append(Math.round(Math.ceil(t[1] - t[0]))).append("</spendtime><icon>").append(rides)
				.append("</icon><distance>").append(Math.round(distance)).append("</distance><peddist>")
				.append(Math.round(peddist)).append("</peddist><pedtime>").append(pedtime).append("</pedtime><toll>")
				.append(toll).append("</toll><go-off>").append((int) t[0]).append("</go-off><arrival>")
				.append((int) Math.ceil(t[1])).append("</arrival></hyouka>");
		for (int p = 0; p < legs.size(); p++) {
			Leg leg = legs.get(p);
			xml.append("<path><type>").append(leg.type).append("</type><fromname>").append(leg.fromName)
					.append("</fromname><toname>").append(leg.toName).append("</toname><kyori>")
					.append(Math.round(leg.metres)).append("</kyori><jikan>").append(Math.round(leg.minutes + leg.wait))
					.append("</jikan><startlng>").append(server(leg.from[0])).append("</startlng><startlat>")
					.append(server(leg.from[1])).append("</startlat><pathindex>").append(p).append("</pathindex>");
			if (leg.line == null) {
				// the walk's one guide point: leaving straight on, or turning towards the next stop
				double bearing = Math.toDegrees(Math.atan2(leg.to[0] - leg.from[0], leg.to[1] - leg.from[1]));
				xml.append("<guide><pointtype>").append(p == 0 ? 2 : 1).append("</pointtype><dir>")
						.append(p == 0 ? 0 : (Math.abs(bearing) < 45 ? 0 : bearing > 0 ? 3 : 4))
						.append("</dir><roadname></roadname><dist>").append(Math.round(leg.metres))
						.append("</dist><longitude>").append(server(leg.from[0])).append("</longitude><latitude>")
						.append(server(leg.from[1])).append("</latitude><pointno>0</pointno></guide>");
			} else {
				Line line = leg.line;
				xml.append("<rosenname>").append(line.name).append("</rosenname><mati>").append(leg.gap)
						.append("</mati><r_ucode>").append(line.id).append("</r_ucode><f_ucode>")
						.append(line.stops.get(leg.i).id).append("</f_ucode><t_ucode>").append(line.stops.get(leg.j).id)
						.append("</t_ucode><f_serialno>").append(leg.i).append("</f_serialno><passstops>")
						.append(leg.j - leg.i).append("</passstops><stopreverse>0</stopreverse><looped>")
						.append(line.looped).append("</looped><rosenendstop>").append(line.end).append("</rosenendstop>");
				// the stops passed, each at its index among the leg's points
				for (int k = leg.i + 1; k <= leg.j; k++) {
					Stop s = line.stops.get(k);
					xml.append("<viastop><lng>").append((int) s.lon).append("</lng><lat>").append((int) s.lat)
							.append("</lat><info>").append(k - leg.i).append("</info><name>").append(s.name)
							.append("</name></viastop>");
				}
			}
			xml.append("</path>");
		}
		xml.append("</route>");
	}

	/** Suggest.fcgi?info=: the feedback is acknowledged (00001), an empty one is not (00000) */
	static byte[] suggest(Map<String, String> params) {
		String info = params.getOrDefault("info", "").trim();
		System.out.println("feedback: " + info);
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><feedback><info>" + (info.isEmpty() ? "00000" : "00001")
				+ "</info></feedback>").getBytes(StandardCharsets.UTF_8);
	}
}

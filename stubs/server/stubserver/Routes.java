package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the route server's GetPedRoute.fcgi?srchId=&routeNo=: the route held under that
 * srchId and routeNo in the walker ("HRGD") binary layout the route library parses (10 unread
 * bytes, 20-byte header, one record per leg with the leg type and its points as deltas).
 * Routes come from put() or from stubs/data/routes.properties.
 */
public class Routes {
	/** metres per map unit (degrees x 3,600,000) in Beijing, as the app measures */
	static final double UNIT_X = 0.0238;
	static final double UNIT_Y = 0.0308;

	/** one leg: its type (1 bus, 2 subway, 3 walk in subway, 4 walk) and points {lon, lat} in map units */
	public static class Leg {
		public final int type;
		public final int[][] points;

		public Leg(int type, int[][] points) {
			this.type = type;
			this.points = points;
		}
	}

	private static final Map<String, List<Leg>> ROUTES = new HashMap<>();

	/** holds a route under srchId and routeNo (for the route search that makes it) */
	public static synchronized void put(String srchId, String routeNo, List<Leg> legs) {
		ROUTES.put(srchId + "." + routeNo, new ArrayList<>(legs));
	}

	/** the route held under srchId and routeNo, else the data file's, else null */
	public static synchronized List<Leg> get(String srchId, String routeNo) throws IOException {
		List<Leg> legs = ROUTES.get(srchId + "." + routeNo);
		if (legs == null) {
			Properties data = StubServer.properties("routes.properties");
			String value = data.getProperty(srchId + "." + routeNo);
			if (value != null) {
				legs = parse(value);
			}
		}
		return legs == null ? null : Collections.unmodifiableList(legs);
	}

	/** "type:lon,lat lon,lat;type:..." */
	static List<Leg> parse(String value) {
		List<Leg> legs = new ArrayList<>();
		for (String leg : value.split(";")) {
			String[] typePoints = leg.trim().split(":");
			String[] pairs = typePoints[1].trim().split("\\s+");
			int[][] points = new int[pairs.length][];
			for (int i = 0; i < pairs.length; i++) {
				String[] xy = pairs[i].split(",");
				points[i] = new int[] { Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()) };
			}
			legs.add(new Leg(Integer.parseInt(typePoints[0].trim()), points));
		}
		return legs;
	}

	/** GetPedRoute.fcgi?srchId=&routeNo=: the route's bytes, 404 for a route not held */
	static byte[] answer(Map<String, String> params) throws IOException {
		List<Leg> legs = get(params.getOrDefault("srchId", ""), params.getOrDefault("routeNo", ""));
		return legs == null || legs.isEmpty() ? null : hrgd(legs);
	}

	/** metres between two points, as the app's NANaviUtils.getDistance */
	static int distance(int[] a, int[] b) {
		double x = UNIT_X * (b[0] - a[0]);
		double y = UNIT_Y * (b[1] - a[1]);
		return (int) Math.sqrt(x * x + y * y);
	}

	/** the walker route layout: every record has the 2-byte prefix (routeEX 0x8000), no guide info */
	static byte[] hrgd(List<Leg> legs) {
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		long total = 0;
		for (int i = 0; i < legs.size(); i++) {
			Leg leg = legs.get(i);
			int[] base = leg.points[0];
			int[] next = i + 1 < legs.size() ? legs.get(i + 1).points[0] : null;
			// the library closes each leg's shape with the next leg's first point
			int last = leg.points.length - 1;
			if (next != null && last > 0 && leg.points[last][0] == next[0] && leg.points[last][1] == next[1]) {
				last--;
			}
			// mid points as deltas / 10 from the previous point, split where a delta exceeds 16 bits
			List<int[]> deltas = new ArrayList<>();
			List<int[]> shape = new ArrayList<>();
			int[] cur = base.clone();
			shape.add(cur.clone());
			for (int p = 1; p <= last; p++) {
				while (true) {
					int dx = clamp(Math.round((leg.points[p][0] - cur[0]) / 10f));
					int dy = clamp(Math.round((leg.points[p][1] - cur[1]) / 10f));
					if (dx == 0 && dy == 0) {
						break;
					}
					deltas.add(new int[] { dx, dy });
					cur[0] += dx * 10;
					cur[1] += dy * 10;
					shape.add(cur.clone());
				}
			}
			if (next != null) {
				shape.add(next);
			}
			int dist = 0;
			for (int p = 1; p < shape.size(); p++) {
				dist += distance(shape.get(p - 1), shape.get(p));
			}
			total += dist;

			// walk in subway: the app draws those mid points as a blue dash (attr bits 12-15 = 12)
			int midAttr = leg.type == 3 ? 12 << 12 : 0;
			u1(records, 18 / 2);
			u1(records, leg.type & 0x7F);
			u4(records, base[0]);
			u4(records, base[1]);
			u2(records, 0);
			u4(records, dist);
			u2(records, deltas.size());
			for (int[] d : deltas) {
				u2(records, d[0]);
				u2(records, d[1]);
				u2(records, midAttr);
			}
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[10], 0, 10);
		out.write('H');
		out.write('R');
		out.write('G');
		out.write('D');
		u1(out, 20); // header size: ends after routeEX
		u1(out, 0);
		u2(out, legs.size());
		u4(out, 30); // route offset, from "HRGD"
		u4(out, records.size() / 2);
		u4(out, (int) total);
		u2(out, 0x8000);
		out.write(new byte[8], 0, 8); // pad to 30
		out.write(records.toByteArray(), 0, records.size());
		return out.toByteArray();
	}

	private static int clamp(int d) {
		return Math.max(-32767, Math.min(32767, d));
	}

	private static void u1(ByteArrayOutputStream out, int v) {
		out.write(v & 0xFF);
	}

	private static void u2(ByteArrayOutputStream out, int v) {
		u1(out, v);
		u1(out, v >> 8);
	}

	private static void u4(ByteArrayOutputStream out, int v) {
		u2(out, v);
		u2(out, v >> 16);
	}
}

package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stub server: the subway stations (stubs/data/subway.csv, the stations of the app's
 * clientdata.sql with the same ids, names and positions; lon/lat in the servers' units).
 */
public class Subways {
	/**
	 * SrchRailwayStation.fcgi?key=&cnt=&type=2&catid=&xc=&yc=[&r=] (xc, yc in the servers' units):
	 * the stations within r metres (any distance without r), nearest first, at most cnt; rows [0]
	 * id, [1] name, [2] lon, [3] lat (servers' units), [4] metres.
	 */
	static byte[] nearby(Map<String, String> params) throws Exception {
		double x = Double.parseDouble(params.get("xc")) / 2.56, y = Double.parseDouble(params.get("yc")) / 2.56;
		String r = params.get("r");
		double radius = r == null || r.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(r);
		int cnt = Integer.parseInt(params.getOrDefault("cnt", "20"));
		List<String[]> found = new ArrayList<>();
		List<Double> dists = new ArrayList<>();
		for (String[] station : StubServer.rows("subway.csv")) {
			double d = StubServer.metres(x, y, Double.parseDouble(station[2]) / 2.56, Double.parseDouble(station[3]) / 2.56);
			if (d <= radius) {
				int i = 0;
				while (i < dists.size() && dists.get(i) <= d) {
					i++;
				}
				dists.add(i, d);
				found.add(i, new String[] { station[0], station[1], station[2], station[3], String.valueOf(Math.round(d)) });
			}
		}
		return StubServer.inquiry(found.subList(0, Math.min(cnt, found.size())));
	}
}

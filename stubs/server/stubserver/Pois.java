package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stub server: Poi.fcgi, the keyword and nearby searches over the POIs of stubs/data/pois.csv.
 * Rows give lon/lat in the servers' units (app's units x 2.56).
 */
public class Pois {
	/**
	 * Poi.fcgi?type=0&fw=&cnt=: the POIs whose name contains fw, rows [0] facilityID, [1] classID,
	 * [2] subID, [3] name, [4] address, [5] postcode, [6] tel, [7] type, [8] lon, [9] lat.
	 * Poi.fcgi?type=2&catid=a;b&xc=&yc=[&r=]&cnt=: the POIs of those categories (a code matches
	 * the subID it begins, so "05" is class 05) within r metres of xc, yc (servers' units), nearest
	 * first, with [10] the metres. Nothing found: the header alone.
	 */
	static byte[] search(Map<String, String> params) throws Exception {
		int cnt = Integer.parseInt(params.getOrDefault("cnt", "100"));
		List<String[]> rows = new ArrayList<>();
		if ("2".equals(params.get("type"))) {
			double x = Double.parseDouble(params.get("xc")) / 2.56, y = Double.parseDouble(params.get("yc")) / 2.56;
			double r = params.containsKey("r") ? Double.parseDouble(params.get("r")) : Double.MAX_VALUE;
			List<String> codes = Arrays.asList(params.getOrDefault("catid", "").split(";"));
			for (String[] poi : StubServer.rows("pois.csv")) {
				long metres = Math.round(StubServer.metres(x, y, Double.parseDouble(poi[8]), Double.parseDouble(poi[9])));
				if (metres <= r && codes.stream().anyMatch(c -> !c.isEmpty() && poi[2].startsWith(c))) {
					String[] row = Arrays.copyOf(reply(poi), 11);
					row[10] = String.valueOf(metres);
					rows.add(row);
				}
			}
			rows.sort(Comparator.comparingLong(row -> Long.parseLong(row[10])));
		} else {
			String word = params.getOrDefault("fw", "").trim();
			for (String[] poi : StubServer.rows("pois.csv")) {
				if (!word.isEmpty() && poi[3].contains(word)) {
					rows.add(reply(poi));
				}
			}
		}
		return StubServer.inquiry(rows.subList(0, Math.min(cnt, rows.size())));
	}

	/** a row of pois.csv with lon/lat in the servers' units */
	private static String[] reply(String[] poi) {
		String[] row = poi.clone();
		row[8] = Places.serverUnit(poi[8]);
		row[9] = Places.serverUnit(poi[9]);
		return row;
	}
}

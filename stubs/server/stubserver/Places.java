package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stub server: places (stubs/data/pois.csv, districts.csv) and the network location (towers.csv). */
public class Places {
	/** a POI this near a point names it; farther, its district does */
	static final double POI_RADIUS = 300;

	/**
	 * get_addr.php?x=&y= (app's units): one row [0] type, [1] name, [2] name, [3] lon, [4] lat,
	 * [5] address, [6] postcode, [7] tel; type 1 for a POI, 4 for a district.
	 */
	static byte[] address(Map<String, String> params) throws Exception {
		double x = Double.parseDouble(params.get("x")), y = Double.parseDouble(params.get("y"));
		String[] poi = nearest(StubServer.rows("pois.csv"), 8, x, y);
		List<String[]> rows = new ArrayList<>();
		if (poi != null && StubServer.metres(x, y, Double.parseDouble(poi[8]), Double.parseDouble(poi[9])) <= POI_RADIUS) {
			rows.add(new String[] { "1", poi[3], poi[3], serverUnit(poi[8]), serverUnit(poi[9]), poi[4], poi[5], poi[6] });
		} else {
			String[] district = nearest(StubServer.rows("districts.csv"), 1, x, y);
			rows.add(new String[] { "4", district[0], district[0], serverUnit(district[1]), serverUnit(district[2]), "", "", "" });
		}
		return StubServer.inquiry(rows);
	}

	/** the row whose columns col, col+1 (lon, lat) are nearest to x, y */
	static String[] nearest(List<String[]> rows, int col, double x, double y) {
		String[] best = null;
		double bestDist = Double.MAX_VALUE;
		for (String[] row : rows) {
			double d = StubServer.metres(x, y, Double.parseDouble(row[col]), Double.parseDouble(row[col + 1]));
			if (d < bestDist) {
				best = row;
				bestDist = d;
			}
		}
		return best;
	}

	static String serverUnit(String appUnit) {
		return String.valueOf(Math.round(Double.parseDouble(appUnit) * 2.56));
	}

	private static final Pattern WIFI = Pattern.compile("\"mac_address\":\"([^\"]*)\"[^}]*\"signal_strength\":(-?\\d+)");
	private static final Pattern CELL = Pattern.compile("\"cell_id\":(\\d+)|\"location_area_code\":(\\d+)|\"mobile_country_code\":(\\d+)|\"mobile_network_code\":(\\d+)");

	/**
	 * loc/json (POST): the position of the known wifi towers (weighted by signal) or of the cell
	 * tower in the request; 404 when none is known.
	 */
	static byte[] locate(Map<String, String> params) throws Exception {
		String json = params.getOrDefault(StubServer.JSON, "").replace(" ", "");
		List<String[]> towers = StubServer.rows("towers.csv");
		double lon = 0, lat = 0, weight = 0, accuracy = 0;
		Matcher wifi = WIFI.matcher(json);
		while (wifi.find()) {
			String[] tower = find(towers, "wifi", wifi.group(1).toLowerCase(Locale.ROOT));
			if (tower != null) {
				double w = 1.0 / Math.max(1, -Integer.parseInt(wifi.group(2)));
				lon += w * Double.parseDouble(tower[2]);
				lat += w * Double.parseDouble(tower[3]);
				accuracy += w * Double.parseDouble(tower[4]);
				weight += w;
			}
		}
		if (weight == 0 && json.contains("cell_towers")) {
			String[] cell = new String[4];
			Matcher m = CELL.matcher(json);
			while (m.find()) {
				for (int i = 1; i <= 4; i++) {
					if (m.group(i) != null) {
						cell[i - 1] = m.group(i);
					}
				}
			}
			String[] tower = find(towers, "cell", cell[2] + "-" + cell[3] + "-" + cell[1] + "-" + cell[0]);
			if (tower != null) {
				lon = Double.parseDouble(tower[2]);
				lat = Double.parseDouble(tower[3]);
				accuracy = Double.parseDouble(tower[4]);
				weight = 1;
			}
		}
		if (weight == 0) {
			return null;
		}
		return String.format(Locale.ROOT, "{\"location\":{\"latitude\":%.6f,\"longitude\":%.6f,\"accuracy\":%d}}",
				lat / weight, lon / weight, Math.round(accuracy / weight)).getBytes(StandardCharsets.UTF_8);
	}

	private static String[] find(List<String[]> towers, String kind, String key) {
		for (String[] tower : towers) {
			if (tower[0].equals(kind) && tower[1].equalsIgnoreCase(key)) {
				return tower;
			}
		}
		return null;
	}
}

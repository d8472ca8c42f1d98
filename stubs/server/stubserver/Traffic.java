package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

/**
 * Stub server: traffic events (stubs/data/events.csv) and the congestion of the overlay's road
 * links (traffic_roads.csv); also weather (weather.csv, climate.csv), plate restriction
 * (carnolimit.csv) and the about, help and guide texts (about.xml, help.xml, guide.xml).
 */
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

	/** TrafficEventDetail.fcgi?id=: the event's title, text and start; 404 for an unknown id */
	static byte[] detail(Map<String, String> params) throws Exception {
		for (String[] event : StubServer.rows("events.csv")) {
			if (event[0].equals(params.get("id"))) {
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><event><message><shortTitle>" + text(event[1])
						+ "</shortTitle><content>" + text(event[2]) + "</content></message><datetime><start date=\"" + text(event[3])
						+ "\"/></datetime></event>";
				return xml.getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	static String text(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/**
	 * service/NaviSv: type=traffic is the congestion feed; the other types (the real-time bus,
	 * type=realbus) go to Buses.navi on the same path.
	 */
	static byte[] service(Map<String, String> params) throws Exception {
		if ("traffic".equals(params.get("type"))) {
			return congestion(LocalTime.now(ZoneId.of("Asia/Shanghai")).getHour());
		}
		return Buses.navi(params);
	}

	/**
	 * The congestion of every link of traffic_roads.csv at an hour, little-endian: per mesh 6 road
	 * classes {s16 n, n status bytes}, then the index {s32 meshId, s32 offset}, then the mesh count
	 * in one byte. A link's status (1 green, 2 yellow, 3 red) is its busy value plus the hour's load
	 * (rush hours 7-9 and 17-19: 2, day: 1, night: 0), Beijing time.
	 */
	static byte[] congestion(int hour) throws Exception {
		Map<Integer, List<List<TrafficRoads.Link>>> meshes = TrafficRoads.read(new File(StubServer.DATA, "traffic_roads.csv"));
		int load = (hour >= 7 && hour <= 9) || (hour >= 17 && hour <= 19) ? 2 : hour >= 6 && hour < 22 ? 1 : 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		for (Map.Entry<Integer, List<List<TrafficRoads.Link>>> mesh : meshes.entrySet()) {
			TrafficRoads.le(index, mesh.getKey(), 4);
			TrafficRoads.le(index, out.size(), 4);
			for (List<TrafficRoads.Link> links : mesh.getValue()) {
				TrafficRoads.le(out, links.size(), 2);
				for (TrafficRoads.Link link : links) {
					out.write(Math.min(3, Math.max(1, link.busy + load)));
				}
			}
		}
		out.writeBytes(index.toByteArray());
		out.write(meshes.size());
		return out.toByteArray();
	}

	/** the date of a request (date=yyyy-MM-dd), today without one */
	static LocalDate date(Map<String, String> params) {
		String date = params.get("date");
		return date == null || date.isEmpty() ? LocalDate.now() : LocalDate.parse(date);
	}

	/**
	 * Weather.fcgi?date=: three days from the request's date. The weather of a day is the row of
	 * weather.csv its day number picks in turn; its temperatures are the month's (climate.csv) plus
	 * the row's change. The last line holds the key="value" pairs the app reads.
	 */
	static byte[] weather(Map<String, String> params) throws Exception {
		LocalDate date = date(params);
		List<String[]> weather = StubServer.rows("weather.csv");
		StringBuilder line = new StringBuilder("<weather id=\"1\" weather_date=\"" + date + "\" city_name=\"北京\"");
		String[] names = { "first", "second", "third" };
		for (int i = 0; i < 3; i++) {
			LocalDate day = date.plusDays(i);
			String[] row = weather.get((int) Math.floorMod(day.toEpochDay(), (long) weather.size()));
			String[] climate = StubServer.rows("climate.csv").get(day.getMonthValue() - 1);
			int change = Integer.parseInt(row[2]);
			line.append(' ').append(names[i]).append("_temperature=\"").append(Integer.parseInt(climate[1]) + change).append('/')
					.append(Integer.parseInt(climate[2]) + change).append('"');
			line.append(' ').append(names[i]).append("_weather=\"").append(row[0]).append('"');
			line.append(' ').append(names[i]).append("_weather_img=\"").append(row[1]).append('"');
			line.append(' ').append(names[i]).append("_direction=\"").append(row[3]).append('"');
			if (i == 0) {
				line.append(" traffic_case=\"").append(row[4]).append("\" dress=\"").append(row[5]).append("\" exercise=\"")
						.append(row[6]).append("\" car_wash=\"").append(row[7]).append('"');
			}
		}
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<weatherlist count=\"1\">\r\n" + line + "/></weatherlist>\r\n";
		return body.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * CarnoLimit.fcgi?date=: the two last digits barred on the request's weekday, from the period
	 * of carnolimit.csv that holds the date; an empty answer on weekends and outside the periods.
	 */
	static byte[] carnoLimit(Map<String, String> params) throws Exception {
		LocalDate date = date(params);
		String[] period = null;
		for (String[] row : StubServer.rows("carnolimit.csv")) {
			if (!date.isBefore(LocalDate.parse(row[0])) && !date.isAfter(LocalDate.parse(row[1]))) {
				period = row;
			}
		}
		DayOfWeek day = date.getDayOfWeek();
		if (period == null || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) {
			return new byte[0];
		}
		String digits = period[1 + day.getValue()];
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<numinfo><num>" + digits.charAt(0) + "</num><num>" + digits.charAt(1)
				+ "</num></numinfo>\r\n";
		return body.getBytes(StandardCharsets.UTF_8);
	}

	/** About.fcgi */
	static byte[] about(Map<String, String> params) throws Exception {
		return Files.readAllBytes(new File(StubServer.DATA, "about.xml").toPath());
	}

	/** Help.fcgi */
	static byte[] help(Map<String, String> params) throws Exception {
		return Files.readAllBytes(new File(StubServer.DATA, "help.xml").toPath());
	}

	/** Guide.fcgi */
	static byte[] guide(Map<String, String> params) throws Exception {
		return Files.readAllBytes(new File(StubServer.DATA, "guide.xml").toPath());
	}
}

package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's servers (README): one small HTTP server, JDK only, on 127.0.0.1. Each
 * endpoint computes its answer from the request and the data files in stubs/data.
 * Run: java [-Dstub.port=18080] -cp target/test-classes stubserver.StubServer
 */
public class StubServer {
	public static final int PORT = Integer.getInteger("stub.port", 18080);
	public static final File DATA = new File(System.getProperty("stub.data", "stubs/data"));

	/** the parameter that holds a posted JSON body */
	public static final String JSON = "json";

	private static HttpServer server;

	/** one endpoint: the request's parameters in, the answer's bytes out (null: 404) */
	public interface Endpoint {
		byte[] answer(Map<String, String> params) throws Exception;
	}

	private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();

	static {
		ENDPOINTS.put("CheckVersion.fcgi", StubServer::checkVersion);
		ENDPOINTS.put("get_addr.php", Places::address);
		ENDPOINTS.put("loc/json", Places::locate);
		ENDPOINTS.put("TrafficEvent.fcgi", Traffic::events);
		ENDPOINTS.put("TrafficEventDetail.fcgi", Traffic::detail);
		ENDPOINTS.put("service/NaviSv", Traffic::service);
		ENDPOINTS.put("Weather.fcgi", Traffic::weather);
		ENDPOINTS.put("CarnoLimit.fcgi", Traffic::carnoLimit);
		ENDPOINTS.put("About.fcgi", Traffic::about);
		ENDPOINTS.put("Help.fcgi", Traffic::help);
		ENDPOINTS.put("Guide.fcgi", Traffic::guide);
		ENDPOINTS.put("SrchBusline.fcgi", Buses::lines);
		ENDPOINTS.put("SrchBusStation.fcgi", Buses::stations);
		ENDPOINTS.put("SrchBuslineStops.fcgi", Buses::stopsOfLine);
		ENDPOINTS.put("SrchBuslineDetail.fcgi", Buses::detail);
		ENDPOINTS.put("GetPedRoute.fcgi", Routes::answer);
		ENDPOINTS.put("Getmap.fcgi", MapBlocks::answer);
		ENDPOINTS.put("Poi.fcgi", Pois::search);
		ENDPOINTS.put("SrchRailwayStation.fcgi", Subways::nearby);
		ENDPOINTS.put("SrchPedRoute.fcgi", Transfers::search);
		ENDPOINTS.put("Suggest.fcgi", Transfers::suggest);
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		} catch (BindException e) {
			// already running in this machine's other process
			return;
		}
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		server.start();
	}

	private static void serve(HttpExchange ex) throws IOException {
		Endpoint endpoint = ENDPOINTS.get(ex.getRequestURI().getPath().substring(1));
		byte[] body = null;
		int status = 404;
		try {
			if (endpoint != null) {
				Map<String, String> params = query(ex.getRequestURI().getRawQuery());
				if ("POST".equals(ex.getRequestMethod())) {
					String posted = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					if (posted.startsWith("{")) {
						params.put(JSON, posted);
					} else {
						params.putAll(query(posted));
					}
				}
				body = endpoint.answer(params);
				status = body == null ? 404 : 200;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		if (body == null) {
			body = new byte[0];
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** the parameters of a query string, decoded as UTF-8 */
	public static Map<String, String> query(String raw) {
		Map<String, String> params = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (pair.isEmpty()) {
					continue;
				}
				String key = i < 0 ? pair : pair.substring(0, i);
				String value = i < 0 ? "" : pair.substring(i + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** a data file of stubs/data as properties (UTF-8) */
	public static Properties properties(String name) throws IOException {
		Properties properties = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(new File(DATA, name)), StandardCharsets.UTF_8)) {
			properties.load(in);
		}
		return properties;
	}

	/** the rows of a data file of stubs/data: comma-separated, '#' starts a comment line */
	public static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split(",", -1));
			}
		}
		return rows;
	}

	/** the line format of the inquiry replies: header "00000,count,count", then a CRLF row each */
	public static byte[] inquiry(List<String[]> rows) {
		StringBuilder out = new StringBuilder("00000," + rows.size() + "," + rows.size() + "\r\n");
		for (String[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				out.append(i > 0 ? "," : "").append(row[i].replace(",", "\\,"));
			}
			out.append("\r\n");
		}
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** metres between two points in the app's units (degrees x 3,600,000) */
	public static double metres(double lon1, double lat1, double lon2, double lat2) {
		double k = Math.PI / 180 / 3600000;
		double x = (lon2 - lon1) * k * Math.cos((lat1 + lat2) / 2 * k);
		double y = (lat2 - lat1) * k;
		return 6371000 * Math.sqrt(x * x + y * y);
	}

	/** 1, 0 or -1 as version a is newer than, equal to or older than b ("2.0.0") */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
			int v = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if (u != v) {
				return u > v ? 1 : -1;
			}
		}
		return 0;
	}

	/** CheckVersion.fcgi?ver=: updatemode 0 when the app is the newest, 2 below the minimum, else 1 */
	static byte[] checkVersion(Map<String, String> params) throws IOException {
		Properties data = properties("version.properties");
		String ver = params.getOrDefault("ver", "");
		int mode = 2;
		if (ver.matches("\\d+(\\.\\d+)*")) {
			if (compareVersions(ver, data.getProperty("newest")) >= 0) {
				mode = 0;
			} else if (compareVersions(ver, data.getProperty("minimum")) >= 0) {
				mode = 1;
			}
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><version><info>" + (mode == 0 ? "" : data.getProperty("info"))
				+ "</info><updatemode>" + mode + "</updatemode><updateurl>" + (mode == 0 ? "" : data.getProperty("updateurl"))
				+ "</updateurl></version>";
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
	}
}

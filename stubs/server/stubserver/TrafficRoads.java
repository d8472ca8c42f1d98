package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in data maker: the road links of the traffic overlay (stubs/data/traffic_roads.csv) and
 * the overlay's files "<level>.m" written from them (com.evtalia.map.data.TrafficMapData reads
 * them: little-endian; shapes, then per mesh 6 road classes {s16 count, s32 offset}, then the index
 * {s32 meshId, s32 classOffset}, then s32 indexOffset, s16 count). JDK only, so the build runs it
 * as a source file: java TrafficRoads.java traffic_roads.csv outDir. The stub server's traffic
 * feed numbers the same links (Traffic.service).
 */
public class TrafficRoads {
	static final int LEVELS = 8;

	/** one link: mesh, road class, the level files it is drawn in, busy 0-2, points in ms units */
	static class Link {
		int mesh, roadClass, busy;
		boolean[] levels = new boolean[LEVELS];
		String name;
		int[] lon, lat;
	}

	/** the links of the file by mesh, then by road class (0-5), in the file's order */
	static Map<Integer, List<List<Link>>> read(File file) throws Exception {
		Map<Integer, List<List<Link>>> meshes = new TreeMap<>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] col = line.split(",");
			Link link = new Link();
			link.roadClass = Integer.parseInt(col[0].trim());
			for (String range : col[1].split(";")) {
				String[] ends = range.split("-");
				for (int i = Integer.parseInt(ends[0].trim()); i <= Integer.parseInt(ends[ends.length - 1].trim()); i++) {
					link.levels[i] = true;
				}
			}
			link.busy = Integer.parseInt(col[2].trim());
			link.name = col[3];
			String[] points = col[4].split(";");
			link.lon = new int[points.length];
			link.lat = new int[points.length];
			for (int i = 0; i < points.length; i++) {
				String[] xy = points[i].trim().split(" +");
				link.lon[i] = (int) Math.round(Double.parseDouble(xy[0]) * 3600000);
				link.lat[i] = (int) Math.round(Double.parseDouble(xy[1]) * 3600000);
			}
			link.mesh = mesh(link.lon[0], link.lat[0]);
			List<List<Link>> classes = meshes.get(link.mesh);
			if (classes == null) {
				classes = new ArrayList<>();
				for (int i = 0; i < 6; i++) {
					classes.add(new ArrayList<Link>());
				}
				meshes.put(link.mesh, classes);
			}
			classes.get(link.roadClass).add(link);
		}
		return meshes;
	}

	/** the mesh (1/12 degree of latitude by 1/8 of longitude) holding a point, numbered as com.evtalia.map.util.Tools reads it */
	static int mesh(int lon, int lat) {
		double x = lon / 3600000.0, y = lat / 3600000.0;
		int y0 = (int) (y * 3 / 2), x0 = (int) x;
		int y1 = (int) ((y - y0 * 2 / 3.0) * 12), x1 = (int) ((x - x0) * 8);
		return y0 * 10000 + (x0 - 60) * 100 + y1 * 10 + x1;
	}

	/** the mesh's centre in ms units: {lon, lat} */
	static int[] centre(int mesh) {
		double y = mesh / 10000 * 2 / 3.0 + (mesh / 10 % 10) / 12.0 + 1 / 24.0;
		double x = 60 + mesh / 100 % 100 + (mesh % 10) / 8.0 + 1 / 16.0;
		return new int[] { (int) (x * 3600000), (int) (y * 3600000) };
	}

	/** the file "<level>.m": the links not drawn at this level keep their number as empty shapes */
	static byte[] levelFile(Map<Integer, List<List<Link>>> meshes, int level) {
		ByteArrayOutputStream shapes = new ByteArrayOutputStream();
		ByteArrayOutputStream tables = new ByteArrayOutputStream();
		List<int[]> index = new ArrayList<>();
		// the shapes first, remembering their offsets
		Map<Integer, int[]> offsets = new TreeMap<>();
		for (Map.Entry<Integer, List<List<Link>>> entry : meshes.entrySet()) {
			int[] centre = centre(entry.getKey());
			int[] classOffsets = new int[6];
			for (int c = 0; c < 6; c++) {
				classOffsets[c] = -1;
				List<Link> links = entry.getValue().get(c);
				if (!drawn(links, level)) {
					continue;
				}
				classOffsets[c] = shapes.size();
				for (Link link : links) {
					int n = link.levels[level] ? link.lon.length : 0;
					le(shapes, n, 2);
					for (int i = 0; i < n; i++) {
						le(shapes, Math.round((link.lat[i] - centre[1]) / 45f), 2);
						le(shapes, Math.round((link.lon[i] - centre[0]) / 30f), 2);
					}
				}
			}
			offsets.put(entry.getKey(), classOffsets);
		}
		int tableBase = shapes.size();
		for (Map.Entry<Integer, List<List<Link>>> entry : meshes.entrySet()) {
			int[] classOffsets = offsets.get(entry.getKey());
			boolean any = false;
			for (int c = 0; c < 6; c++) {
				any |= classOffsets[c] >= 0;
			}
			if (!any) {
				continue;
			}
			index.add(new int[] { entry.getKey(), tableBase + tables.size() });
			for (int c = 0; c < 6; c++) {
				if (classOffsets[c] < 0) {
					le(tables, 0, 2);
				} else {
					le(tables, entry.getValue().get(c).size(), 2);
					le(tables, classOffsets[c], 4);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(shapes.toByteArray());
		out.writeBytes(tables.toByteArray());
		int indexOffset = out.size();
		for (int[] entry : index) {
			le(out, entry[0], 4);
			le(out, entry[1], 4);
		}
		le(out, indexOffset, 4);
		le(out, index.size(), 2);
		return out.toByteArray();
	}

	static boolean drawn(List<Link> links, int level) {
		for (Link link : links) {
			if (link.levels[level]) {
				return true;
			}
		}
		return false;
	}

	/** little-endian value of size bytes */
	static void le(ByteArrayOutputStream out, int value, int size) {
		for (int i = 0; i < size; i++) {
			out.write(value >> (8 * i));
		}
	}

	public static void main(String[] args) throws Exception {
		Map<Integer, List<List<Link>>> meshes = read(new File(args[0]));
		File dir = new File(args[1]);
		dir.mkdirs();
		for (int level = 0; level < LEVELS; level++) {
			Files.write(new File(dir, level + ".m").toPath(), levelFile(meshes, level));
		}
	}
}

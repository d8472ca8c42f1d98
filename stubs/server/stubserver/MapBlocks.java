package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the map server: Getmap.fcgi?block=<level><x>.<y> answers one map block, computed
 * from the features in stubs/data/map_features.txt. The block keeps the features of its level that
 * fall in it, cut to the block and in its local coordinates, in the layout that the map library's
 * MapRVMGlobal.readData and MapRVMCodeBlock.readBlockData read:
 *
 * <pre>
 * u8 version; u8 1; {u8 level, u8 0, s32 x, s32 y, s32 offset}; 01 block; FF
 * block: u8 level; s32 x; s32 y; u16 layers; layers x {s32 layerID, category, offset, count, vflag};
 *        s32 code length, code; s32 chars, u16 each
 * </pre>
 *
 * Block grid (as the map's MapBlockInfo): a zu of each level is 4080 x 4080 dots from lon 100800000,
 * lat 4800000, and a block is 1020 x 1020 dots, so block x is floor(4080 * (lon - 100800000) /
 * zu_lon / 1020). Local coordinates run from -510 to 510 around the block centre, y up.
 */
public class MapBlocks {
	/** level letter, zu size in latitude and in longitude */
	private static final String LEVELS = "onmlkji";
	private static final int[] ZU_LAT = { 307200000, 76800000, 19200000, 4800000, 1200000, 300000, 75000 };
	private static final int[] ZU_LON = { 460800000, 115200000, 28800000, 7200000, 1800000, 450000, 112500 };
	private static final int BASE_LON = 100800000, BASE_LAT = 4800000;
	private static final double HALF = 510;

	private static final Pattern KEY = Pattern.compile("([onmlkji])(-?\\d+)\\.(-?\\d+)");

	/** a feature of the data file */
	static class Feature {
		String kind, levels, name;
		int layer;
		double[] lon, lat;
	}

	static byte[] answer(Map<String, String> params) throws IOException {
		Matcher m = KEY.matcher(params.getOrDefault("block", ""));
		if (!m.matches()) {
			return null;
		}
		char level = m.group(1).charAt(0);
		int x = Integer.parseInt(m.group(2)), y = Integer.parseInt(m.group(3));
		byte[] block = block(level, x, y, features());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeByte(1);
		out.writeByte(level);
		out.writeByte(0);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(16);
		out.writeByte(1);
		out.write(block);
		out.writeByte(0xFF);
		return bytes.toByteArray();
	}

	static List<Feature> features() throws IOException {
		List<Feature> features = new ArrayList<>();
		for (String line : Files.readAllLines(new File(StubServer.DATA, "map_features.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] s = line.trim().split("\\s+");
			Feature f = new Feature();
			f.kind = s[0];
			f.layer = Integer.parseInt(s[1]);
			f.levels = s[2];
			f.name = s[3];
			int n = s.length - 4;
			f.lon = new double[n];
			f.lat = new double[n];
			for (int i = 0; i < n; i++) {
				String[] p = s[4 + i].split(",");
				f.lon[i] = Long.parseLong(p[0]);
				f.lat[i] = Long.parseLong(p[1]);
			}
			features.add(f);
		}
		return features;
	}

	/** the block's bytes: the features of this level inside block (x, y) */
	static byte[] block(char level, int x, int y, List<Feature> features) throws IOException {
		int li = LEVELS.indexOf(level);
		// layer key category*1000+layerID, in drawing order: faces, lines, texts
		TreeMap<Integer, ByteArrayOutputStream> codes = new TreeMap<>();
		TreeMap<Integer, Integer> counts = new TreeMap<>();
		StringBuilder chars = new StringBuilder();
		for (Feature f : features) {
			if (f.levels.indexOf(level) < 0) {
				continue;
			}
			int n = f.lon.length;
			double[] px = new double[n], py = new double[n];
			for (int i = 0; i < n; i++) {
				px[i] = 4080.0 * (f.lon[i] - BASE_LON) / ZU_LON[li] - 1020.0 * x - HALF;
				py[i] = 4080.0 * (f.lat[i] - BASE_LAT) / ZU_LAT[li] - 1020.0 * y - HALF;
			}
			List<double[][]> parts = new ArrayList<>();
			int category, code;
			if ("area".equals(f.kind)) {
				category = 1;
				code = 16;
				double[][] poly = clipPolygon(px, py);
				if (poly[0].length >= 3) {
					parts.add(poly);
				}
			} else if ("road".equals(f.kind)) {
				category = 2;
				code = 81;
				parts.addAll(clipPolyline(px, py));
			} else {
				category = 3;
				code = 9;
				if (px[0] >= -HALF && px[0] < HALF && py[0] >= -HALF && py[0] < HALF) {
					parts.add(new double[][] { { px[0] }, { py[0] } });
				}
			}
			int key = category * 1000 + f.layer;
			for (double[][] part : parts) {
				DataOutputStream out = new DataOutputStream(codes.computeIfAbsent(key, k -> new ByteArrayOutputStream()));
				counts.merge(key, 1, Integer::sum);
				out.writeByte(code);
				if (code == 9) {
					// point name, centred (0x40), display level 0
					out.writeShort((int) Math.round(part[0][0]));
					out.writeShort((int) Math.round(part[1][0]));
					out.writeByte(0x40);
					out.writeShort(chars.length());
					out.writeByte(f.name.length());
					out.writeByte((int) f.name.chars().filter(c -> c < 0x80).count());
					chars.append(f.name);
				} else {
					out.writeByte(part[0].length);
					for (int i = 0; i < part[0].length; i++) {
						out.writeShort((int) Math.round(part[0][i]));
						out.writeShort((int) Math.round(part[1][i]));
					}
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(level);
		out.writeInt(x);
		out.writeInt(y);
		out.writeShort(codes.size());
		int offset = 0;
		for (Map.Entry<Integer, ByteArrayOutputStream> e : codes.entrySet()) {
			int category = e.getKey() / 1000;
			out.writeInt(e.getKey() % 1000);
			out.writeInt(category);
			out.writeInt(offset);
			out.writeInt(counts.get(e.getKey()));
			// names show at every preset scale of their level
			out.writeInt(category == 3 ? 0xE0 : 0);
			offset += e.getValue().size();
		}
		out.writeInt(offset);
		for (ByteArrayOutputStream code : codes.values()) {
			out.write(code.toByteArray());
		}
		out.writeInt(chars.length());
		out.writeChars(chars.toString());
		return bytes.toByteArray();
	}

	/** Sutherland-Hodgman against the block square; {xs, ys} */
	static double[][] clipPolygon(double[] xs, double[] ys) {
		List<double[]> pts = new ArrayList<>();
		for (int i = 0; i < xs.length; i++) {
			pts.add(new double[] { xs[i], ys[i] });
		}
		// edges: x >= -HALF, x <= HALF, y >= -HALF, y <= HALF
		for (int edge = 0; edge < 4 && !pts.isEmpty(); edge++) {
			List<double[]> in = pts;
			pts = new ArrayList<>();
			for (int i = 0; i < in.size(); i++) {
				double[] a = in.get(i), b = in.get((i + 1) % in.size());
				boolean ia = inside(a, edge), ib = inside(b, edge);
				if (ia) {
					pts.add(a);
				}
				if (ia != ib) {
					pts.add(cross(a, b, edge));
				}
			}
		}
		double[][] poly = new double[2][pts.size()];
		for (int i = 0; i < pts.size(); i++) {
			poly[0][i] = pts.get(i)[0];
			poly[1][i] = pts.get(i)[1];
		}
		return poly;
	}

	private static boolean inside(double[] p, int edge) {
		double v = edge < 2 ? p[0] : p[1];
		return edge % 2 == 0 ? v >= -HALF : v <= HALF;
	}

	private static double[] cross(double[] a, double[] b, int edge) {
		double bound = edge % 2 == 0 ? -HALF : HALF;
		int axis = edge < 2 ? 0 : 1;
		double t = (bound - a[axis]) / (b[axis] - a[axis]);
		double[] p = { a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]) };
		p[axis] = bound;
		return p;
	}

	/** Liang-Barsky on each segment; the runs of the line inside the block square */
	static List<double[][]> clipPolyline(double[] xs, double[] ys) {
		List<double[][]> runs = new ArrayList<>();
		List<double[]> run = new ArrayList<>();
		for (int i = 0; i + 1 < xs.length; i++) {
			double x0 = xs[i], y0 = ys[i], dx = xs[i + 1] - x0, dy = ys[i + 1] - y0;
			double t0 = 0, t1 = 1;
			double[] p = { -dx, dx, -dy, dy }, q = { x0 + HALF, HALF - x0, y0 + HALF, HALF - y0 };
			boolean visible = true;
			for (int k = 0; k < 4 && visible; k++) {
				if (p[k] == 0) {
					visible = q[k] >= 0;
				} else if (p[k] < 0) {
					t0 = Math.max(t0, q[k] / p[k]);
				} else {
					t1 = Math.min(t1, q[k] / p[k]);
				}
			}
			if (!visible || t0 > t1) {
				flush(runs, run);
				continue;
			}
			if (run.isEmpty() || t0 > 0) {
				flush(runs, run);
				run.add(new double[] { x0 + t0 * dx, y0 + t0 * dy });
			}
			run.add(new double[] { x0 + t1 * dx, y0 + t1 * dy });
			if (t1 < 1) {
				flush(runs, run);
			}
		}
		flush(runs, run);
		return runs;
	}

	private static void flush(List<double[][]> runs, List<double[]> run) {
		if (run.size() >= 2) {
			double[][] r = new double[2][run.size()];
			for (int i = 0; i < run.size(); i++) {
				r[0][i] = run.get(i)[0];
				r[1][i] = run.get(i)[1];
			}
			runs.add(r);
		}
		run.clear();
	}
}

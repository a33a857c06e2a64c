/*
 * Stand-in for the school and reader server (hosts under m.reader.example) the app calls, which
 * cannot be had here. It answers the same URLs in the same JSON shape,
 * computing every answer from the data file it reads (stubs/server/data.txt). The app reaches it
 * through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so requests carry absolute URLs with
 * any host; it dispatches on the path. JDK only.
 * Run: java -cp <classes> server.ReaderServer [port, default 8090] [data file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Loads tab-separated data rows grouped by their first field, takes the highest version named by
 * the last three fields of area, province and school rows, builds a placeholder PNG, a one-page
 * PDF and a book file, then serves HTTP on 127.0.0.1. A request whose last path segment names a
 * built file gets that file; otherwise query and form parameters are merged, and answer picks a
 * reply by that segment, or upload lists a multipart body's parts. Unknown names give 404 and
 * runtime exceptions an error object. Each row's added, changed and deleted versions decide what
 * changes reports since the version the app sends.
 */
public class ReaderServer {
	/** Rows of the data file by kind (A areas, P provinces, S schools, U accounts, W web apps, B books). */
	static final Map<String, List<String[]>> data = new HashMap<>();
	static final String LOGO = "http://mc.m.reader.example/files/placeholder.png";
	static final Map<String, byte[]> files = new HashMap<>();
	/** Sent phone codes: phone → code (requests are served one at a time, on the server's thread). */
	static final Map<String, String> codes = new HashMap<>();
	static final Random random = new Random();
	/** The data version: the highest version any row names. */
	static int version;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/server/data.txt"))) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] r = line.split("\t", -1);
			data.computeIfAbsent(r[0], k -> new ArrayList<>()).add(r);
			if ("APS".contains(r[0])) for (int i = 1; i <= 3; i++) version = Math.max(version, num(r, -i));
		}
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, 0x3366AA);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		files.put("placeholder.png", png.toByteArray());
		files.put("sample.pdf", pdf());
		files.put("book.pdz", "book file placeholder\n".repeat(64).getBytes(UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ReaderServer::handle);
		server.start();
		System.out.println("ReaderServer listening on 127.0.0.1:" + port);
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
		String ct = x.getRequestHeaders().getFirst("Content-Type"), type = URLConnection.guessContentTypeFromName(name);
		byte[] body = x.getRequestBody().readAllBytes(), out = files.get(name);
		Map<String, String> p = form(x.getRequestURI().getRawQuery());
		int status = 200;
		if (out == null) {
			J answer;
			try {
				boolean multipart = ct != null && ct.startsWith("multipart/form-data");
				if (!multipart) p.putAll(form(new String(body, UTF_8)));
				answer = multipart ? upload(ct, body) : answer(name, p);
			} catch (RuntimeException e) {
				answer = err("参数错误");
			}
			if (answer == null) status = 404;
			out = (answer == null ? err("未知接口") : answer).s.getBytes(UTF_8);
			type = "application/json; charset=utf-8";
		}
		x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	static J answer(String name, Map<String, String> p) {
		String id = p.getOrDefault("schoolId", "");
		switch (name) {
			case "version.jspx":
				return obj("result", 1, "msg", "" + version);
			case "schoolList.jspx":
				return changes(-1);
			case "provinceSchools.jspx":
				return changes(sent(p.get("version")));
			case "areaSchools.jspx": {
				List<String[]> ps = rows("P", r -> live(r) && r[1].equals(p.get("provinceId")));
				if (ps.isEmpty()) return err("省份不存在");
				List<String[]> ss = rows("S", s -> live(s) && s[6].equals(ps.get(0)[1]));
				return list(areasOf(ss), Stream.of(province(ps.get(0), ss, -1)), List.of());
			}
			case "searchSchools.jspx": {
				String kw = p.getOrDefault("keyword", "").toLowerCase();
				List<String[]> ss = rows("S", s -> live(s) && (s[3] + " " + s[4] + " " + s[5]).contains(kw));
				List<String[]> ps = rows("P", r -> ss.stream().anyMatch(s -> s[6].equals(r[1])));
				return list(areasOf(ss), ps.stream().map(r -> province(r, ss, -1)), List.of()); // schools under their province
			}
			case "school4One.jspx": {
				List<String[]> ss = rows("S", s -> live(s) && s[1].equals(id) && s[7].equals(p.get("areaId")));
				if (ss.isEmpty()) return err("学校不存在");
				return list(areasOf(ss), Stream.of(province(rows("P", r -> r[1].equals(ss.get(0)[6])).get(0), ss, -1)), List.of());
			}
			case "nearSchools.jspx": {
				double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
				Comparator<String[]> near = Comparator.comparingDouble(r -> km(lat, lng, r));
				String[] province = rows("P", ReaderServer::live).stream().min(near).orElseThrow();
				var ss = rows("S", s -> live(s) && s[6].equals(province[1]) && km(lat, lng, s) <= 50).stream().sorted(near).toList();
				return list(areasOf(ss), Stream.of(province(province, ss, -1)), List.of());
			}
			case "login.jspx": {
				String[] u = account(p);
				if (u == null) return err("用户不存在");
				if (!u[2].equals(p.get("password"))) return err("密码错误");
				if (u[4].equals("0")) return obj("result", 2, "msg", "请完善信息", "phone", 0, "email", "");
				return obj("result", 1, "msg", "登录成功", "phone", new J(u[4]), "email", u[5]);
			}
			case "sendCode.jspx": {
				String phone = p.getOrDefault("phone", "");
				if (!phone.matches("1\\d{10}")) return err("手机号码不正确");
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(phone, code);
				System.out.println("code for " + phone + ": " + code);
				return obj("result", 1, "msg", "验证码已发送");
			}
			case "completeInfo.jspx": {
				String[] u = account(p);
				String phone = p.getOrDefault("phone", "");
				if (u == null || !u[2].equals(p.get("password"))) return err("error");
				if (!codes.getOrDefault(phone, "-").equals(p.get("code"))) return err("验证码错误");
				codes.remove(phone);
				u[4] = phone;
				u[5] = p.getOrDefault("email", "");
				return obj("result", 1, "msg", "ok", "phone", new J(phone), "email", u[5]);
			}
			case "webApps.jspx":
				if (account(p) == null) return err("用户不存在");
				return obj("result", 1, "msg", arr(rows("W", w -> w[1].equals(id)).stream()
						.map(w -> obj("appid", w[2], "name", w[3], "type", new J(w[4]), "url", w[5], "logo", LOGO))));
			case "detail.jspx": {
				List<String[]> bs = rows("B", b -> b[1].equals(p.get("d")) || b[2].equals(p.get("dxNumber")));
				if (bs.isEmpty()) return err("图书不存在");
				String[] b = bs.get(0);
				return obj("result", 1, "msg", obj("title", b[3], "author", b[4], "publisher", b[5],
						"publishdate", b[6], "summary", b[7], "cover", LOGO));
			}
		}
		return null;
	}

	/** The changes since version v (-1: everything), or the no-change answer when there are none. */
	static J changes(int v) {
		Predicate<String[]> changed = r -> live(r) && num(r, -2) > v;
		Predicate<String[]> gone = r -> num(r, -1) > v && num(r, -3) <= v;
		List<String[]> ss = rows("S", changed);
		List<String[]> ps = rows("P", r -> changed.test(r) || ss.stream().anyMatch(s -> s[6].equals(r[1])));
		List<J> deletes = new ArrayList<>();
		for (String[] k : new String[][] {{"A", "Area"}, {"P", "Province"}, {"S", "School"}})
			for (String[] r : rows(k[0], gone)) deletes.add(obj("category", k[1], "action", "delete", "id", new J(r[1])));
		List<String[]> as = rows("A", changed);
		if (as.isEmpty() && ps.isEmpty() && deletes.isEmpty()) return obj("result", 1, "msg", obj("version", "" + version));
		return list(as.stream().map(a -> area(a, v)), ps.stream().map(r -> province(r, ss, v)), deletes);
	}

	/** The school list answer (CONTRACT "School list shape"). */
	static J list(Stream<J> areas, Stream<J> showList, List<J> deletes) {
		return obj("result", 1, "msg", obj("areaList", arr(areas), "showList", arr(showList),
				"deleteList", arr(deletes.stream()), "version", "" + version));
	}

	static Stream<J> areasOf(List<String[]> ss) {
		return rows("A", a -> live(a) && ss.stream().anyMatch(s -> s[7].equals(a[1]))).stream().map(a -> area(a, -1));
	}

	static J area(String[] a, int v) {
		List<Object> kv = new ArrayList<>(List.of("areaId", new J(a[1]), "id", new J(a[2]), "areaname", a[3],
				"arealogo", LOGO, "domain", a[4], "type", type(a, v)));
		for (String k : "book eng jour np qw wap".split(" ")) Collections.addAll(kv, k + "domain", k + "." + a[4]);
		return obj(kv.toArray());
	}

	/** A province node holding its schools among ss. */
	static J province(String[] p, List<String[]> ss, int v) {
		return obj("dataType", "list", "showName", p[2], "pinyin", p[3], "simPin", p[4], "id", new J(p[1]), "type", type(p, v),
				"list", arr(ss.stream().filter(s -> s[6].equals(p[1])).map(s -> school(s, v))));
	}

	static J school(String[] s, int v) {
		return obj("dataType", "school", "showName", s[3], "pinyin", s[4], "simPin", s[5], "id", new J(s[2]),
				"type", type(s, v), "school", obj("schoolId", new J(s[1]), "logoimg", LOGO, "areaId", new J(s[7]),
						"loginWay", new J(s[10]), "loginnote", s[11], "phoneOpacUrl", s[12]));
	}

	/** "add" when the row was added after version v, else "update". */
	static String type(String[] r, int v) {
		return num(r, -3) > v ? "add" : "update";
	}

	static boolean live(String[] r) {
		return num(r, -1) == 0;
	}

	/** A version field counted from the end of the row (-3 added, -2 changed, -1 deleted). */
	static int num(String[] r, int fromEnd) {
		return Integer.parseInt(r[r.length + fromEnd]);
	}

	/** The version the app sent; -1 (everything) when blank or unknown. */
	static int sent(String s) {
		return s != null && s.matches("\\d{1,9}") && Integer.parseInt(s) <= version ? Integer.parseInt(s) : -1;
	}

	static List<String[]> rows(String kind, Predicate<String[]> which) {
		return data.getOrDefault(kind, List.of()).stream().filter(which).toList();
	}

	static String[] account(Map<String, String> p) {
		var us = rows("U", u -> u[1].equals(p.get("account")) && u[3].equals(p.get("schoolId")));
		return us.isEmpty() ? null : us.get(0);
	}

	/** Distance in km from lat/lng to the row's coordinates (provinces: fields 5, 6; schools: 8, 9). */
	static double km(double lat, double lng, String[] r) {
		int i = r[0].equals("P") ? 5 : 8;
		double lat2 = Double.parseDouble(r[i]), lng2 = Double.parseDouble(r[i + 1]);
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	/** Answers what a multipart/form-data body holds: its files (field, name, size) and text fields. */
	static J upload(String ct, byte[] body) {
		String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		List<J> got = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = utf8(part.substring(0, h)), value = part.substring(h + 4, part.length() - 2);
			String field = attr(head, "name"), file = attr(head, "filename");
			if (file != null) got.add(obj("field", field, "name", file, "size", value.length()));
			else Collections.addAll(params, field, utf8(value));
		}
		return obj("result", 1, "files", arr(got.stream()), "params", obj(params.toArray()));
	}

	static String attr(String head, String key) {
		var m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static String utf8(String latin1) {
		return new String(latin1.getBytes(ISO_8859_1), UTF_8);
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
		return m;
	}

	/** A one-page PDF showing "Sample", with a correct cross-reference table. */
	static byte[] pdf() {
		String text = "BT /F1 24 Tf 72 720 Td (Sample) Tj ET", b = "%PDF-1.4\n", xref = "";
		String[] objs = {"/Type/Catalog/Pages 2 0 R", "/Type/Pages/Kids[3 0 R]/Count 1",
				"/Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R",
				"/Type/Font/Subtype/Type1/BaseFont/Helvetica", "/Length " + text.length() + ">>stream\n" + text + "\nendstream"};
		for (int i = 0; i < 5; i++) {
			xref += String.format("%010d 00000 n \n", b.length());
			b += (i + 1) + " 0 obj\n<<" + objs[i] + (i < 4 ? ">>" : "") + "\nendobj\n";
		}
		return (b + "xref\n0 6\n0000000000 65535 f \n" + xref + "trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n" + b.length()
				+ "\n%%EOF\n").getBytes(ISO_8859_1);
	}

	/** Text that is already JSON. */
	record J(String s) {
		public String toString() {
			return s;
		}
	}

	static J err(String msg) {
		return obj("result", 0, "msg", msg);
	}

	/** A JSON object from key, value pairs: strings are quoted, other values (numbers, J) written as they are. */
	static J obj(Object... kv) {
		StringJoiner j = new StringJoiner(",", "{", "}");
		for (int i = 0; i < kv.length; i += 2) j.add(q((String) kv[i]) + ":" + (kv[i + 1] instanceof String s ? q(s) : kv[i + 1]));
		return new J(j.toString());
	}

	static J arr(Stream<?> items) {
		return new J(items.map(String::valueOf).collect(Collectors.joining(",", "[", "]")));
	}

	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 32) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}

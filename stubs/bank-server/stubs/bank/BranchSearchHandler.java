/*
 * Stand-in for the bank web server's branch search (the app's branchMapGetDataURL), a part of the
 * bank server stand-in. GET ?distance=<metres>&map_x=<longitude x 1E6>&map_y=<latitude x 1E6>
 * &svc_type=0 (branches) | 1 (ATMs) answers, in EUC-KR, "S;<n>;" and for each of the n entries of
 * its branch list of that type within the distance of the point
 * "name;tel;address2;address;hours;x;y;" (x, y x 1E6, no point). Characters EUC-KR lacks go as
 * "&#<code>;". A request without those parameters gets 400.
 */
package stubs.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BranchSearchHandler implements HttpHandler {
	private static final Charset EUC_KR = Charset.forName("EUC-KR");
	private static final double EARTH_RADIUS_M = 6371000.0;

	/** Lines "svc_type;name;tel;address2;address;hours;longitude;latitude" (degrees). */
	private final List<String[]> branches = new ArrayList<String[]>();

	public BranchSearchHandler(File branchList) throws IOException {
		for (String line : Files.readAllLines(branchList.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				branches.add(line.split(";", -1));
			}
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		byte[] body;
		int status = 200;
		try {
			double distance = Double.parseDouble(q.get("distance"));
			double lng = Long.parseLong(q.get("map_x")) / 1E6;
			double lat = Long.parseLong(q.get("map_y")) / 1E6;
			String type = q.get("svc_type");
			StringBuilder sb = new StringBuilder();
			int n = 0;
			for (String[] b : branches) {
				double bLng = Double.parseDouble(b[6]);
				double bLat = Double.parseDouble(b[7]);
				if (b[0].equals(type) && metres(lat, lng, bLat, bLng) <= distance) {
					for (int i = 1; i <= 5; i++) {
						sb.append(b[i]).append(';');
					}
					sb.append(Math.round(bLng * 1E6)).append(';').append(Math.round(bLat * 1E6)).append(';');
					n++;
				}
			}
			body = escape("S;" + n + ";" + sb).getBytes(EUC_KR);
		} catch (RuntimeException e) {
			status = 400;
			body = ("bad request: " + e).getBytes(StandardCharsets.US_ASCII);
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=EUC-KR");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
	}

	/** Characters EUC-KR can't carry become numeric character references. */
	private static String escape(String s) {
		CharsetEncoder enc = EUC_KR.newEncoder();
		StringBuilder sb = new StringBuilder();
		s.codePoints().forEach(cp -> {
			String c = new String(Character.toChars(cp));
			if (enc.canEncode(c)) {
				sb.append(c);
			} else {
				sb.append("&#").append(cp).append(';');
			}
		});
		return sb.toString();
	}
}

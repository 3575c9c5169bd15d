/*
 * Stand-in for the promotion server behind download.ApiClient, which is not rebuilt: an HTTP server on
 * 127.0.0.1 (ephemeral port) answering both list calls at url() from a JSON file that holds an array of
 * apps in AppInfo's JSON form. An answer is the slice [offset, offset + count) of that array (offset 0
 * when not given), each app in it with hasMore 1 when more apps follow the slice, else 0. The app
 * finds it through its "server" setting in the "promotion" preferences.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionStandIn implements HttpHandler {
	private final File apps;
	private final HttpServer server;

	private PromotionStandIn(File apps) throws IOException {
		this.apps = apps;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/list", this);
		server.start();
	}

	public static PromotionStandIn start(File apps) throws IOException {
		return new PromotionStandIn(apps);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int offset = 0;
		int count = Integer.MAX_VALUE;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("offset="))
				offset = Integer.parseInt(pair.substring(7));
			else if (pair.startsWith("count="))
				count = Integer.parseInt(pair.substring(6));
		}
		byte[] body;
		try {
			JSONArray all = new JSONArray(new String(Files.readAllBytes(apps.toPath()), StandardCharsets.UTF_8));
			int end = (int) Math.min(all.length(), (long) offset + count);
			JSONArray slice = new JSONArray();
			for (int i = offset; i < end; i++) {
				JSONObject app = all.getJSONObject(i);
				app.put("hasMore", end < all.length() ? 1 : 0);
				slice.put(app);
			}
			body = slice.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

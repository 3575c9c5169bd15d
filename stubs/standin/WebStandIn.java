/*
 * Stand-in for the outside web hosts the app calls (recipe site, joke site, picture, update and promotion
 * hosts), which can't be reached here. An HTTP proxy on 127.0.0.1 that serves files from folders by host and
 * path: <root>/<host>/<path>, the first root that has the file; a path ending in "/" serves its index.html;
 * anything else answers 404. useAsProxy() points the JVM's http.proxyHost/http.proxyPort at it, which
 * HttpURLConnection, jsoup and Universal Image Loader honour.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class WebStandIn implements Runnable {
	private final File[] roots;
	private final ServerSocket server;

	private WebStandIn(File[] roots) throws IOException {
		this.roots = roots;
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	public static WebStandIn start(File... roots) throws IOException {
		WebStandIn web = new WebStandIn(roots);
		Thread thread = new Thread(web, "web-stand-in");
		thread.setDaemon(true);
		thread.start();
		return web;
	}

	public int port() {
		return server.getLocalPort();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.clearProperty("http.nonProxyHosts");
	}

	public void stop() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				});
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			String[] request = in.readLine().split(" ");
			String host = null;
			long from = 0;
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				String lower = line.toLowerCase();
				if (lower.startsWith("host:")) {
					host = line.substring(5).trim();
				} else if (lower.startsWith("range: bytes=")) {
					// Only the start of a Range header is read; the end and any further ranges are
					// ignored and the rest of the file is sent, where an HTTP server sends just
					// the asked bytes.
					from = Long.parseLong(line.substring(13, line.indexOf('-')).trim());
				}
			}
			URI uri = URI.create(request[1]);
			if (uri.getHost() != null) {
				host = uri.getHost();
			}
			host = host.replaceFirst(":\\d+$", "");
			String path = uri.getPath().endsWith("/") ? uri.getPath() + "index.html" : uri.getPath();
			File file = find(host, path);
			OutputStream out = socket.getOutputStream();
			if (file == null) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			} else {
				long length = file.length();
				// A start at or past the end is clamped, giving a 206 with an empty body, where an
				// HTTP server answers 416 Range Not Satisfiable.
				from = Math.min(from, length);
				String head = (from > 0 ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + (length - 1) + "/" + length + "\r\n"
						: "HTTP/1.1 200 OK\r\n") + "Content-Type: " + type(path) + "\r\nContent-Length: " + (length - from) + "\r\nConnection: close\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				if (!"HEAD".equals(request[0])) {
					byte[] body = new byte[(int) (length - from)];
					RandomAccessFile raf = new RandomAccessFile(file, "r");
					raf.seek(from);
					raf.readFully(body);
					raf.close();
					out.write(body);
				}
			}
			out.flush();
		} catch (Exception e) {
			// a broken request just closes the connection
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private File find(String host, String path) {
		for (File root : roots) {
			File file = new File(new File(root, host), path);
			if (file.isFile()) {
				return file;
			}
		}
		return null;
	}

	private static String type(String path) {
		if (path.endsWith(".html") || path.endsWith(".htm")) return "text/html";
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
		if (path.endsWith(".json")) return "application/json";
		if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}
}

// Stand-in for the vendor's download site: an HTTP proxy on loopback that answers each request
// for the vendor's addresses (http://downloads.vendor.example/..., http://www.vendor.example/...)
// with the file of the same path in its folder, or 404, and passes any other address on to its
// own server, as a proxy does. The program reaches it as its proxy (vj.proxy), the DocumentViewer
// stand-in through its DocumentViewer.properties.
// Start: java -cp EstimatorVJ.jar standin.WebServer [port] [folder]
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class WebServer {
	public static HttpServer Start(int port, File folder) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			int status;
			byte[] body;
			String type;
			if (uri.getHost() != null && !uri.getHost().endsWith("vendor.example")) {
				HttpURLConnection cnx = (HttpURLConnection) uri.toURL().openConnection(Proxy.NO_PROXY);
				status = cnx.getResponseCode();
				type = cnx.getContentType();
				InputStream in = status < 400 ? cnx.getInputStream() : cnx.getErrorStream();
				body = in == null ? new byte[0] : in.readAllBytes();
			} else {
				File f = new File(folder, uri.getPath());
				boolean found = f.isFile() && f.getCanonicalPath().startsWith(folder.getCanonicalPath());
				status = found ? 200 : 404;
				type = URLConnection.guessContentTypeFromName(f.getName());
				body = found ? Files.readAllBytes(f.toPath()) : "Not found".getBytes();
			}
			if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		Start(port, new File(args.length > 1 ? args[1] : "downloads"));
		System.out.println("Download site stand-in on 127.0.0.1:" + port);
	}
}

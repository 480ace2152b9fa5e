// Stand-in for the vendor's download site: an HTTP proxy on loopback that answers each request
// for the vendor's addresses (http://downloads.vendor.example/...) with the file of the same path
// in its folder, and anything else with 404. The program reaches it as its proxy (vj.proxy).
// Start: java -cp EstimatorVJ.jar standin.WebServer [port] [folder]
package standin;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class WebServer {
	public static HttpServer Start(int port, File folder) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			File f = new File(folder, exchange.getRequestURI().getPath());
			boolean found = f.isFile() && f.getCanonicalPath().startsWith(folder.getCanonicalPath());
			byte[] body = found ? Files.readAllBytes(f.toPath()) : "Not found".getBytes();
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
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

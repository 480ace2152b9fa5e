// Stand-in for the vendor's account server (sign-in, licences, metering) and website: a small
// HTTP server on loopback. It answers the availability check and the website check, and refuses
// every request the program sends through Utilities.DoIt: a query gets no rows, a change is
// answered FALSE, and no version is offered; each request is kept in requests. It also stands
// in for the log server: what is posted to /Log is answered and its tab kept in logs.
// Start: java -cp EstimatorVJ.jar standin.AccountServer [port]
package standin;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class AccountServer {
	public static final java.util.List<String> logs = new java.util.concurrent.CopyOnWriteArrayList<String>();
	public static final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();

	public static HttpServer Start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String reply = "OK";
			if (exchange.getRequestURI().getPath().endsWith("/Log")) logs.add(String.valueOf(exchange.getRequestHeaders().getFirst("theTab")));
			if (exchange.getRequestMethod().equals("POST")) {
				InputStream in = exchange.getRequestBody();
				String request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				requests.add(request);
				String code = request.split("\n", 2)[0];
				reply = code.equals("24") ? "FALSE" : "";
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Start(port);
		System.out.println("Account server stand-in on http://127.0.0.1:" + port + "/");
	}
}

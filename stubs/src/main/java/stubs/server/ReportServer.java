/*
 * Stand-in for the crash-report server that ReportConfig.reportUrl names: a small HTTP server on
 * 127.0.0.1 that takes the form POSTs of com.dormeria.ReportSender (fields "data" and
 * "project_id"), prints each report and keeps it as a file in the given folder.
 * Usage: java -cp target/classes stubs.server.ReportServer [port] [folder]
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class ReportServer
{
	public static HttpServer start(int port, final File folder) throws Exception
	{
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String data = "";
			for (String field : body.split("&"))
				if (field.startsWith("data="))
					data = URLDecoder.decode(field.substring(5), "UTF-8");
			File report = new File(folder, System.nanoTime() + ".report");
			try (FileOutputStream out = new FileOutputStream(report))
			{
				out.write(data.getBytes(StandardCharsets.UTF_8));
			}
			System.out.println("Report received (" + report + "):\n" + data);
			exchange.sendResponseHeaders(data.length() == 0 ? HttpURLConnection.HTTP_BAD_REQUEST : HttpURLConnection.HTTP_OK, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		File folder = new File(args.length > 1 ? args[1] : "target/reports");
		HttpServer server = start(port, folder);
		System.out.println("Report server on http://127.0.0.1:" + server.getAddress().getPort() + "/report, keeping reports in " + folder);
	}
}

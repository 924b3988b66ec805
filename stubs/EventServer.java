// Stand-in for the event server: answers EventWorker's fetch requests with the events of a file.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Run as java stubs/EventServer.java PORT EVENTS_FILE. Each line of the file is id,Name,time
 * (time as yyyy-MM-dd HH:mm:ss); the file is read again on every request.
 */
public class EventServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/elecroc/evententry.aspx", exchange -> {
			String act = null;
			int eventID = 0;
			String query = exchange.getRequestURI().getQuery();
			for (String pair : (query == null ? "" : query).split("&")) {
				String[] keyValue = pair.split("=", 2);
				if (keyValue[0].equals("act"))
					act = keyValue[1];
				else if (keyValue[0].equals("EventID"))
					eventID = Integer.parseInt(keyValue[1]);
			}
			if (!"fetch".equals(act)) {
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				return;
			}
			StringBuilder answer = new StringBuilder("<Response><EventList>");
			for (String line : Files.readAllLines(Paths.get(args[1]))) {
				String[] fields = line.split(",", 3);
				if (fields.length == 3 && Integer.parseInt(fields[0].trim()) >= eventID)
					answer.append("<Event Name=\"" + fields[1].trim() + "\"><id>" + fields[0].trim() + "</id><time>"
							+ fields[2].trim() + "</time></Event>");
			}
			byte[] body = answer.append("</EventList></Response>").toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}

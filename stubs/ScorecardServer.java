// Stand-in for the game's global scorecard server, which can't be had here: Java's own HTTP server on
// localhost, the port as its argument. It keeps the names and scores submitted to it (POST "score name")
// and answers every request with the best six, in the order and with the delimiters that the game's
// GreyhoundCanvas.loadScores reads, then '$' and a status text.
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ScorecardServer
{
	record Entry(String name, int score)
	{
	}

	public static void main(String[] args) throws Exception
	{
		List<Entry> table = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange ->
		{
			StringBuilder answer = new StringBuilder();
			synchronized (table)
			{
				String status = table.size() + " scores on the board";
				if ("POST".equals(exchange.getRequestMethod()))
				{
					String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
					int space = body.indexOf(' ');
					Entry entry = new Entry(body.substring(space + 1), Integer.parseInt(body.substring(0, space)));
					table.add(entry);
					table.sort(Comparator.comparingInt(Entry::score).reversed());
					status = entry.name() + " ranks " + (table.indexOf(entry) + 1) + " of " + table.size();
				}
				// name i is ended by the delimiter at 2i, its score by the one at 2i + 1
				String delimiters = "@/*~^()!#%&$";
				for (int i = 0; i < 6; i++)
				{
					Entry entry = i < table.size() ? table.get(i) : new Entry("", 0);
					answer.append(entry.name()).append(delimiters.charAt(2 * i)).append(entry.score()).append(delimiters.charAt(2 * i + 1));
				}
				answer.append(status);
			}
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}
}

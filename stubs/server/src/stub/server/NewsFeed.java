// Stand-in for an app's news feed (an RSS 2.0 document), for runs and tests. Not vendor code.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Serves {@code news.rss} of the data dir at {@code /news/rss}, with "{base}" replaced by the
 * server's address (so its picture links point at the server's images); 404 without the file,
 * 503 while the server is down.
 */
final class NewsFeed
{
	static final String PATH = "/news/rss";

	private final Path file;
	private final BooleanSupplier down;

	NewsFeed(Path dataDir, BooleanSupplier down)
	{
		this.file = dataDir.resolve("news.rss");
		this.down = down;
	}

	void register(HttpServer http)
	{
		http.createContext(PATH, this::serve);
	}

	private void serve(HttpExchange ex) throws IOException
	{
		try (ex) {
			int status;
			byte[] body;
			if (down.getAsBoolean()) {
				status = 503;
				body = "backend down".getBytes(StandardCharsets.UTF_8);
			}
			else if (!Files.isRegularFile(file)) {
				status = 404;
				body = ("no " + file.getFileName()).getBytes(StandardCharsets.UTF_8);
			}
			else {
				status = 200;
				String base = "http://" + ex.getRequestHeaders().getFirst("Host");
				body = Files.readString(file, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
			}
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}

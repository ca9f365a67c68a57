/*
 * Stand-in for the quotes server (quotes.rest), which can't be reached here: a small HTTP server
 * on 127.0.0.1 serving /qod/categories.json and /qod.json?category=KEY from its own few quotes.
 * The app keeps its URLs; useAsProxy() points the JVM's standard proxy settings at this server.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class QuotesServer {

    private static final Map<String, String> CATEGORIES = new LinkedHashMap<>();
    private static final Map<String, String[][]> QUOTES = new LinkedHashMap<>();

    static {
        category("inspire", "Inspiring Quote of the day",
                "The best way out is always through.", "Robert Frost",
                "What we think, we become.", "Buddha");
        category("management", "Management Quote of the day",
                "Well done is better than well said.", "Benjamin Franklin",
                "Plans are nothing; planning is everything.", "Dwight D. Eisenhower");
        category("sports", "Sports Quote of the day",
                "It is not the mountain we conquer, but ourselves.", "Edmund Hillary",
                "Champions keep playing until they get it right.", "Billie Jean King");
        category("life", "Quote of the day about life",
                "Life is really simple, but we insist on making it complicated.", "Confucius",
                "In three words I can sum up everything I've learned about life: it goes on.", "Robert Frost");
        category("funny", "Funny Quote of the day",
                "I can resist everything except temptation.", "Oscar Wilde",
                "The trouble with having an open mind is that people will insist on putting things in it.", "Terry Pratchett");
        category("love", "Quote of the day about Love",
                "Love all, trust a few, do wrong to none.", "William Shakespeare",
                "Where there is love there is life.", "Mahatma Gandhi");
        category("art", "Art quote of the day ",
                "Every artist was first an amateur.", "Ralph Waldo Emerson",
                "Art is not what you see, but what you make others see.", "Edgar Degas");
        category("students", "Quote of the day for students",
                "Education is not the filling of a pail, but the lighting of a fire.", "W. B. Yeats",
                "Learning never exhausts the mind.", "Leonardo da Vinci");
    }

    private static void category(String key, String title, String... quoteAndAuthor) {
        CATEGORIES.put(key, title);
        String[][] quotes = new String[quoteAndAuthor.length / 2][];
        for (int i = 0; i < quotes.length; i++) {
            quotes[i] = new String[]{quoteAndAuthor[2 * i], quoteAndAuthor[2 * i + 1]};
        }
        QUOTES.put(key, quotes);
    }

    private static QuotesServer running;
    private final HttpServer server;

    /** The one server of this JVM, started on a free port at the first call. */
    public static synchronized QuotesServer startOnce() throws IOException {
        if (running == null) {
            running = new QuotesServer();
        }
        return running;
    }

    private QuotesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/qod/categories.json", exchange -> {
            Map<String, Object> contents = Collections.singletonMap("categories", CATEGORIES);
            answer(exchange, 200, body(CATEGORIES.size(), contents));
        });
        // Requests are never refused for their number, whereas quotes.rest limits unauthenticated
        // calls per hour and answers 429 beyond that.
        server.createContext("/qod.json", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String key = query != null && query.startsWith("category=") ? query.substring(9) : "";
            String[][] quotes = QUOTES.get(key);
            if (quotes == null) {
                answer(exchange, 400, new Gson().toJson(Collections.singletonMap("error",
                        Collections.singletonMap("message", "Unknown category " + key))));
                return;
            }
            LocalDate today = LocalDate.now();
            String[] quote = quotes[(int) (today.toEpochDay() % quotes.length)];
            // Each quote holds only quote, author, date and category; quotes.rest also sends
            // fields such as id, title and tags.
            Map<String, String> qod = new LinkedHashMap<>();
            qod.put("quote", quote[0]);
            qod.put("author", quote[1]);
            qod.put("date", today.format(DateTimeFormatter.ofPattern("d/M/yyyy")));
            qod.put("category", key);
            answer(exchange, 200, body(1, Collections.singletonMap("quotes", Collections.singletonList(qod))));
        });
        server.start();
    }

    private static String body(int total, Map<String, Object> contents) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", Collections.singletonMap("total", total));
        body.put("contents", contents);
        return new Gson().toJson(body);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JVM's standard proxy settings, pointed at this server: the app's own URLs reach it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}

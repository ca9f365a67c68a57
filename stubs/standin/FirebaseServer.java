/*
 * Stand-in for the Firebase database server, which can't be reached here: a small WebSocket server
 * over TLS on 127.0.0.1:443 speaking what the legacy client (com.firebase 2.5.2) speaks. It keeps
 * one tree of maps: a put stores its value, a listen gets the data at its path and every later
 * change under it. The client finds it by JVM settings only: jdk.net.hosts.file (stubs/hosts) and
 * the trust store (target/standin.p12, which also holds this server's key).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FirebaseServer extends WebSocketServer {

    public static final String HOST = "quotes-db.firebaseio.example";

    private static FirebaseServer running;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<WebSocket, Set<String>> listens = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private Object tree;

    /** The one server of this JVM (the client is static and backs off when it can't connect). */
    public static synchronized FirebaseServer startOnce() throws Exception {
        if (running == null) {
            running = new FirebaseServer();
            running.start();
            running.started.await();
        }
        return running;
    }

    private FirebaseServer() throws Exception {
        super(new InetSocketAddress("127.0.0.1", 443));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        setReuseAddr(true);
    }

    /** The value at path: a map for an inner node, null where nothing is stored. */
    public synchronized Object get(String path) {
        Object node = tree;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Stores value at path (null removes it) and sends the new data to each listen it touches. */
    public synchronized void put(String path, Object value) {
        List<String> keys = keys(path);
        tree = with(tree, keys, 0, value);
        for (Map.Entry<WebSocket, Set<String>> connection : listens.entrySet()) {
            for (String listen : connection.getValue()) {
                List<String> listenKeys = keys(listen);
                int common = Math.min(keys.size(), listenKeys.size());
                if (keys.subList(0, common).equals(listenKeys.subList(0, common))) {
                    sendData(connection.getKey(), listen);
                }
            }
        }
    }

    private static Object with(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size()) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = with(map.get(keys.get(i)), keys, i + 1, value);
        if (child == null) {
            map.remove(keys.get(i));
        } else {
            map.put(keys.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    private void sendData(WebSocket connection, String path) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("p", path);
        body.put("d", get(path));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("a", "d");
        data.put("b", body);
        send(connection, "d", data);
    }

    private void send(WebSocket connection, String type, Object data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("t", type);
        message.put("d", data);
        connection.send(gson.toJson(message));
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket connection, ClientHandshake handshake) {
        listens.put(connection, new HashSet<String>());
        Map<String, Object> hello = new LinkedHashMap<>();
        hello.put("ts", System.currentTimeMillis());
        hello.put("v", "5");
        hello.put("h", HOST);
        hello.put("s", "standin-" + listens.size());
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("t", "h");
        control.put("d", hello);
        send(connection, "c", control);
    }

    @Override
    public synchronized void onMessage(WebSocket connection, String text) {
        if (!text.startsWith("{")) {
            return; // a keep-alive, or a count of the frames that follow
        }
        Map<?, ?> message = gson.fromJson(text, Map.class);
        if (!"d".equals(message.get("t"))) {
            return;
        }
        Map<?, ?> request = (Map<?, ?>) message.get("d");
        Map<?, ?> body = (Map<?, ?>) request.get("b");
        String path = body == null ? null : (String) body.get("p");
        Object answer = "";
        // Only listen, unlisten and put change anything here; any other action, such as a merge
        // ("m") or an auth request, is answered "ok" without effect, unlike the Firebase server,
        // which applies merges and checks credentials.
        switch (String.valueOf(request.get("a"))) {
            case "q":
                // Any query parameters on the listen are ignored and the whole value at the path
                // is sent, where the Firebase server would apply ordering and limits.
                listens.get(connection).add(path);
                sendData(connection, path);
                answer = Collections.emptyMap();
                break;
            case "n":
                listens.get(connection).remove(path);
                break;
            case "p":
                // The write always succeeds, whereas the Firebase server checks it against the
                // database's security rules and can refuse it.
                put(path, body.get("d"));
                break;
            default:
                break;
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("s", "ok");
        status.put("d", answer);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("r", ((Number) request.get("r")).longValue());
        reply.put("b", status);
        send(connection, "d", reply);
    }

    @Override
    public synchronized void onClose(WebSocket connection, int code, String reason, boolean remote) {
        listens.remove(connection);
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        e.printStackTrace();
        started.countDown(); // a server that failed to start no longer keeps start() waiting
    }
}

package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in servers, not the real services: one plain-HTTP server on 127.0.0.1 that plays the
 * ID service, the game server, the pay server and the PayPlus gateway for runs and tests. Each
 * service keeps its own state and computes its answers from the requests; see README.
 * Start: {@code java -cp target/classes standin.StandInServers [port]}.
 */
public class StandInServers {

  /** One stand-in service: registers its paths on the shared server. */
  public interface Service {
    void register(StandInServers servers);
  }

  public final HttpServer server;
  /** e.g. http://127.0.0.1:8123/ */
  public final String baseUrl;
  private final Map<Class<?>, Service> services = new LinkedHashMap<Class<?>, Service>();

  private StandInServers(HttpServer server) {
    this.server = server;
    this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /** Starts every stand-in service on 127.0.0.1:port (0 = any free port). */
  public static StandInServers start(int port) throws IOException {
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.setExecutor(Executors.newCachedThreadPool());
    StandInServers servers = new StandInServers(http);
    for (Service service : new Service[] {
        // each area's stand-in service is listed here
        new IdService(),
        new QrLoginService(),
        new GameServer(),
        new PayServer(),
        new PayPlusGateway(),
    }) {
      servers.services.put(service.getClass(), service);
      service.register(servers);
    }
    http.start();
    return servers;
  }

  public void stop() {
    server.stop(0);
  }

  @SuppressWarnings("unchecked")
  public <T extends Service> T get(Class<T> type) {
    return (T) services.get(type);
  }

  /** Query string and form body parameters of a request (JSON bodies are left to the service). */
  public static Map<String, String> params(HttpExchange exchange, String body) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    parseForm(exchange.getRequestURI().getRawQuery(), params);
    String type = exchange.getRequestHeaders().getFirst("Content-Type");
    if (body != null && (type == null || type.contains("form"))) {
      parseForm(body, params);
    }
    return params;
  }

  public static void parseForm(String text, Map<String, String> into) {
    if (text == null || text.isEmpty()) {
      return;
    }
    for (String pair : text.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      try {
        into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
      } catch (Exception e) {
        into.put(key, value);
      }
    }
  }

  public static String readBody(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  public static void send(HttpExchange exchange, int status, String contentType, byte[] body)
      throws IOException {
    exchange.getResponseHeaders().set("Content-Type", contentType);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  public static void send(HttpExchange exchange, int status, String contentType, String body)
      throws IOException {
    send(exchange, status, contentType + ";charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
  }

  public static void main(String[] args) throws Exception {
    StandInServers servers = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("stand-in servers at " + servers.baseUrl);
  }
}

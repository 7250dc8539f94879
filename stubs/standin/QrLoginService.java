package standin;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the ID service's QR web login, not the real service. A web page asks for a login
 * code ({@link #newWebLoginCode}) and shows it as a QR code; the phone sends it with the user's
 * ticket (authen/1.2/loginByQRCode: the code waits for the user's answer, "pending"), then
 * approves or refuses it (authen/1.2/confirmLoginByQRCode, confirm=y|n: "approved"/"refused").
 * Tickets are checked against the stand-in ID service ({@link IdService}).
 */
public class QrLoginService implements StandInServers.Service {
  public static final String WAITING = "waiting";
  public static final String PENDING = "pending";
  public static final String APPROVED = "approved";
  public static final String REFUSED = "refused";

  private final Map<String, String> states = new ConcurrentHashMap<String, String>();
  private final Map<String, String> scannedBy = new ConcurrentHashMap<String, String>();
  private StandInServers servers;

  @Override
  public void register(StandInServers servers) {
    this.servers = servers;
    servers.server.createContext("/authen/1.2/loginByQRCode", this::scan);
    servers.server.createContext("/authen/1.2/confirmLoginByQRCode", this::confirm);
  }

  /** A new web-login code, as the web page would show it in its QR code. */
  public String newWebLoginCode() {
    String code = "weblogin:" + UUID.randomUUID().toString().replace("-", "");
    states.put(code, WAITING);
    return code;
  }

  /** waiting, pending, approved, refused; null for a code this service never issued. */
  public String state(String code) {
    return states.get(code);
  }

  /** The user who scanned the code, or null. */
  public String scannedBy(String code) {
    return scannedBy.get(code);
  }

  private synchronized void scan(HttpExchange exchange) throws IOException {
    Map<String, String> params = StandInServers.params(exchange, StandInServers.readBody(exchange));
    String code = params.get("values");
    String user = servers.get(IdService.class).userOfTgt(params.get("lpsutgt"));
    String state = code == null ? null : states.get(code);
    if (user == null) {
      error(exchange, 401, "USS-0120");
    } else if (WAITING.equals(state) || (PENDING.equals(state) && user.equals(scannedBy.get(code)))) {
      states.put(code, PENDING);
      scannedBy.put(code, user);
      StandInServers.send(exchange, 200, "application/xml", "");
    } else {
      error(exchange, 400, "USS-0233");
    }
  }

  private synchronized void confirm(HttpExchange exchange) throws IOException {
    Map<String, String> params = StandInServers.params(exchange, StandInServers.readBody(exchange));
    String code = params.get("values");
    String answer = params.get("confirm");
    String user = servers.get(IdService.class).userOfTgt(params.get("lpsutgt"));
    if (user == null) {
      error(exchange, 401, "USS-0120");
    } else if (code == null || !PENDING.equals(states.get(code)) || !user.equals(scannedBy.get(code))
        || !("y".equals(answer) || "n".equals(answer))) {
      error(exchange, 400, "USS-0233");
    } else {
      states.put(code, "y".equals(answer) ? APPROVED : REFUSED);
      StandInServers.send(exchange, 200, "application/xml", "");
    }
  }

  private static void error(HttpExchange exchange, int status, String code) throws IOException {
    StandInServers.send(exchange, status, "application/xml", "<Error><Code>" + code + "</Code></Error>");
  }
}

package standin;

import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in PayPlus gateway, not the real payment gateway. v1/pay/trade opens a trade for the
 * charge order (outOrderId) and answers per product code: an H5 pay page URL on this server
 * (ALI_MB, WX_MB and the deduct codes), a QR text (ALI_SC, WX_SC, COLLECT_*), or the accepted
 * card (SZF, card number and password lengths checked against the card type);
 * v1/config/szf/recharge gives the phone-card face values per card type; v1/pay/query and
 * v1/pay/rescission answer for a trade. Requests signed with a key other than the pay server's
 * merchant key are refused (code 400001). Trades stay unpaid: only a test's own call
 * ({@link #markPaid}) marks one paid. Replies are plain JSON.
 */
public class PayPlusGateway implements StandInServers.Service {

  public static final String OK = "100000";

  public final Map<String, Map<String, String>> trades = new LinkedHashMap<String, Map<String, String>>();
  public final Set<String> paid = new HashSet<String>();
  public final Set<String> rescinded = new HashSet<String>();
  /** Face values in yuan per card type ("0" mobile, "1" unicom, "2" telecom). */
  public final Map<String, List<String>> cardDenominations = new LinkedHashMap<String, List<String>>();
  private StandInServers servers;

  public PayPlusGateway() {
    setCardDenominations("0", "10", "30", "50", "100");
    setCardDenominations("1", "20", "30", "50");
    setCardDenominations("2", "50", "100");
  }

  public synchronized void setCardDenominations(String cardType, String... yuan) {
    List<String> list = new ArrayList<String>();
    for (String value : yuan) {
      list.add(value);
    }
    cardDenominations.put(cardType, list);
  }

  /** A test's own call: the trade for this charge order counts as paid. */
  public synchronized void markPaid(String outOrderId) {
    paid.add(outOrderId);
  }

  public synchronized boolean isPaid(String outOrderId) {
    return paid.contains(outOrderId) && !rescinded.contains(outOrderId);
  }

  public synchronized Map<String, String> trade(String outOrderId) {
    return trades.get(outOrderId);
  }

  @Override
  public void register(StandInServers servers) {
    this.servers = servers;
    servers.server.createContext("/v1/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) {
        try {
          String path = exchange.getRequestURI().getPath();
          if (path.startsWith("/v1/page/")) {
            String id = path.substring("/v1/page/".length());
            StandInServers.send(exchange, 200, "text/html", "<html><body><p>Pay order " + id
                + " (" + (isPaid(id) ? "paid" : "unpaid") + ")</p></body></html>");
            return;
          }
          Map<String, String> params = PayServer.params(exchange);
          StandInServers.send(exchange, 200, "application/json", answer(path, params).toString());
        } catch (Exception e) {
          try {
            StandInServers.send(exchange, 500, "text/plain", String.valueOf(e));
          } catch (Exception ignored) {
            // the client went away
          }
        }
      }
    });
  }

  private boolean signedByMerchant(Map<String, String> params) {
    String sign = params.get("sign");
    StringBuilder content = new StringBuilder();
    for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
      if (!"sign".equals(entry.getKey()) && !entry.getValue().isEmpty()) {
        content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
            .append(entry.getValue());
      }
    }
    try {
      Signature verifier = Signature.getInstance("SHA256withRSA");
      verifier.initVerify(servers.get(PayServer.class).merchantPublicKey());
      verifier.update(content.toString().getBytes("UTF-8"));
      return sign != null && verifier.verify(Base64.getDecoder().decode(sign));
    } catch (Exception e) {
      return false;
    }
  }

  private synchronized JSONObject answer(String path, Map<String, String> params) throws Exception {
    JSONObject reply = new JSONObject().put("code", OK).put("msg", "ok");
    if (!signedByMerchant(params)) {
      return reply.put("code", "400001").put("msg", "bad signature");
    }
    if (path.equals("/v1/config/szf/recharge")) {
      JSONArray list = new JSONArray();
      for (Map.Entry<String, List<String>> entry : cardDenominations.entrySet()) {
        list.put(new JSONObject().put("cardTypeCombine", entry.getKey())
            .put("denomination", new JSONArray(entry.getValue())));
      }
      return reply.put("data", list);
    }
    String outOrderId = params.get("outOrderId");
    if (outOrderId == null || outOrderId.isEmpty()) {
      return reply.put("code", "400002").put("msg", "outOrderId missing");
    }
    if (path.equals("/v1/pay/trade")) {
      String code = String.valueOf(params.get("productCode"));
      if (PayServer.parse(params.get("payFee")) <= 0) {
        return reply.put("code", "400003").put("msg", "payFee invalid");
      }
      String data;
      if (code.equals("ALI_SC") || code.equals("WX_SC") || code.startsWith("COLLECT")
          || code.endsWith("DK_SC")) {
        data = "payplus://qr/" + code + "/" + outOrderId;
      } else if (code.equals("SZF")) {
        String error = checkCard(params);
        if (error != null) {
          return reply.put("code", "400004").put("msg", error);
        }
        data = "card accepted";
      } else if (code.equals("ALI_MB") || code.equals("WX_MB") || code.endsWith("DK_MB")) {
        data = servers.baseUrl + "v1/page/" + outOrderId;
      } else {
        return reply.put("code", "400005").put("msg", "unknown productCode " + code);
      }
      trades.put(outOrderId, new LinkedHashMap<String, String>(params));
      return reply.put("data", data);
    }
    if (!trades.containsKey(outOrderId)) {
      return reply.put("code", "400006").put("msg", "no such trade");
    }
    if (path.equals("/v1/pay/query")) {
      return isPaid(outOrderId) ? reply.put("msg", "paid") : reply.put("code", "200001").put("msg", "unpaid");
    }
    if (path.equals("/v1/pay/rescission")) {
      rescinded.add(outOrderId);
      return reply.put("msg", "rescinded");
    }
    return reply.put("code", "404").put("msg", "unknown path " + path);
  }

  /** The card's number and password lengths must fit its type; the fee must be a face value. */
  private String checkCard(Map<String, String> params) {
    String type = params.get("cardType");
    int number = String.valueOf(params.get("cardNumber")).length();
    int password = String.valueOf(params.get("cardPassword")).length();
    boolean fits = "0".equals(type) ? (number == 16 && (password == 17 || password == 21))
        || (number == 17 && password == 18) || (number == 10 && password == 8)
        : "1".equals(type) ? number == 15 && password == 19
        : "2".equals(type) && number == 19 && password == 18;
    List<String> values = cardDenominations.get(type);
    int fee = PayServer.parse(params.get("payFee"));
    if (!fits) {
      return "card number or password invalid";
    }
    if (values == null || fee % 100 != 0 || !values.contains(String.valueOf(fee / 100))) {
      return "face value not offered";
    }
    return null;
  }
}

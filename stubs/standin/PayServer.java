package standin;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in pay server (cashier), not the real billing service. Paths under /cashier/:
 * initForApp (goods, pay channels, the PayPlus merchant with a key pair made at start),
 * initForUser (balance and vouchers), checkBalance (spending limit), chargeChooseVoucher (a
 * charge order for the part a channel must pay), payChooseVoucher (the purchase from balance and
 * voucher) and queryOrder (a charge order's state). It keeps goods, users, vouchers and orders,
 * and answers unpaid: balances are 0 unless a test sets them, a purchase fails with 106 (balance
 * too low) and a charge stays unpaid, until a test's own call ({@link #markPaid}) marks the
 * game's order paid, or the PayPlus stand-in's trade for the charge was marked paid. Users are
 * told apart by the session token (authName), mapped as the game server maps it. Replies are
 * plain JSON; requests may be forms or JSON under "body".
 */
public class PayServer implements StandInServers.Service {

  /** One charge order: the game order it belongs to, what a channel must pay. */
  public static class Charge {
    public String cpOrderId;
    public String chargeOrderId;
    public String transId;
    public String user;
    public int amount;
    public String payType;
  }

  /** As a user or order: the setting holds for every user (or order) without its own. */
  public static final String ANY = "*";
  public final Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
  public final Map<String, List<JSONObject>> vouchers = new HashMap<String, List<JSONObject>>();
  public final Map<String, Integer> balances = new HashMap<String, Integer>();
  public final Map<String, Integer> limits = new HashMap<String, Integer>();
  public final Map<String, Charge> charges = new LinkedHashMap<String, Charge>();
  public final Set<String> paidOrders = new HashSet<String>();
  public final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
  public final String merchantId = "mch-standin";
  public final KeyPair merchantKeys;
  private final AtomicLong ids = new AtomicLong(1000);
  private StandInServers servers;

  public PayServer() {
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(1024);
      merchantKeys = generator.generateKeyPair();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    addGoods("1", "Gold pack", 600, 1);
    addGoods("2", "Gem", 100, 0);
  }

  public PublicKey merchantPublicKey() {
    return merchantKeys.getPublic();
  }

  /** feeType 1: bought once, at the game's price; others: the server's price per unit. */
  public synchronized void addGoods(String feeId, String name, int priceFen, int feeType) {
    try {
      goods.put(feeId, new JSONObject().put("feeID", feeId).put("feeName", name)
          .put("price", priceFen).put("feeType", feeType).put("feeTip", ""));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public synchronized void setBalance(String user, int fen) {
    balances.put(user, fen);
  }

  /** Spending limit of a user in fen: a check for more answers overLimit 1. */
  public synchronized void setSpendingLimit(String user, int fen) {
    limits.put(user, fen);
  }

  public synchronized JSONObject addVoucher(String user, int availableFen, boolean limited)
      throws Exception {
    JSONObject voucher = new JSONObject();
    voucher.put("chargeOrderId", "v" + ids.incrementAndGet()).put("amount", availableFen)
        .put("availableAmount", availableFen).put("vCurrencyCouponsName", "Voucher " + availableFen)
        .put("expireDate", "2099-12-31").put("vbIsLimit", limited)
        .put("vbLimitDesc", limited ? "other games only" : "all games");
    List<JSONObject> list = vouchers.get(user);
    if (list == null) {
      list = new ArrayList<JSONObject>();
      vouchers.put(user, list);
    }
    list.add(voucher);
    return voucher;
  }

  /** Makes a voucher a full-reduction one, usable from an order of full (shown as is, e.g. "10"). */
  public synchronized void setFullReduct(JSONObject voucher, String full) throws Exception {
    voucher.put("fullReduct", "1").put("fullReductInfo_full", full);
  }

  /** A test's own call: the game's order (its exorderno) counts as paid from now on. */
  public synchronized void markPaid(String cpOrderId) {
    paidOrders.add(cpOrderId);
  }

  public synchronized Charge charge(String chargeOrderId) {
    return charges.get(chargeOrderId);
  }

  /** The charges made for a game order, in order. */
  public synchronized List<Charge> chargesOf(String cpOrderId) {
    List<Charge> list = new ArrayList<Charge>();
    for (Charge charge : charges.values()) {
      if (charge.cpOrderId.equals(cpOrderId)) {
        list.add(charge);
      }
    }
    return list;
  }

  @Override
  public void register(StandInServers servers) {
    this.servers = servers;
    servers.server.createContext("/cashier/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        try {
          Map<String, String> params = params(exchange);
          String path = exchange.getRequestURI().getPath().substring("/cashier/".length());
          synchronized (PayServer.this) {
            Map<String, String> seen = new LinkedHashMap<String, String>(params);
            seen.put("path", path);
            requests.add(seen);
          }
          StandInServers.send(exchange, 200, "application/json", answer(path, params).toString());
        } catch (Exception e) {
          StandInServers.send(exchange, 500, "text/plain", String.valueOf(e));
        }
      }
    });
  }

  /** Form and query parameters, or the fields of a JSON body (under "body" if there is one). */
  static Map<String, String> params(HttpExchange exchange) throws Exception {
    String body = StandInServers.readBody(exchange);
    Map<String, String> params = StandInServers.params(exchange, body);
    if (!body.trim().startsWith("{")) {
      StandInServers.parseForm(body, params);
    } else {
      JSONObject json = new JSONObject(body);
      JSONObject fields = json.optJSONObject("body") != null ? json.getJSONObject("body") : json;
      for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
        String key = keys.next();
        params.put(key, fields.get(key).toString());
      }
    }
    return params;
  }

  private String user(Map<String, String> params) {
    return servers.get(GameServer.class).accountOf.account(params.get("authName"));
  }

  static String cpOrderId(String value) {
    return value == null ? "" : value.contains("@@") ? value.substring(0, value.lastIndexOf("@@")) : value;
  }

  private synchronized JSONObject answer(String path, Map<String, String> params)
      throws Exception {
    JSONObject reply = new JSONObject().put("resultCode", 0);
    JSONObject body = new JSONObject();
    reply.put("body", body);
    if (path.equals("initForApp")) {
      String appId = params.get("appID");
      body.put("appName", "app " + appId).put("configVer", "1.0").put("paymentTip", "");
      body.put("channel", new JSONObject().put("appId", "payplus-" + appId).put("merchantId", merchantId)
          .put("notifyUrl", servers.baseUrl + "cashier/notify")
          .put("privateKey", Base64.getEncoder().encodeToString(merchantKeys.getPrivate().getEncoded())));
      body.put("goodsList", new JSONArray(goods.values()));
      body.put("channelList", channels(40, 42, 45, 47, 51));
      body.put("channelListOther", channels(42, 47, 51));
      return reply;
    }
    if (path.equals("queryOrder")) {
      Charge charge = null;
      for (Charge c : charges.values()) {
        if (c.transId.equals(params.get("transID"))) {
          charge = c;
        }
      }
      if (charge == null) {
        return reply.put("resultCode", 998).put("errorMsg", "no such order").put("body", body.put("orderStatus", 2));
      }
      return reply.put("body", body.put("orderStatus", paid(charge) ? 1 : 0).put("charge", charge.amount)
          .put("balance", balance(charge.user)));
    }
    String user = user(params);
    if (user == null) {
      return reply.put("resultCode", 500).put("errorMsg", "invalid token").put("body", JSONObject.NULL);
    }
    int balance = balance(user);
    if (path.equals("initForUser")) {
      body.put("userInfo", new JSONObject().put("userID", user).put("balance", balance).put("userType", 1)
          .put("isActive", 1));
      List<JSONObject> own = vouchers.containsKey(user) ? vouchers.get(user) : vouchers.get(ANY);
      body.put("voucher", own != null ? new JSONArray(own) : new JSONArray());
      body.put("appId", params.get("appID"));
    } else if (path.equals("checkBalance")) {
      int price = parse(params.get("goodsPrice"));
      Integer limit = limits.containsKey(user) ? limits.get(user) : limits.get(ANY);
      body.put("overLimit", limit != null && price > limit ? 1 : 0).put("balance", balance)
          .put("userID", user).put("isVerified", "1");
    } else if (path.equals("chargeChooseVoucher")) {
      Charge charge = new Charge();
      charge.cpOrderId = cpOrderId(params.get("cpOrderID"));
      charge.chargeOrderId = "c" + ids.incrementAndGet();
      charge.transId = "t" + ids.incrementAndGet();
      charge.user = user;
      charge.amount = parse(params.get("chargeAmount"));
      charge.payType = params.get("payType");
      if (charge.amount <= 0) {
        return reply.put("resultCode", 11).put("errorMsg", "nothing to charge").put("body", JSONObject.NULL);
      }
      charges.put(charge.chargeOrderId, charge);
      body.put("chargeOrderId", charge.chargeOrderId).put("transID", charge.transId).put("balance", balance);
    } else if (path.equals("payChooseVoucher")) {
      String cpOrderId = cpOrderId(params.get("cpOrderID"));
      if (!paidOrders.contains(cpOrderId) && !paidOrders.contains(ANY)) {
        return reply.put("resultCode", 106).put("errorMsg", "balance too low").put("body", JSONObject.NULL);
      }
      body.put("transID", "p" + ids.incrementAndGet()).put("balance", balance);
    } else {
      return reply.put("resultCode", 999).put("errorMsg", "unknown path " + path).put("body", JSONObject.NULL);
    }
    return reply;
  }

  private boolean paid(Charge charge) {
    PayPlusGateway gateway = servers.get(PayPlusGateway.class);
    return paidOrders.contains(charge.cpOrderId) || paidOrders.contains(ANY)
        || (gateway != null && gateway.isPaid(charge.chargeOrderId));
  }

  private int balance(String user) {
    Integer balance = balances.containsKey(user) ? balances.get(user) : balances.get(ANY);
    return balance == null ? 0 : balance;
  }

  static int parse(String value) {
    try {
      return Integer.parseInt(value);
    } catch (Exception e) {
      return 0;
    }
  }

  private static JSONArray channels(int... types) throws Exception {
    JSONArray list = new JSONArray();
    for (int type : types) {
      String code = type == 40 ? "ALI_MB" : type == 42 ? "ALI_SC" : type == 45 ? "WX_MB" : type == 47 ? "WX_SC" : "SZF";
      list.put(new JSONObject().put("type", type).put("name", code).put("productCode", code)
          .put("visible", 1).put("order", list.length()));
    }
    return list;
  }
}

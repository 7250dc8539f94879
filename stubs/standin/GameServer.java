package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in game server, not the real service: login limits (loginout), the anti-addiction
 * heartbeat (feedback), real-name certification (GET check, POST submit; each account keeps its
 * name and ID number, the age comes from the ID number's birth date), the float-ball config,
 * reminders and page, adverts (mobile_adword*.xhtml), V-coin claims and activation codes.
 * Accounts are told apart by the ID service's user of a session token ({@link #accountOf}); a
 * token it never issued answers 401. What a run sees (limit type, real-name settings, ads,
 * reminders) is set per app id through the public setters.
 */
public class GameServer implements StandInServers.Service {

  /** Settings of one app id. */
  public static class App {
    public int loginLimitType = 2;
    public String loginLimitMsg = "";
    public boolean heartbeat = true;
    public int duration = 60;
    public int preventAddictionType = 1;
    public String preventAddictionMsg = "";
    /** 1 = no real-name needed, 2 = asked but skippable, 3 = forced. */
    public int loginForceStatus = 1;
    public int payForceStatus = 1;
    /** Certified minors are refused (minors true, not accepted) while this is set. */
    public boolean blockMinors = true;
    public int ballType = 1;
    public String ballUrl;
    /** Latest reminder id per type (voucher, sdkad, giftbat). */
    public final Map<String, Long> remindIds = new HashMap<String, Long>();
    public final List<JSONObject> ads = new ArrayList<JSONObject>();
    public int adTimes = 1;
  }

  /** Real-name state of one account. */
  public static class Account {
    public String name;
    public String idNumber;
    public final String pi;
    public final Map<String, String> activationCodes = new HashMap<String, String>();
    public final List<String> vcoinClaims = new ArrayList<String>();

    Account(String pi) {
      this.pi = pi;
    }

    public boolean certified() {
      return idNumber != null;
    }

    /** Age in whole years from the birth date in an 18-digit ID number. */
    public int age() {
      if (idNumber == null || idNumber.length() < 14) {
        return 0;
      }
      Calendar now = Calendar.getInstance();
      int year = Integer.parseInt(idNumber.substring(6, 10));
      int monthDay = Integer.parseInt(idNumber.substring(10, 14));
      int nowMonthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
      return now.get(Calendar.YEAR) - year - (nowMonthDay < monthDay ? 1 : 0);
    }
  }

  private final Map<String, App> apps = new HashMap<String, App>();
  private final Map<String, Account> accounts = new HashMap<String, Account>();
  private final AtomicLong sessions = new AtomicLong();
  private String baseUrl;
  /** Maps a session token to its account; a null account answers 401. */
  public volatile TokenResolver accountOf;
  /**
   * Requests seen, per path (e.g. "feedback", "mobile_adword_one.xhtml"), for runs to read: their
   * parameters, and the realm and token headers as "@realm" and "@token".
   */
  public final Map<String, List<Map<String, String>>> requests =
      new HashMap<String, List<Map<String, String>>>();

  public interface TokenResolver {
    String account(String token);
  }

  public synchronized App app(String appId) {
    App app = apps.get(appId);
    if (app == null) {
      app = new App();
      apps.put(appId, app);
    }
    return app;
  }

  public synchronized Account account(String name) {
    Account account = accounts.get(name);
    if (account == null) {
      account = new Account("pi" + (accounts.size() + 1));
      accounts.put(name, account);
    }
    return account;
  }

  public void setLoginLimit(String appId, int type, String msg) {
    app(appId).loginLimitType = type;
    app(appId).loginLimitMsg = msg;
  }

  public void setRealNameForce(String appId, int loginForceStatus, int payForceStatus) {
    app(appId).loginForceStatus = loginForceStatus;
    app(appId).payForceStatus = payForceStatus;
  }

  public void setHeartbeat(String appId, boolean enable, int durationSeconds, int preventType,
      String msg) {
    App app = app(appId);
    app.heartbeat = enable;
    app.duration = durationSeconds;
    app.preventAddictionType = preventType;
    app.preventAddictionMsg = msg;
  }

  public void setBall(String appId, int type, String url) {
    app(appId).ballType = type;
    app(appId).ballUrl = url;
  }

  /** A new reminder item of the type (voucher, sdkad, giftbat): the ball shows a red dot. */
  public synchronized void addRemind(String appId, String type) {
    Long last = app(appId).remindIds.get(type);
    app(appId).remindIds.put(type, last == null ? 1L : last + 1);
  }

  /**
   * Adds an advert: adwordid 1/2/6 login ads (loginadType 0 photo, 1 V-coin, 2 activation code),
   * 5/7 quit ads (app = JSON text of the app grid), with the given appAdwordId.
   */
  public synchronized JSONObject addAd(String appId, String adwordid, String appAdwordId,
      int loginadType) {
    JSONObject ad = new JSONObject();
    try {
      ad.put("adwordid", adwordid).put("appAdwordId", appAdwordId).put("version", 1)
          .put("beginTime", 0L).put("endTime", System.currentTimeMillis() + 86400000L)
          .put("adwordtype", "1").put("loginadType", loginadType).put("showButton", 1)
          .put("imgurl", baseUrl + "ad/" + appAdwordId + ".png").put("weburl", baseUrl + "ball/")
          .put("title", "Notice " + appAdwordId).put("buttonName", "Open")
          .put("html", "<p>Notice " + appAdwordId + "</p>").put("vbActivityId", "vb" + appAdwordId)
          .put("cashBackAmount", "18");
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    app(appId).ads.add(ad);
    return ad;
  }

  public void setAdTimes(String appId, int times) {
    app(appId).adTimes = times;
  }

  @Override
  public void register(StandInServers servers) {
    baseUrl = servers.baseUrl;
    // an ID-service session token stands for its user, whatever realm it was issued for
    accountOf = servers.get(IdService.class)::userOfSt;
    String cert = "/game-ms-user-identify-core/api/gameCertification/";
    context(servers, cert + "loginout", "loginout");
    context(servers, cert + "feedback", "feedback");
    context(servers, cert + "certification", "certification");
    context(servers, "/game-ms-user-core/api/businessuserchannel/sdkball", "sdkball");
    context(servers, "/game-ms-user-core/api/useruremind/sdkball", "remind");
    context(servers, "/mobile_adword.xhtml", "mobile_adword.xhtml");
    context(servers, "/mobile_adword_one.xhtml", "mobile_adword_one.xhtml");
    context(servers, "/activation_code_bind.xhtml", "activation_code_bind.xhtml");
    context(servers, "/ball/", "ball");
    context(servers, "/ad/", "ad");
    context(servers, "/", "vcoin");
  }

  private void context(StandInServers servers, String path, final String name) {
    servers.server.createContext(path, new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        try {
          String body = StandInServers.readBody(exchange);
          Map<String, String> params = StandInServers.params(exchange, body);
          Map<String, String> seen = new LinkedHashMap<String, String>(params);
          seen.put("@realm", exchange.getRequestHeaders().getFirst("realm"));
          seen.put("@token", exchange.getRequestHeaders().getFirst("token"));
          record(name, seen);
          answer(exchange, name, params, body);
        } catch (Exception e) {
          StandInServers.send(exchange, 500, "text/plain", String.valueOf(e));
        }
      }
    });
  }

  private synchronized void record(String name, Map<String, String> params) {
    List<Map<String, String>> list = requests.get(name);
    if (list == null) {
      list = new ArrayList<Map<String, String>>();
      requests.put(name, list);
    }
    list.add(new LinkedHashMap<String, String>(params));
  }

  public synchronized int count(String name) {
    List<Map<String, String>> list = requests.get(name);
    return list == null ? 0 : list.size();
  }

  private void answer(HttpExchange exchange, String name, Map<String, String> params, String body)
      throws Exception {
    String headerToken = exchange.getRequestHeaders().getFirst("token");
    String token = headerToken != null ? headerToken : params.get("token");
    String appId = params.get("openAppId") != null ? params.get("openAppId") : params.get("appid");
    String path = exchange.getRequestURI().getPath();
    if (name.equals("ball")) {
      StandInServers.send(exchange, 200, "text/html", ballPage(path));
      return;
    }
    if (name.equals("ad")) {
      // a 2x2 PNG image for the advert image URLs
      StandInServers.send(exchange, 200, "image/png", PNG);
      return;
    }
    if (name.equals("vcoin") && !path.equals("/")) {
      StandInServers.send(exchange, 404, "text/plain", "not found: " + path);
      return;
    }
    JSONObject reply = new JSONObject();
    JSONObject data = new JSONObject();
    if (name.equals("mobile_adword.xhtml")) {
      replyAds(reply, app(appId), params.get("adwordid"));
    } else if (name.equals("mobile_adword_one.xhtml")) {
      reply.put("resultCode", 0);
    } else if (name.equals("vcoin")) {
      replyVcoin(reply, params);
    } else if (name.equals("activation_code_bind.xhtml")) {
      replyActivation(reply, params);
    } else if (accountOf.account(token) == null) {
      reply.put("code", 401).put("message", "token invalid");
    } else {
      Account account = account(accountOf.account(token));
      App app = app(appId != null ? appId : exchange.getRequestHeaders().getFirst("realm"));
      reply.put("code", 10000).put("message", "ok").put("data", data);
      if (name.equals("loginout")) {
        data.put("loginLimitType", app.loginLimitType).put("loginlimitMsg", app.loginLimitMsg)
            .put("enable", app.heartbeat).put("duration", app.duration).put("pi", account.pi)
            .put("sessionId", sessions.incrementAndGet());
      } else if (name.equals("feedback")) {
        data.put("preventAddictionType", app.preventAddictionType)
            .put("preventAddictionMsg", app.preventAddictionMsg);
      } else if (name.equals("certification")) {
        if ("POST".equals(exchange.getRequestMethod())) {
          String idNumber = params.get("idNumber");
          if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")
              || params.get("name") == null || params.get("name").isEmpty()) {
            reply.put("code", 10001).put("message", "name or ID number invalid").remove("data");
            send(exchange, reply);
            return;
          }
          account.name = params.get("name");
          account.idNumber = idNumber;
        }
        boolean minor = account.certified() && account.age() < 18;
        if (minor && app.blockMinors) {
          reply.put("message", "Minors cannot play now");
        }
        data.put("certificationStatus", account.certified() && !(minor && app.blockMinors) ? 1 : 0)
            .put("minors", minor).put("args", account.age())
            .put("pi", account.pi).put("bizId", "biz-" + account.pi)
            .put("verifyConfigStatus", new JSONObject().put("loginForceStatus",
                app.loginForceStatus).put("payForceStatus", app.payForceStatus));
      } else if (name.equals("sdkball")) {
        data.put("type", app.ballType)
            .put("url", app.ballUrl != null ? app.ballUrl : baseUrl + "ball/");
      } else if (name.equals("remind")) {
        JSONObject request = new JSONObject(body);
        app = app(request.optString("openAppId"));
        JSONArray urs = new JSONArray();
        JSONArray asked = request.optJSONArray("urs");
        for (int i = 0; asked != null && i < asked.length(); i++) {
          JSONObject item = asked.getJSONObject(i);
          Long latest = app.remindIds.get(item.optString("type"));
          boolean newer = latest != null && latest > item.optLong("maxId");
          urs.put(new JSONObject().put("type", item.optString("type"))
              .put("result", newer ? "0" : "1").put("maxId", latest == null ? 0 : latest));
        }
        data.put("openAppId", request.optString("openAppId")).put("urs", urs);
      }
    }
    send(exchange, reply);
  }

  private void replyAds(JSONObject reply, App app, String adwordid) throws Exception {
    JSONArray body = new JSONArray();
    synchronized (this) {
      for (JSONObject ad : app.ads) {
        if (adwordid != null && adwordid.contains(ad.getString("adwordid"))) {
          body.put(ad);
        }
      }
    }
    reply.put("code", body.length() > 0 ? 100 : 300).put("message", "ok")
        .put("times", app.adTimes).put("body", body);
  }

  private JSONObject findAd(String appAdwordId) throws Exception {
    synchronized (this) {
      for (App app : apps.values()) {
        for (JSONObject ad : app.ads) {
          if (ad.getString("appAdwordId").equals(appAdwordId)) {
            return ad;
          }
        }
      }
    }
    return null;
  }

  private void replyVcoin(JSONObject reply, Map<String, String> params) throws Exception {
    JSONObject ad = findAd(params.get("appAdwordId"));
    String who = accountOf.account(params.get("authName"));
    if (ad == null || who == null || ad.optInt("loginadType") != 1
        || !ad.getString("vbActivityId").equals(params.get("vbActivityId"))) {
      reply.put("resultCode", 1).put("message", "no such V-coin activity");
      return;
    }
    Account account = account(who);
    synchronized (this) {
      if (account.vcoinClaims.contains(params.get("vbActivityId"))) {
        reply.put("resultCode", 19).put("message", "already claimed");
        return;
      }
      account.vcoinClaims.add(params.get("vbActivityId"));
    }
    reply.put("resultCode", 0)
        .put("body", new JSONObject().put("cashBackAmount", ad.getString("cashBackAmount")));
  }

  private void replyActivation(JSONObject reply, Map<String, String> params) throws Exception {
    JSONObject ad = findAd(params.get("appAdwordId"));
    String who = accountOf.account(params.get("authName"));
    if (ad == null || who == null || ad.optInt("loginadType") != 2) {
      reply.put("resultCode", 1).put("message", "no such activation code activity");
      return;
    }
    Account account = account(who);
    String code;
    synchronized (this) {
      code = account.activationCodes.get(params.get("appAdwordId"));
      if (code == null) {
        code = "AC" + params.get("appAdwordId") + "-" + (accounts.size() * 1000
            + account.activationCodes.size() + 1);
        account.activationCodes.put(params.get("appAdwordId"), code);
      }
    }
    reply.put("resultCode", 0).put("body", new JSONObject().put("activecode", code));
  }

  private static void send(HttpExchange exchange, JSONObject reply) throws IOException {
    StandInServers.send(exchange, 200, "application/json", reply.toString());
  }

  /** The float-ball panel: shows what the JS bridge gives, saves reminder ids, opens a link. */
  private String ballPage(String path) {
    if (path.endsWith("out.html")) {
      return "<html><body><h1>Out-link page</h1></body></html>";
    }
    return "<html><head><title>Float panel</title></head><body>"
        + "<h1>Float panel</h1><pre id='info'></pre>"
        + "<button id='save' onclick=\"callJava.saveMaxUpdateID(JSON.stringify({arr:["
        + "{type:'voucher',maxId:'0'},{type:'sdkad',maxId:'0'},{type:'giftbat',maxId:0}]}))\">"
        + "Save</button>"
        + "<a id='out' href='#' onclick=\"callJava.openOutLinkUrl('" + baseUrl
        + "ball/out.html')\">More</a>"
        + "<script>if (window.callJava) { document.getElementById('info').textContent ="
        + " callJava.getDeviceInfo() + ' st=' + callJava.getStData();"
        + " callJava.trackEvent('ball', 'open', '{}'); }</script>"
        + "</body></html>";
  }

  private static final byte[] PNG = java.util.Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGOQm/AfiBggFAArdga1oJlfgAAAAABJRU5ErkJggg==");
}

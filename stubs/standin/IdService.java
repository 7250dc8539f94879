package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the ID service (LDS address lookup and the USS account endpoints), not the real
 * service. It keeps accounts, tickets, the picture codes and SMS codes it issued (no SMS is sent:
 * runs and tests read them with {@link #smsCode}), and answers each request from that state:
 * tickets as XML TicketInfo, errors as {@code <Code>USS-0nnn</Code>}. Passwords arrive in the
 * client's form (SHA-256 hex applied twice) and are compared in that form.
 * Other stand-ins read its accounts and tickets through the public lookups.
 */
public class IdService implements StandInServers.Service {

  public static final long TTL = 86400;
  public static final String SIGN_KEY = "01234567890123456789012345678912";

  /** One account of the service. */
  public static class Account {
    public final String name;
    public final String userId;
    public String passwordHash;
    public boolean active = true;
    public int wrongPasswords;
    public boolean verificationSent;
    public final Set<String> authorisedRealms = new HashSet<String>();

    Account(String name, String userId) {
      this.name = name;
      this.userId = userId;
    }
  }

  private final Map<String, Account> accounts = new HashMap<String, Account>();
  /** ticket value to user name (TGTs and STs) */
  private final Map<String, String> tgts = new HashMap<String, String>();
  private final Map<String, String> sts = new HashMap<String, String>();
  private final Map<String, String> captchas = new HashMap<String, String>();
  private final Map<String, String> smsCodes = new HashMap<String, String>();
  private final Set<String> realmsNeedingAuthorisation = new HashSet<String>();
  private final Random random = new Random();
  private String baseUrl;
  private int nextUserId = 10001;

  @Override
  public void register(StandInServers servers) {
    baseUrl = servers.baseUrl;
    for (String prefix : new String[] {"/addr/", "/authen/", "/accounts/", "/capt/"}) {
      servers.server.createContext(prefix, exchange -> {
        try {
          answer(exchange, StandInServers.params(exchange, StandInServers.readBody(exchange)));
        } catch (Exception e) {
          StandInServers.send(exchange, 500, "text/plain", String.valueOf(e));
        }
      });
    }
  }

  // ---- lookups for runs, tests and other stand-ins ----

  public synchronized Account account(String name) {
    return accounts.get(name);
  }

  /** Adds an account with a password, as if it had registered earlier. */
  public synchronized Account addAccount(String name, String password) {
    Account account = accounts.get(name);
    if (account == null) {
      account = new Account(name, String.valueOf(nextUserId++));
      accounts.put(name, account);
    }
    account.passwordHash = clientHash(password);
    return account;
  }

  /** The user a TGT was issued to, or null for an unknown or logged-out ticket. */
  public synchronized String userOfTgt(String tgt) {
    return tgt == null ? null : tgts.get(tgt);
  }

  public synchronized String userOfSt(String st) {
    return st == null ? null : sts.get(st);
  }

  /** A new session token for an account it holds, as a login would issue (null for another name). */
  public synchronized String newSt(String name) {
    return accounts.containsKey(name) ? st(name, "any") : null;
  }

  /** Ends every session of a user (as a password change elsewhere would): its TGTs stop working. */
  public synchronized void endSessions(String user) {
    tgts.values().removeIf(user::equals);
  }

  /** The last SMS code issued to a phone (the SMS a player would read). */
  public synchronized String smsCode(String phone) {
    return smsCodes.get(phone);
  }

  /** The text of the picture code issued with timestamp t. */
  public synchronized String captcha(String t) {
    return captchas.get(t);
  }

  /** The picture code issued last. */
  public synchronized String lastCaptcha() {
    String last = null;
    long lastT = -1;
    for (String t : captchas.keySet()) {
      long value = Long.parseLong(t);
      if (value > lastT) {
        lastT = value;
        last = captchas.get(t);
      }
    }
    return last;
  }

  /** From now on the user must authorise an app of this realm in the web page (USS-0701). */
  public synchronized void requireAuthorisation(String realm) {
    realmsNeedingAuthorisation.add(realm);
  }

  /** SHA-256 hex applied twice: the form in which the client sends a password. */
  public static String clientHash(String password) {
    return sha256(sha256(password));
  }

  // ---- requests ----

  private synchronized void answer(HttpExchange exchange, Map<String, String> p) throws Exception {
    String path = exchange.getRequestURI().getPath();
    String name = p.containsKey("msisdn") ? p.get("msisdn") : p.get("email");
    if (path.equals("/addr/1.0/query")) {
      xml(exchange, 200, "<ServerAddress><Sid>" + p.get("sid") + "</Sid><Address>" + baseUrl
          + "</Address><TTL>" + TTL + "</TTL></ServerAddress>");
    } else if (path.equals("/authen/1.2/tgt/user/get") || path.equals("/authen/1.2/tgt/user/get2")) {
      String password = p.containsKey("password") ? p.get("password") : p.get("onekpass");
      Account account = accounts.get(name);
      if (name == null) {
        error(exchange, 400, "USS-0100");
      } else if (account == null) {
        error(exchange, 404, "USS-0103");
      } else if (!account.active) {
        error(exchange, 403, "USS-0105");
      } else if (account.wrongPasswords >= 5) {
        error(exchange, 403, "USS-0151");
      } else if (account.passwordHash == null || !account.passwordHash.equals(password)) {
        account.wrongPasswords++;
        error(exchange, 401, account.wrongPasswords >= 5 ? "USS-0151" : "USS-0101");
      } else {
        account.wrongPasswords = 0;
        xml(exchange, 200, userTicket(account));
      }
    } else if (path.equals("/authen/1.2/tgt/renew")) {
      Account account = accounts.get(userOfTgt(p.get("lpsutgt")));
      if (account == null) {
        error(exchange, 401, "USS-0120");
      } else {
        xml(exchange, 200, userTicket(account));
      }
    } else if (path.equals("/authen/1.2/st/getbycredential")) {
      stByCredential(exchange, p);
    } else if (path.startsWith("/authen/1.2/authpage")) {
      authPage(exchange, path, p);
    } else if (path.equals("/authen/1.2/clientlogout")) {
      tgts.remove(p.get("lpsutgt"));
      xml(exchange, 200, "");
    } else if (path.equals("/accounts/1.4/getUid")) {
      Account account = accounts.get(name);
      if (name == null || !(isPhone(name) || name.contains("@"))) {
        error(exchange, 400, "USS-0100");
      } else if (account == null) {
        error(exchange, 404, "USS-0103");
      } else {
        xml(exchange, 200, "<UserInfo><Userid>" + account.userId + "</Userid></UserInfo>");
      }
    } else if (path.equals("/capt/1.2/getimage")) {
      captchaImage(exchange, p.get("t"));
    } else if (path.equals("/accounts/1.4/sendSmsCode")) {
      String code = p.get("code");
      String expected = captchas.remove(p.get("serialKey"));
      if (name == null || !isPhone(name)) {
        error(exchange, 400, "USS-0100");
      } else if (expected == null || !expected.equalsIgnoreCase(code)) {
        error(exchange, 400, "USS-0140");
      } else if (accounts.containsKey(name)) {
        error(exchange, 400, "USS-0104");
      } else {
        issueSms(name);
        xml(exchange, 200, "");
      }
    } else if (path.equals("/accounts/1.5/sendSmsCode")) {
      String phone = p.get("phone");
      String sign = sha256(SIGN_KEY + phone + p.get("realm") + p.get("source") + p.get("type"));
      if (phone == null || !sign.equals(p.get("sign")) || !"2".equals(p.get("type"))) {
        json(exchange, "0135");
      } else if (!accounts.containsKey(phone)) {
        json(exchange, "0103");
      } else {
        issueSms(phone);
        json(exchange, "10000");
      }
    } else if (path.equals("/accounts/1.5/mpwd")) {
      String user = p.get("username");
      String password = p.get("newpassword");
      String code = smsCodes.get(user);
      if (user == null || !accounts.containsKey(user)) {
        json(exchange, "0135");
      } else if (code == null || !code.equals(p.get("verifycode"))) {
        json(exchange, "0140");
      } else if (password == null || !password.matches("[0-9a-zA-Z_-]{4,20}")) {
        json(exchange, "0170");
      } else {
        smsCodes.remove(user);
        Account account = accounts.get(user);
        account.passwordHash = clientHash(password);
        account.wrongPasswords = 0;
        json(exchange, "10000");
      }
    } else if (path.equals("/accounts/1.4/regLogin")) {
      String code = smsCodes.get(name);
      if (name == null || !isPhone(name)) {
        error(exchange, 400, "USS-0100");
      } else if (code == null || !code.equals(p.get("code"))) {
        error(exchange, 400, "USS-0140");
      } else {
        smsCodes.remove(name);
        Account account = accounts.get(name);
        if (account == null) {
          account = new Account(name, String.valueOf(nextUserId++));
          accounts.put(name, account);
        }
        xml(exchange, 200, userTicket(account));
      }
    } else if (path.equals("/accounts/1.2/v/gotoverify")) {
      Account account = accounts.get(userOfTgt(p.get("lpsutgt")));
      if (account == null || !account.name.equals(p.get("verifyobject"))) {
        error(exchange, 401, "USS-0120");
      } else {
        account.verificationSent = true;
        xml(exchange, 200, "");
      }
    } else {
      StandInServers.send(exchange, 404, "text/plain", "not found: " + path);
    }
  }

  private void stByCredential(HttpExchange exchange, Map<String, String> p) throws IOException {
    String tgt = p.get("lpsutgt");
    Account account = accounts.get(userOfTgt(tgt));
    String realm = p.get("realm");
    if (account == null) {
      error(exchange, 401, "USS-0120");
    } else if (realm == null || realm.isEmpty()) {
      error(exchange, 400, "USS-0121");
    } else if (realmsNeedingAuthorisation.contains(realm) && !account.authorisedRealms.contains(realm)) {
      xml(exchange, 403, "<Error><Code>USS-0701</Code><url>" + baseUrl + "authen/1.2/authpage</url></Error>");
    } else {
      xml(exchange, 200, serviceTickets(account, realm, tgt));
    }
  }

  /**
   * The authorisation page: agree/deny links; the answer pages hand the result to the app's
   * LenovoID JavaScript bridge.
   */
  private void authPage(HttpExchange exchange, String path, Map<String, String> p) throws IOException {
    String tgt = p.get("ticket");
    Account account = accounts.get(userOfTgt(tgt));
    String realm = p.get("realm");
    String script;
    if (account == null) {
      script = "LenovoID.getUSTbyUserAuthorize('0', '<Error><Code>USS-0120</Code></Error>');";
    } else if (path.endsWith("/agree")) {
      account.authorisedRealms.add(realm);
      script = "LenovoID.getUSTbyUserAuthorize('1', '" + serviceTickets(account, realm, tgt) + "');";
    } else if (path.endsWith("/deny")) {
      script = "LenovoID.getUSTbyUserAuthorize('0', '<Error><Code>USS-0195</Code></Error>');";
    } else {
      String query = exchange.getRequestURI().getRawQuery();
      StandInServers.send(exchange, 200, "text/html", "<html><body><p>" + p.get("app_name")
          + " asks to use the account " + account.name + ".</p>"
          + "<a id=\"agree\" href=\"authpage/agree?" + query + "\">Agree</a> "
          + "<a id=\"deny\" href=\"authpage/deny?" + query + "\">Deny</a></body></html>");
      return;
    }
    StandInServers.send(exchange, 200, "text/html", "<html><body><script>" + script + "</script></body></html>");
  }

  private String userTicket(Account account) {
    String tgt = "TGT-" + UUID.randomUUID();
    tgts.put(tgt, account.name);
    return "<IdentityInfo><TicketInfo><Value>" + tgt + "</Value><TTL>" + TTL + "</TTL><Userid>"
        + account.userId + "</Userid><Username>" + account.name + "</Username></TicketInfo></IdentityInfo>";
  }

  private String serviceTickets(Account account, String realm, String tgt) {
    String st = st(account.name, realm);
    return "<IdentityInfo><TicketInfo><Name>lpsst</Name><Value>" + st + "</Value><TTL>" + TTL
        + "</TTL></TicketInfo><TicketInfo><Name>lpstgt</Name><Value>" + tgt + "</Value><TTL>" + TTL
        + "</TTL></TicketInfo></IdentityInfo>";
  }

  private String st(String name, String realm) {
    String st = "ST-" + realm + "-" + UUID.randomUUID();
    sts.put(st, name);
    return st;
  }

  private void issueSms(String phone) {
    smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
  }

  private void captchaImage(HttpExchange exchange, String t) throws IOException {
    StringBuilder code = new StringBuilder();
    for (int i = 0; i < 4; i++) {
      code.append("ABCDEFGHJKMNPQRSTUVWXYZ23456789".charAt(random.nextInt(31)));
    }
    if (t != null) {
      captchas.put(t, code.toString());
    }
    System.setProperty("java.awt.headless", "true");
    BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 96, 40);
    g.setColor(Color.DARK_GRAY);
    g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
    g.drawString(code.toString(), 12, 30);
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    StandInServers.send(exchange, 200, "image/png", png.toByteArray());
  }

  private static boolean isPhone(String name) {
    return name.matches("1[0-9]{10}");
  }

  private static void error(HttpExchange exchange, int status, String code) throws IOException {
    xml(exchange, status, "<Error><Code>" + code + "</Code></Error>");
  }

  private static void xml(HttpExchange exchange, int status, String body) throws IOException {
    StandInServers.send(exchange, status, "application/xml", body);
  }

  private static void json(HttpExchange exchange, String code) throws IOException {
    StandInServers.send(exchange, 200, "application/json",
        "{\"message\":{\"errorcode\":\"" + code + "\",\"resultCode\":\"" + code + "\"}}");
  }

  private static String sha256(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}

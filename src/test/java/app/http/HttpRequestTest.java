/*
 * Runs HttpManager requests against a JDK HttpServer bound to a free loopback port, so the real
 * HTTP stack is exercised. The handler stores the method, raw query, body, Content-Type and token
 * header of the last request in fields the tests then assert. Its reply echoes those values,
 * builds LoginOutResult-shaped JSON for /loginout, or returns status 500 for /fail. Recorder
 * collects the callbacks and pumps the main looper until onFinish runs.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.game.bean.AdShowInfo;
import com.lenovo.game.bean.LoginOutResult;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String base;
    private String method, query, body, contentType, token;

    @Before
    public void setUp() throws Exception {
        // Sets up the shared HttpManager.instance before any request; tearDown resets its
        // connectTimeout because that value persists between tests.
        HttpManager.init();
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads the request body to its end, byte by byte, before replying.
            for (int b; (b = in.read()) != -1; ) {
                bytes.write(b);
            }
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            body = bytes.toString("UTF-8");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            token = exchange.getRequestHeaders().getFirst("token");
            String path = exchange.getRequestURI().getPath();
            // Paths starting with /fail answer 500, and every other path answers 200.
            int status = path.startsWith("/fail") ? 500 : 200;
            // /loginout answers like the game server: the limit carried in the request's "type"
            String reply = path.startsWith("/loginout")
                    ? "{\"code\":10000,\"message\":\"ok\",\"data\":{\"loginLimitType\":"
                    + query.replace("type=", "") + ",\"enable\":true,\"sessionId\":4294967296}}"
                    : path.startsWith("/fail") ? "{\"code\":500}" : method + " " + query + " " + body;
            // The length is counted in bytes rather than characters, so UTF-8 text is framed
            // correctly.
            byte[] out = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        HttpManager.instance.connectTimeout = 0;
    }

    /** Records what enqueue reports; each callback is checked to come on the main thread. */
    static class Recorder<T> extends ResponseCallback<T> {
        HttpResponse<T> success, error;
        boolean finished, onMain = true;

        Recorder(Class<T> cls) {
            super(cls);
        }

        @Override
        public void onSuccess(HttpResponse<T> response) {
            // Tracks whether each callback ran on the main looper; a single call off the main
            // thread leaves onMain false.
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            success = response;
        }

        @Override
        public void onError(HttpResponse<T> response) {
            // onError is not checked for the main thread.
            error = response;
        }

        @Override
        public void onFinish(HttpResponse<T> response) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            finished = true;
        }

        /**
         * Idles the main looper up to 1000 times, 10 ms apart (about ten seconds), so posted
         * callbacks can run, then fails if onFinish never came.
         */
        Recorder<T> await() throws InterruptedException {
            for (int i = 0; i < 1000 && !finished; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("request finished", finished);
            assertTrue("callbacks on the main thread", onMain);
            return this;
        }
    }

    @Test
    public void getSendsParamsInQueryAndHeadersAndRecordsStatus() throws Exception {
        // A request copies the manager's connectTimeout when it is created and defaults to 3
        // retries.
        HttpManager.instance.connectTimeout = 5000;
        HttpRequest<String> request = HttpManager.get(base + "/echo");
        assertEquals(5000, request.connectTimeout);
        assertEquals(3, request.retryCount);
        Recorder<String> cb = new Recorder<String>(String.class);
        // addParam and param both add to the query, and the space is encoded as +.
        request.addParam("a", "1 2").param("b", "x").addHeader("token", "t1").execute(cb);
        cb.await();
        assertEquals("GET", method);
        assertEquals("a=1+2&b=x", query);
        assertEquals("t1", token);
        assertEquals(200, cb.success.getCode());
        // The echo is the method, the query and an empty body, so the message ends with a space.
        assertEquals("GET a=1+2&b=x ", cb.success.getMessage());
        // the fallback address keeps the query too
        assertTrue(request.originalUrl.endsWith("/echo?a=1+2&b=x"));
    }

    @Test
    public void postSendsFormJsonRootOrJsonBody() throws Exception {
        // Plain params on a POST are sent as a form body.
        SerializableParams params = new SerializableParams();
        params.put("k", "v w");
        params.put("n", "1");
        Recorder<String> form = new Recorder<String>(String.class);
        HttpManager.post(base + "/echo").addParams(params).execute(form);
        form.await();
        assertEquals("POST", method);
        assertEquals("k=v+w&n=1", body);
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));

        Recorder<String> root = new Recorder<String>(String.class);
        // putParam with responseKey nests the params under that key in a JSON body, giving
        // {"body":{"a":"1"}}.
        HttpManager.post(base + "/echo").putParam("a", "1").responseKey("body").execute(root);
        root.await();
        assertEquals("1", new JSONObject(body).getJSONObject("body").getString("a"));
        assertTrue(contentType.startsWith("application/json"));

        Recorder<String> json = new Recorder<String>(String.class);
        // Params added after setJsonBody are merged into that JSON object.
        HttpManager.post(base + "/echo").setJsonBody("{\"once\":\"true\"}").addParam("openAppId", "g1").execute(json);
        json.await();
        JSONObject sent = new JSONObject(body);
        assertEquals("true", sent.getString("once"));
        assertEquals("g1", sent.getString("openAppId"));
    }

    @Test
    public void beanIsParsedThroughFieldAliasAndErrorStatusStillDelivers() throws Exception {
        Recorder<LoginOutResult> cb = new Recorder<LoginOutResult>(LoginOutResult.class);
        // The /loginout reply echoes type=2 into loginLimitType, and sessionId 4294967296 is 2^32,
        // so it needs a long.
        HttpManager.get(base + "/loginout").addParam("type", "2").execute(cb);
        cb.await();
        LoginOutResult result = cb.success.getData();
        assertEquals(10000, result.code);
        assertEquals("ok", result.message);
        assertEquals(2, result.data.loginLimitType);
        assertTrue(result.data.enable);
        assertEquals(4294967296L, result.data.sessionId);

        Recorder<String> fail = new Recorder<String>(String.class);
        // A 500 reply still arrives in onSuccess with its code and body, and onError is not
        // called.
        HttpManager.post(base + "/fail").addParam("a", "1").execute(fail);
        fail.await();
        assertEquals(500, fail.success.getCode());
        assertEquals("{\"code\":500}", fail.success.getMessage());
        assertNull(fail.error);
    }

    @Test
    public void analyticsFetchKeepsErrorStatusAndBody() throws Exception {
        // The analytics HttpResponse.fetch still reads the body when the status is 500.
        com.lenovo.lps.reaper.sdk.net.HttpResponse res = com.lenovo.lps.reaper.sdk.net.HttpResponse.fetch(
                (HttpURLConnection) new URL(base + "/fail").openConnection());
        assertEquals(500, res.getStatusCode());
        assertEquals("{\"code\":500}", res.getBody());
    }

    @Test
    public void jsonParserRoundTripsListsAndRejectsBadInput() {
        // The JSON key data maps to the datas field, and a round trip through toJson keeps the
        // added entry.
        AdShowInfo info = JsonParser.fromJson(AdShowInfo.class, "{\"data\":[{\"adId\":\"7\"}]}");
        info.datas.add(new AdShowInfo.AdShowBean("8"));
        AdShowInfo back = JsonParser.parse(AdShowInfo.class, JsonParser.toJson(info));
        assertEquals(2, back.datas.size());
        assertEquals("8", back.datas.get(1).adId);
        // null, text that is not JSON, and a string where code expects a number each give null.
        assertNull(JsonParser.fromJson(AdShowInfo.class, null));
        assertNull(JsonParser.fromJson(AdShowInfo.class, "not json"));
        assertNull(JsonParser.fromJson(LoginOutResult.class, "{\"code\":\"x\"}"));
    }
}

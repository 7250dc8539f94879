/*
 * Drives the login screens under Robolectric through three flows. In the first, a password login
 * for an app that needs authorisation lands on a web page; the page's agree link is fetched, and
 * the script call it returns is handed to the WebView's JavaScript interface until the login
 * listener reports. The second presses the start-error screen's retry and go-back buttons and
 * checks the Intents they start. The third shows that the page's web client sends an off-site link
 * out as an Intent but loads its own links in place. The helpers ids, servers, host, listener,
 * loggedIn, screen, type, tap, view and until are inherited from LoginScreens.
 */
package com.lenovo.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.auth.AuthApi;

/**
 * The authorisation page an app must pass (USS-0701) and the start-error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAuthorisationTest extends LoginScreens {

    private static final String PHONE = "13800000005";

    /** Opens a link of the page, as the player's tap would, and returns the page's script call. */
    private static Matcher follow(String url) throws Exception {
        // Fetches the page over a real connection; with the "\\A" delimiter, Scanner returns the
        // whole body as one token.
        InputStream in = new URL(url).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // Captures a single digit and a quoted string without apostrophes: for
        // getUSTbyUserAuthorize('1', 'abc'), group(1) is "1" and group(2) is "abc". The page is
        // the assertion message, so a failure prints it, and the matcher is returned after find so
        // its groups can be read.
        Matcher call = Pattern.compile("getUSTbyUserAuthorize\\('(\\d)', '([^']*)'\\)").matcher(page);
        assertTrue(page, call.find());
        return call;
    }

    @Test
    public void agreeingOnTheAuthorisationPageLogsIn() throws Exception {
        ids.addAccount(PHONE, "secret12");
        // Marking the app as needing authorisation sends this login through the web page instead
        // of ending it at once.
        ids.requireAuthorisation(APP_ID);
        AuthApi.login(host, APP_ID, listener);
        LgPsLoginCommonActivity screen = screen(LgPsLoginCommonActivity.class);
        type(screen, "at_account", PHONE);
        type(screen, "et_password", "secret12");
        tap(screen, "b_login");

        LgWebViewActivity page = screen(LgWebViewActivity.class);
        WebView webView = (WebView) view(page, "webview");
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(servers.baseUrl + "authen/1.2/authpage?ticket="));
        // Swapping "authpage?" for "authpage/agree?" keeps the ticket query and asks for the agree
        // variant, in place of the user's tap on the page.
        Matcher agreed = follow(url.replace("authpage?", "authpage/agree?"));
        ((LgWebViewActivity.LenovoID) shadowOf(webView).getJavascriptInterface("LenovoID"))
                .getUSTbyUserAuthorize(agreed.group(1), agreed.group(2));
        // The interface call finishes the login asynchronously, so wait until the listener has set
        // loggedIn.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedIn != null;
            }
        });
        assertTrue(loggedIn);
        // The token handed to the listener maps back to this account, and the app is now in the
        // account's authorised realms.
        assertEquals(PHONE, ids.userOfSt(loginData));
        assertTrue(ids.account(PHONE).authorisedRealms.contains(APP_ID));
    }

    @Test
    public void startErrorScreenRetriesOrGoesBack() throws Exception {
        Intent intent = new Intent(host, LgStartGameErrorActivity.class);
        intent.putExtra("rid", APP_ID);
        intent.putExtra("username", PHONE);
        // The start type is not read here; the retry Intent must carry the same value unchanged.
        intent.putExtra("startgametype", 4);
        LgStartGameErrorActivity error = Robolectric.buildActivity(LgStartGameErrorActivity.class, intent)
                .setup().get();
        tap(error, "tv_startgame_error_retry");
        Intent retry = shadowOf(error).getNextStartedActivity();
        assertEquals(LgStartLoginingGameActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(4, retry.getIntExtra("startgametype", 0));
        assertEquals(PHONE, retry.getStringExtra("username"));
        assertTrue(error.isFinishing());

        // A fresh screen is built because the first one has finished.
        error = Robolectric.buildActivity(LgStartGameErrorActivity.class, intent).setup().get();
        tap(error, "tv_startgame_error_goback");
        Intent back = shadowOf(error).getNextStartedActivity();
        assertEquals(LgPsLoginCommonActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(APP_ID, back.getStringExtra("rid"));
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() {
        String url = servers.baseUrl + "authen/1.2/authpage";
        LgWebViewActivity page = Robolectric.buildActivity(LgWebViewActivity.class,
                new Intent(host, LgWebViewActivity.class).putExtra("url", url)).setup().get();
        WebView webView = (WebView) view(page, "webview");
        // Calling the client directly with an external host leaves the WebView on the page and
        // starts an activity whose data is that link.
        page.webViewClient.shouldOverrideUrlLoading(webView, "https://www.example.com/");
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://www.example.com/", shadowOf(page).getNextStartedActivity().getDataString());
        // A link under the page's own URL is loaded into the WebView itself.
        page.webViewClient.shouldOverrideUrlLoading(webView, url + "/deny");
        assertEquals(url + "/deny", shadowOf(webView).getLastLoadedUrl());
    }
}

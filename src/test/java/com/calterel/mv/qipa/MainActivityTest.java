/*
 * Drives MainActivity through the JsInterface it registers as "qipa", its WebViewClient, key
 * events and lifecycle. Results are checked in three places: scripts handed to
 * WebView.evaluateJavascript (captured by PageWebView), entries the SDK helper logs under its tag,
 * and intents or process kills recorded by Robolectric. The helper answers by posting to the main
 * looper, so checks first call page(), which runs that queue and drains the captured scripts. The
 * helper's paid flag is static, so it is reset after each test.
 */
package com.calterel.mv.qipa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * What the page's calls on "qipa", its links and the lifecycle lead to, through MainActivity as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PageWebView.class)
public class MainActivityTest {
    /** Keeps every script the app sends to the page, in order. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * There is one list per shadow, and so per WebView. page() empties it, so each call to
         * page() returns only the scripts sent since the previous call.
         */
        final List<String> scripts = new ArrayList<>();

        /**
         * Records the script without running it and never invokes the callback, so nothing that
         * waits on a script's result ever gets an answer here.
         */
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }
    }

    /**
     * Kept so the lifecycle test can step this same activity through pause, stop, restart, new
     * intent and configuration change.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webview;
    /**
     * The bridge object exactly as the page reaches it; tests call its methods directly on the
     * test thread, as the page's calls would arrive.
     */
    private JsInterface qipa;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webview = activity.findViewById(R.id.webview);
        qipa = (JsInterface) shadowOf(webview).getJavascriptInterface("qipa");
        // Drains whatever setup posted or sent, so the first page() call in a test returns only
        // that test's scripts.
        page();
    }

    @After
    public void unpaid() {
        // The paid flag is static in the helper and can outlive a test, so a test that sets it to
        // true could otherwise change the answers later tests get.
        SFOnlineHelper.setPaid(false);
    }

    /** Runs what was posted to the UI thread and returns the scripts sent to the page since the last call. */
    private List<String> page() {
        // Runs every task now due on the paused main looper, including the helper's posted
        // answers; without this step no answer would reach the page.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = Shadow.<PageWebView>extract(webview).scripts;
        // Copies the list before clearing it, so the returned list keeps its contents.
        List<String> sent = new ArrayList<>(scripts);
        scripts.clear();
        return sent;
    }

    private static List<String> sdkLog() {
        // Returns only the message texts logged under the helper's tag, in log order. Tests call
        // ShadowLog.clear() first to limit the result to their own calls.
        return ShadowLog.getLogsForTag("SFOnlineHelper").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Builds the order JSON the page passes to pay and charge. The expected answers follow from
     * these values: a name of "gem" gives "pay 2 x gem at 600" (kind, count, name, price).
     */
    private static String order(String name) {
        JSONObject order = new JSONObject();
        order.put("price", 600);
        order.put("count", 2);
        order.put("name", name);
        order.put("param", "p1");
        order.put("cburl", "https://game-host.example/cb");
        return order.toString();
    }

    @Test
    public void linksOnTheGameHostStayAndOthersGoOut() {
        WebViewClient client = shadowOf(webview).getWebViewClient();
        // A host in upper case still counts as the game host. Returning true together with the
        // last loaded URL shows the client loads the link into the WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(webview, "http://GAME-HOST.example/next"));
        assertEquals("http://GAME-HOST.example/next", shadowOf(webview).getLastLoadedUrl());

        // A host match alone does not keep a link: the market: link naming the game host also
        // leaves as an ACTION_VIEW intent carrying the same URI.
        for (String url : new String[]{"https://elsewhere.example/", "market://game-host.example/app"}) {
            assertTrue(client.shouldOverrideUrlLoading(webview, url));
            Intent out = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(url, out.getDataString());
        }
        // Outgoing links leave the WebView on the page it had already loaded.
        assertEquals("http://GAME-HOST.example/next", shadowOf(webview).getLastLoadedUrl());

        // With no app for the link, it is dropped.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webview, "https://elsewhere.example/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginSendsTheUserDropsRepeatsAndRetriesAfterFailure() {
        // Sets a known ANDROID_ID, which the helper reads as the channel user id, so the userId
        // sent to the page can be checked.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        qipa.login();
        // The second call comes before the queue has run, yet only one onLoginSuccess reaches the
        // page, so a login made while another is still pending is dropped.
        qipa.login();
        List<String> sent = page();
        assertEquals(1, sent.size());
        String prefix = "javascript:onLoginSuccess('";
        assertTrue(sent.get(0).startsWith(prefix));
        // Strips the prefix and the closing "')" (two characters) so that only the JSON user
        // object is left to parse.
        JSONObject user = JSONObject.fromObject(sent.get(0).substring(prefix.length(), sent.get(0).length() - 2));
        assertEquals("device-7", user.getString("userId"));
        assertEquals("com.calterel.mv.qipa", user.getString("appId"));
        assertEquals(SFOnlineHelper.CHANNEL, user.getString("channelId"));
        assertFalse(user.getString("token").isEmpty());

        // failNextLogin affects only the next login. That one login() call produces a failure and
        // then a success, so the app logs in again after a failed attempt.
        SFOnlineHelper.failNextLogin("no network");
        qipa.login();
        sent = page();
        assertEquals(2, sent.size());
        assertEquals("javascript:onLoginFailed('no network')", sent.get(0));
        assertTrue(sent.get(1).startsWith(prefix));
    }

    @Test
    public void logoutTellsThePageAndOpensLoginAgain() {
        qipa.logout();
        List<String> sent = page();
        assertEquals("javascript:onLogout()", sent.get(0));
        // After onLogout the app starts a new login, whose success is sent second.
        assertTrue(sent.get(1).startsWith("javascript:onLoginSuccess('"));
    }

    @Test
    public void checkAccountAnswersTrueUnlessItIsTheSetOne() {
        // Answers are the strings "true" and "false". The answer is "false" only for the exact
        // account passed to setAccount; "b" still gets "true".
        assertEquals("true", qipa.checkAccount("a"));
        qipa.setAccount("a");
        assertEquals("false", qipa.checkAccount("a"));
        assertEquals("true", qipa.checkAccount("b"));
    }

    @Test
    public void payIsRefusedUnpaidWithTheTextEscaped() {
        qipa.pay(order("it's a\\b\r\n"));
        // The message is escaped to fit in one single-quoted JS string: an apostrophe becomes \',
        // a backslash becomes \\, and CR and LF become \r and \n. For example, it's a\b followed
        // by CRLF is sent as it\'s a\\b\r\n.
        assertEquals(List.of("javascript:onPayFailed('pay 2 x it\\'s a\\\\b\\r\\n at 600: not paid')"), page());
    }

    @Test
    public void paidPaymentAndChargeSendSuccessThenResume() {
        SFOnlineHelper.setPaid(true);
        qipa.pay(order("gem"));
        List<String> sent = page();
        assertTrue(sent.get(0).startsWith("javascript:onPaySuccess('pay 2 x gem at 600: paid"));
        // A paid answer is followed by onResume(); a refused one, as in the test above, sends only
        // onPayFailed.
        assertEquals("javascript:onResume()", sent.get(1));

        qipa.charge(order("gem"));
        sent = page();
        assertTrue(sent.get(0).startsWith("javascript:onPaySuccess('charge 2 x gem at 600: paid"));
        assertEquals("javascript:onResume()", sent.get(1));
    }

    @Test
    public void chargeIsRefusedUnpaidAndAMissingKeyThrowsFirst() {
        qipa.charge(order("gem"));
        assertEquals(List.of("javascript:onPayFailed('charge 2 x gem at 600: not paid')"), page());

        ShadowLog.clear();
        JSONObject noUrl = JSONObject.fromObject(order("gem"));
        noUrl.remove("cburl");
        // Reading the missing cburl throws JSONException before the helper is called, which is why
        // nothing is logged and no script is sent.
        assertThrows(JSONException.class, () -> qipa.pay(noUrl.toString()));
        assertThrows(JSONException.class, () -> qipa.charge(noUrl.toString()));
        assertTrue(sdkLog().isEmpty());
        assertTrue(page().isEmpty());
    }

    @Test
    public void roleReportsReachTheSdk() {
        ShadowLog.clear();
        // The login report's JSON fields go to setRoleData in the order roleId, roleName,
        // roleLevel, zoneId, zoneName. The other reports pass their text unparsed (even "raw
        // text") to setData under the keys createrole, enterServer and levelup.
        qipa.reportLoginData("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"9\",\"zoneId\":\"z2\",\"zoneName\":\"East\"}");
        qipa.reportNewRoleData("{\"level\": 1}");
        qipa.reportRoleData("raw text");
        qipa.reportRoleLvUpData("{\"level\":2}");
        assertEquals(List.of("setRoleData: r1, Hero, 9, z2, East", "setData: createrole {\"level\": 1}",
                "setData: enterServer raw text", "setData: levelup {\"level\":2}"), sdkLog());
    }

    @Test
    public void exitAndTheBackKeyKillTheProcess() {
        // exit goes through the helper, whose answer is posted, so page() must run the queue
        // before the kill can be seen.
        qipa.exit();
        page();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        ShadowProcess.clearKilledProcesses();
        // A key other than back is not consumed and kills nothing; only KEYCODE_BACK returns true
        // and ends the process.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        page();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        page();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        ShadowLog.clear();
        controller.pause().stop().restart().start().resume();
        controller.newIntent(new Intent("again"));
        // Called directly, with no Intent; the logged -1 is Activity.RESULT_OK.
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The logged 2 is Configuration.ORIENTATION_LANDSCAPE.
        controller.configurationChange(landscape);
        controller.pause().stop().destroy();
        List<String> log = sdkLog();
        for (String call : new String[]{"onPause", "onStop", "onRestart", "onResume", "onNewIntent: again",
                "onActivityResult: 7 -1", "onConfigurationChanged: 2", "onDestroy"}) {
            // Only checks that each call is present, not the order in which the calls were logged.
            assertTrue(call, log.contains(call));
        }
        // Robolectric recreates the activity on a configuration change unless the manifest
        // declares it handles that change. The same instance here means the activity received
        // onConfigurationChanged itself, which is also how that call reached the helper.
        assertEquals(activity, controller.get());
    }
}

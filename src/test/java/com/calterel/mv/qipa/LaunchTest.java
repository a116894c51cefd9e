/*
 * Checks one launch from start to game. The package's launch intent must name SplashActivity. The
 * splash shows a white screen and then hands off to MainActivity once two seconds of posted
 * main-thread work have run. MainActivity must then have loaded Config.GameUrl into its WebView,
 * with the qipa bridge, WebClient, JavaScript and DOM storage all in place.
 */
package com.calterel.mv.qipa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as the launcher does: the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashLeadsToGameLoadedInWebView() {
        // Prints Robolectric's captured Log output to standard out, so the app's log lines appear
        // next to the summary printed at the end.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher entry. If there is none it is
        // null, and the assertion below fails with a NullPointerException rather than an assertion
        // message.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ViewGroup content = splash.get().findViewById(android.R.id.content);
        // The first view under android.R.id.content must have a ColorDrawable background; any
        // other drawable makes this cast throw.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Advances the paused main looper's clock by two seconds and runs every message due in
        // that window, so the splash's hand-off must be posted with a delay of at most two
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // MainActivity is built from the intent the splash actually started, not from a fresh one,
        // so it receives whatever that intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView webview = main.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webview);
        assertEquals(Config.GameUrl, web.getLastLoadedUrl());
        // Looks up the object registered under the name "qipa", the name the page uses to reach
        // the bridge.
        assertTrue(web.getJavascriptInterface("qipa") instanceof JsInterface);
        assertTrue(web.getWebViewClient() instanceof WebClient);
        assertTrue(webview.getSettings().getJavaScriptEnabled());
        assertTrue(webview.getSettings().getDomStorageEnabled());
        System.out.println("Started " + launch.getComponent().getShortClassName() + ", then "
                + next.getComponent().getShortClassName() + " with " + web.getLastLoadedUrl());
    }
}

/*
 * Keeps navigation to the game's host inside the WebView and sends every other link to an outside
 * app.
 */
package com.calterel.mv.qipa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView视图类
 */

public class WebClient extends WebViewClient {
    private final String TAG = "WebClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isGameUrl(url)) {
            view.loadUrl(url);
            return true;
        }
        //非游戏站点的网址交给系统浏览器打开
        try {
            // Any other link, such as a mailto: address or a different host, goes to whichever
            // activity handles ACTION_VIEW. If none exists, the link is only logged. Returning
            // true in both cases keeps the WebView from loading it itself.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "shouldOverrideUrlLoading: no activity for " + url);
        }
        return true;
    }

    private static boolean isGameUrl(String url) {
        if (url == null)
            return false;
        Uri target = Uri.parse(url);
        Uri game = Uri.parse(Config.GameUrl);
        String scheme = target.getScheme();
        String host = target.getHost();
        // The host match ignores case and path, and the scheme may be http or https whatever
        // GameUrl uses. A URL without a host, such as mailto:, fails the check.
        return host != null && host.equalsIgnoreCase(game.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }
}

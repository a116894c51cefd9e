/*
 * Hosts the game page in a WebView and wires three helpers together. WebClient decides where links
 * open, JsInterface carries calls between the page and the SDK, and SDKInterface wraps the SDK.
 * onCreate builds all of them, and init configures them in a fixed order before loading
 * Config.GameUrl. Each lifecycle and result callback calls super and then forwards to
 * SDKInterface. The back key is routed into the page bridge instead of closing the activity.
 */
package com.calterel.mv.qipa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 主Activity
 */

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * These four fields are assigned once in onCreate and read by every later lifecycle method.
     */
    private WebView webview = null;
    private WebClient webclient = null;
    private JsInterface jsface = null;
    private SDKInterface sdkface = null;

    /**
     * 插件初始化
     */
    protected void init() {
        // The order matters. The WebView needs its client and JavaScript enabled before the bridge
        // registers on it. The bridge must hold the WebView before the SDK login listener can call
        // back into the page. The page loads last so the qipa object exists when its scripts run.
        Log.d(TAG, "init: start");
        //WebView初始化
        initWebView();
        //初始化JS接口
        initJs();
        //SDK初始化
        initSdk();
        //启动游戏
        openGame();
        Log.d(TAG, "init: ended");
    }

    /**
     * JS接口插件初始化
     */
    protected void initJs() {
        Log.d(TAG, "initJs: start");
        // Passes jsface both as the receiver and as the object to register, so one instance stores
        // the references and is also the object exposed to the page.
        jsface.init(this, webview, sdkface, jsface);
        Log.d(TAG, "initJs: ebded");
    }

    /**
     * sdk初始化
     */
    protected void initSdk() {
        Log.d(TAG, "initSdk: start");
        sdkface.init(this, jsface);
        Log.d(TAG, "initSdk: ebded");
    }

    /**
     * WebView基础设置
     */
    protected void initWebView() {
        Log.d(TAG, "initWebView: start");
        //设置WebView监听
        webview.setWebViewClient(webclient);
        //获取WebView设置对象
        WebSettings webSettings = webview.getSettings();
        //设置是否支持文件访问
        webSettings.setAllowFileAccess(true);
        //设置是否启用数据库
        webSettings.setDatabaseEnabled(true);
        //设置是否启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //设置是否启用JS
        webSettings.setJavaScriptEnabled(true);
        //设置缩放界面大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A wide viewport lets the page's viewport settings decide the layout width. Here it
            // is applied only from KitKat up.
            webSettings.setUseWideViewPort(true);
        }
        //允许JS脚本打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        Log.d(TAG, "initWebView: ended");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
        // Each override below calls super first, then passes the same arguments on to
        // SDKInterface.
        sdkface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: ");
        sdkface.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All four objects are created before init, because init and the helpers' init methods use
        // every field.
        super.onCreate(savedInstanceState);
        //获取Layout，并设置为内容页
        setContentView(R.layout.activity_main);
        //获取WebView控件
        webview = findViewById(R.id.webview);
        //创建Js接口对象
        jsface = new JsInterface();
        //创建sdk接口对象
        sdkface = new SDKInterface();
        //创建WebViewClient对象
        webclient = new WebClient();
        //插件初始化
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        sdkface.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: " + keyCode);
        // Returns true only for the back key, marking it handled so the activity's own back
        // handling is not started. Other keys return false without reaching super.
        boolean isCheck = false;
        //捕捉手机按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isCheck = true;
            Log.d(TAG, "onKeyDown: KEYCODE_BACK = " + KeyEvent.KEYCODE_BACK);
            jsface.onBackPressed();
        }
        return isCheck;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        sdkface.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        sdkface.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: ");
        sdkface.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: ");
        sdkface.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Only the SDK is told about the resume. The page's onResume hook in JsInterface is not
        // called from here.
        sdkface.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: ");
        sdkface.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        sdkface.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        sdkface.onStop();
    }

    /**
     * WebView打开游戏网站
     */
    protected void openGame() {
        Log.d(TAG, "openGame: start");
        // Loads the fixed game address. Later navigation is filtered by WebClient.
        webview.loadUrl(Config.GameUrl);
        Log.d(TAG, "openGame: ended");
    }
}

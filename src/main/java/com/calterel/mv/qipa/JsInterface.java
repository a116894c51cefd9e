/*
 * Bridges the game page and the SDK wrapper in both directions. The page calls the
 * @JavascriptInterface methods through the object named qipa. Those methods parse the page's JSON
 * strings and forward the values to SDKInterface. In the other direction, SDKInterface calls the
 * plain methods, which run a named global function in the page through evaluateJavascript. init
 * must run first, because it stores the activity, WebView and SDKInterface that every forwarder
 * uses. Apart from those, the only state kept is the account string from setAccount, which
 * checkAccount compares against.
 */
package com.calterel.mv.qipa;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import net.sf.json.JSONObject;

/**
 * 接口类
 * Android接口关键字：qipa
 */

public class JsInterface {
    private final String TAG = "JsInterface";

    //用户名
    private String userAccount = null;
    //WebView对象
    private WebView webview = null;
    //MainActivity对象
    private MainActivity activity = null;
    //SDKInterface对象
    private SDKInterface sdkface = null;

    public JsInterface() {

    }

    /**
     * 游戏动非定额支付接口
     *
     * @param data 参数
     */
    @JavascriptInterface
    public void charge(String data) {
        Log.d(TAG, "charge: 非定额支付" + data);
        // Expects a JSON object with price and count as integers and name, param and cburl as
        // strings. The values are passed to sdkface.charge in the order price, name, count, param,
        // cbUrl, which differs from the order they are read here.
        JSONObject webData = JSONObject.fromObject(data);
        int price = webData.getInt("price");
        int count = webData.getInt("count");
        String name = webData.getString("name");
        String param = webData.getString("param");
        String cbUrl = webData.getString("cburl");
        sdkface.charge(price, name, count, param, cbUrl);
    }

    /**
     * 游戏调用的检查账号接口
     *
     * @param data 参数是当前账号
     * @return 账号一致返回“false”,账号不一致返回“true”
     */
    @JavascriptInterface
    public String checkAccount(String data) {
        Log.d(TAG, "checkAccount: oldAccount=" + userAccount + "  thisAccount=" + data);
        boolean isCheck = false;
        // The result is the inverse of isCheck, so read it as "account changed". For example, with
        // "a1" stored, data "a1" returns "false" and data "b2" returns "true".
        if (data.equals(userAccount))
            isCheck = true;
        Log.d(TAG, "checkAccount: isCheck=" + isCheck);
        if (isCheck)
            return "false";
        else
            return "true";
    }

    /**
     * 游戏退出按钮接口
     */
    @JavascriptInterface
    public void exit() {
        Log.d(TAG, "exit: 退出接口");
        sdkface.exit();
    }

    /**
     * 启动JS接口
     *
     * @param activity 外部MainActivity对象
     * @param webview  外部WebView对象
     * @param sdkface  SDK对象
     * @param jsface   JS接口对象
     */
    public void init(MainActivity activity, WebView webview, SDKInterface sdkface, JsInterface jsface) {
        Log.d(TAG, "initJsInterface: start");

        // All three fields must be set before any page or SDK call arrives. The page-bound
        // callbacks below check activity and webview and do nothing until init has run.
        this.activity = activity;
        this.webview = webview;
        this.sdkface = sdkface;

        // Registers the jsface argument, not this instance, under the name qipa, and MainActivity
        // passes the same object for both. Registration has to happen before the page loads, or
        // window.qipa will not exist in that page.
        this.webview.addJavascriptInterface(jsface, "qipa");
    }

    /**
     * 游戏登录接口
     */
    @JavascriptInterface
    public void login() {
        Log.d(TAG, "login: 登录接口");
        sdkface.login();
    }

    /**
     * 游戏登出接口
     */
    @JavascriptInterface
    public void logout() {
        Log.d(TAG, "logout: 登出接口");
        sdkface.logout();
    }

    /**
     * 手机底部按钮
     */
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: 底部返回按钮");
        // Before init this does nothing. Afterwards it hands control to the SDK exit flow, which
        // may end the whole process.
        if (activity != null && webview != null)
            sdkface.exit();
    }

    /**
     * 返回游戏登录失败信息
     *
     * @param data 参数
     */
    public void onLoginFailed(String data) {
        Log.d(TAG, "onLoginFailed: 登录失败");
        if (activity != null && webview != null) {
            // Wraps the escaped text in single quotes, so the message it's becomes
            // onLoginFailed('it\'s'). A null message becomes the text null inside the quotes,
            // through escapeJs returning null and string concatenation.
            webview.evaluateJavascript("javascript:onLoginFailed" + "(" + "'" + escapeJs(data) + "'" + ")", null);
        }
    }

    /**
     * 发送游戏登录成功数据
     * @param appCode 游戏ID
     * @param chId 渠道ID
     * @param chUserId 渠道用户ID
     * @param token 参数
     */
    public void onLoginSuccess(String appCode, String chId, String chUserId, String token) {
        Log.d(TAG, "onLoginSuccess: 登录成功");
        // Keys the page reads: userId is the channel user id, channelId is the chId value, and
        // appId is the product code.
        JSONObject gameData = new JSONObject();
        gameData.put("userId", chUserId);
        gameData.put("token", token);
        gameData.put("appId", appCode);
        gameData.put("channelId", chId);
        // The JSON is built first and then escaped as one string. The page therefore receives a
        // single quoted JSON text with the keys userId, token, appId and channelId, which it must
        // parse itself.
        String data = gameData.toString();
        Log.d(TAG, "onLoginSuccess: 角色信息 userId=" + chUserId);
        if (activity != null && webview != null) {
            webview.evaluateJavascript("javascript:onLoginSuccess" + "(" + "'" + escapeJs(data) + "'" + ")", null);
        }
    }

    /**
     * 返回游戏登出成功信息
     */
    public void onLogout() {
        Log.d(TAG, "onLogout: 退出登录");
        if (activity != null && webview != null) {
            // No argument is passed, so no escaping is needed here. onRestart, onResume and
            // onStart below follow the same pattern with their own function names.
            webview.evaluateJavascript("javascript:onLogout()", null);
        }
    }

    /**
     * 返回游戏支付取消信息
     *
     * @param data 参数
     */
    public void onPayCancel(String data) {
        Log.d(TAG, "onPayCancel: 支付取消");
        if (activity != null && webview != null)
            webview.evaluateJavascript("javascript:onPayCancel" + "(" + "'" + escapeJs(data) + "'" + ")", null);
    }

    /**
     * 返回游戏支付失败信息
     *
     * @param data 参数是错误信息
     */
    public void onPayFailed(String data) {
        Log.d(TAG, "onPayFailed: 支付失败");
        if (activity != null && webview != null)
            webview.evaluateJavascript("javascript:onPayFailed" + "(" + "'" + escapeJs(data) + "'" + ")", null);
    }

    /**
     * 返回游戏支付成功信息
     *
     * @param data 参数
     */
    public void onPaySuccess(String data) {
        Log.d(TAG, "onPaySuccess: 支付成功");
        if (activity != null && webview != null) {
            webview.evaluateJavascript("javascript:onPaySuccess" + "(" + "'" + escapeJs(data) + "'" + ")", null);
        }
    }

    /**
     * 返回WebView的onRestart方法
     */
    public void onRestart() {
        Log.d(TAG, "onRestart: ");
        if (activity != null && webview != null) {
            webview.evaluateJavascript("javascript:onRestart()", null);
        }
    }

    /**
     * 返回WebView的OnResume方法
     */
    public void onResume() {
        Log.d(TAG, "onResume: ");
        if (activity != null && webview != null) {
            // SDKInterface calls this right after onPaySuccess in its payment success listeners.
            // MainActivity.onResume forwards only to the SDK and does not call this method.
            webview.evaluateJavascript("javascript:onResume()", null);
        }
    }

    /**
     * 返回WebView的OnStart方法
     */
    public void onStart() {
        Log.d(TAG, "onStart: ");
        if (activity != null && webview != null) {
            webview.evaluateJavascript("javascript:onStart()", null);
        }
    }

    /**
     * 游戏SDK调用支付接口
     *
     * @param data 参数
     */
    @JavascriptInterface
    public void pay(String data) {
        Log.d(TAG, "pay: 定额支付" + data);
        // Takes the same JSON shape as charge. The two methods differ only in which SDK method
        // receives the values.
        JSONObject webData = JSONObject.fromObject(data);
        int price = webData.getInt("price");
        int count = webData.getInt("count");
        String name = webData.getString("name");
        String param = webData.getString("param");
        String cbUrl = webData.getString("cburl");
        sdkface.pay(price, name, count, param, cbUrl);
    }

    /**
     * 游戏上传登录信息
     *
     * @param data 参数
     */
    @JavascriptInterface
    public void reportLoginData(String data) {
        Log.d(TAG, "reportLoginData: 上报登录数据" + data);
        // The page's zoneId and zoneName are passed where SDKInterface expects serverId and
        // serverName.
        JSONObject webData = JSONObject.fromObject(data);
        String roleId = webData.getString("roleId");
        String roleName = webData.getString("roleName");
        String roleLevel = webData.getString("roleLevel");
        String zoneId = webData.getString("zoneId");
        String zoneName = webData.getString("zoneName");
        sdkface.reportLoginData(roleId, roleName, roleLevel, zoneId, zoneName);
    }

    /**
     * 游戏上传新创建角色数据
     * @param data 参数
     */
    @JavascriptInterface
    public void reportNewRoleData(String data) {
        Log.d(TAG, "reportNewRoleData: 上报创建角色");
        // Unlike reportLoginData, the page string is passed on unparsed. Its content is left to
        // the SDK.
        sdkface.reportNewRoleData(data);
    }

    /**
     * 游戏上传角色数据
     * @param data 参数
     */
    @JavascriptInterface
    public void reportRoleData(String data) {
        Log.d(TAG, "reportRoleData: 上报角色数据");
        sdkface.reportRoleData(data);
    }

    /**
     * 游戏上传角色升级数据
     * @param data 参数
     */
    @JavascriptInterface
    public void reportRoleLvUpData(String data) {
        Log.d(TAG, "reportRoleLvUpData: 上报角色升级");
        sdkface.reportRoleLvUpData(data);
    }

    /**
     * 设置登录接口返回当前登录账号
     *
     * @param data 参数
     */
    @JavascriptInterface
    public void setAccount(String data) {
        Log.d(TAG, "setAccount: " + data);
        // Overwrites any earlier account. A null data resets it to its initial state.
        userAccount = data;
    }

    /**
     * 转义放入JS单引号字符串中的文本
     */
    private static String escapeJs(String data) {
        if (data == null)
            return null;
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again. For example, a\b'c becomes a\\b\'c, and a newline becomes the two
        // characters backslash and n.
        return data.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}

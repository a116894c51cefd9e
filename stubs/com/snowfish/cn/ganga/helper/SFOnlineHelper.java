// Stand-in for the channel's sign-in and billing SDK, which no registry serves (see README).
// It signs in a local guest, answers every payment unpaid unless a test's own call says
// otherwise, and logs what the app reports. Every answer is posted to the UI thread's queue.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class SFOnlineHelper {
    private static final String TAG = "SFOnlineHelper";
    public static final String CHANNEL = "standin";

    private static SFOnlineLoginListener loginListener = null;
    private static boolean paid = false;
    private static String nextLoginFailure = null;

    /**
     * For tests only: sets whether payments are answered as paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * For tests only: the next login answers onLoginFailed(msg), once.
     */
    public static void failNextLogin(String msg) {
        nextLoginFailure = msg;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void onCreate(Activity activity, SFOnlineInitListener listener) {
        Log.d(TAG, "onCreate: " + activity.getPackageName());
        post(() -> listener.onResponse("success", CHANNEL));
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Activity activity, Object customParams) {
        SFOnlineLoginListener listener = loginListener;
        String failure = nextLoginFailure;
        nextLoginFailure = null;
        if (failure != null) {
            post(() -> listener.onLoginFailed(failure, customParams));
            return;
        }
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Unlike the real SDK, whose user and token come from the channel's own sign-in, this stub
        // builds the user from the package name, the device's ANDROID_ID and a random UUID token
        // made on the device.
        SFOnlineUser user = new SFOnlineUser(activity.getPackageName(), CHANNEL, deviceId, UUID.randomUUID().toString());
        post(() -> listener.onLoginSuccess(user, customParams));
    }

    public static void logout(Activity activity, Object customParams) {
        SFOnlineLoginListener listener = loginListener;
        post(() -> listener.onLogout(customParams));
    }

    public static void pay(Activity activity, int price, String name, int count, String param, String cbUrl,
                           SFOnlinePayResultListener listener) {
        answerPayment("pay", name, price, count, param, cbUrl, listener);
    }

    public static void charge(Activity activity, String name, int price, int count, String param, String cbUrl,
                              SFOnlinePayResultListener listener) {
        answerPayment("charge", name, price, count, param, cbUrl, listener);
    }

    private static void answerPayment(String kind, String name, int price, int count, String param, String cbUrl,
                                      SFOnlinePayResultListener listener) {
        String item = kind + " " + count + " x " + name + " at " + price;
        Log.d(TAG, item + " param=" + param + " cburl=" + cbUrl);
        if (!paid) {
            post(() -> listener.onFailed(item + ": not paid"));
            return;
        }
        // The order number is a random UUID made here, not one issued by the channel's billing
        // backend, so it differs on every call and matches no real order.
        String orderNo = UUID.randomUUID().toString();
        post(() -> {
            listener.onOderNo(orderNo);
            listener.onSuccess(item + ": paid, order " + orderNo);
        });
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        post(listener::onNoExiterProvide);
    }

    public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
                                   String serverId, String serverName) {
        Log.d(TAG, "setRoleData: " + roleId + ", " + roleName + ", " + roleLevel + ", " + serverId + ", " + serverName);
    }

    public static void setData(Activity activity, String key, String value) {
        Log.d(TAG, "setData: " + key + " " + value);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: " + newConfig.orientation);
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent: " + intent.getAction());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }
}

/*
 * Wraps static SFOnlineHelper calls for login, logout, payment, exit, role reporting and activity
 * lifecycle, and each of those calls receives the MainActivity stored by init. Results come back
 * through SDK listeners and are pushed to the page through JsInterface, so init must run before
 * any other method. The isShowLogin flag stops a second login request while one is pending. The
 * login listener clears that flag, and after a failed login or a logout it immediately asks for
 * login again.
 */
package com.calterel.mv.qipa;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

/**
 * SDK接口类
 */

public class SDKInterface {
    private static final String TAG = "SDKInterface";
    /**
     * Guards against opening the login screen twice. Every login listener callback clears it.
     */
    //防抖动标识
    private boolean isShowLogin = false;
    //MainActivity对象
    private MainActivity activity = null;
    //JsInterface对象
    private JsInterface jsface = null;

    public SDKInterface() {

    }

    /**
     * 动态额支付
     *
     * @param price  充值商品金额
     * @param name   充值商品名称
     * @param count  充值商品数量
     * @param param  充值物外部参数
     * @param cbUrl  回调地址
     */
    public void charge(int price, String name, int count, String param, String cbUrl) {
        // Watch the argument order: charge passes name before price to SFOnlineHelper.charge,
        // while pay passes price before name to SFOnlineHelper.pay.
        SFOnlineHelper.charge(activity, name, price, count, param, cbUrl, new SFOnlinePayResultListener() {
            @Override
            public void onFailed(String msg) {
                Log.d(TAG, "charge: onFailed");
                jsface.onPayFailed(msg);
            }

            @Override
            public void onOderNo(String msg) {
                // The order-number callback is only logged, and the page is not told about it.
                Log.d(TAG, "pay: onOderNo");
            }

            @Override
            public void onSuccess(String msg) {
                Log.d(TAG, "charge: onSuccess");
                // Success notifies the page twice, in this order: onPaySuccess with the SDK
                // message, then the page's onResume hook. Failure goes only to onPayFailed.
                jsface.onPaySuccess(msg);
                jsface.onResume();
            }
        });
    }

    /**
     * 退出游戏时的调用接口
     */
    public void exit() {
        Log.d(TAG, "exit: ");
        // The process is killed when the SDK offers no exit handling of its own, or when its exit
        // reports isChannelExit true. If that flag is false, nothing happens and the game keeps
        // running.
        SFOnlineHelper.exit(activity, new SFOnlineExitListener() {
            @Override
            public void onNoExiterProvide() {
                Log.d(TAG, "exit: activity.finish 2");
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onSDKExit(boolean isChannelExit) {
                if (isChannelExit) {
                    Log.d(TAG, "exit: activity.finish 1");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * sdk初始化
     *
     * @param activity MainActivity对象
     * @param jsface   JsInterface对象
     */
    public void init(MainActivity activity, JsInterface jsface) {
        Log.d(TAG, "init: ");
        // The fields are stored before onCreate and setLoginListen, because both hand the stored
        // activity to the SDK and the login listener later calls back into jsface.
        this.activity = activity;
        this.jsface = jsface;
        onCreate();
        setLoginListen();
    }

    /**
     * 登录游戏时的调用接口
     */
    public void login() {
        Log.d(TAG, "login: ");
        // Calls made while a login is pending are dropped. For example, the page calling login
        // twice requests one login screen, and the flag stays true until a login listener callback
        // clears it.
        if (!isShowLogin) {
            isShowLogin = true;
            SFOnlineHelper.login(activity, "Login");
        }
    }

    /**
     * 登出游戏时的调用接口
     */
    public void logout() {
        Log.d(TAG, "logout: ");
        // Logout does not touch isShowLogin. The listener's onLogout clears the flag and starts a
        // new login.
        SFOnlineHelper.logout(activity, "Logout");
    }

    /**
     * 重写MainActivity.onActivityResult
     *
     * @param requestCode 回调的请求码
     * @param resultCode  回调的结果码
     * @param data        回调的Intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: ");
        SFOnlineHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 重写MainActivity.onConfigurationChanged
     * 在Activity被设置为全屏/横竖屏时会收到通知
     *
     * @param newConfig 新配置
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: ");
        SFOnlineHelper.onConfigurationChanged(activity, newConfig);
    }

    /**
     * 初始化SDK
     * 在Activity.OnCreate()中调用
     */
    public void onCreate() {
        Log.d(TAG, "onCreate: ");
        SFOnlineHelper.onCreate(activity, new SFOnlineInitListener() {
            @Override
            public void onResponse(String code, String msg) {
                if (code.equalsIgnoreCase("success")) {
                    //融合成功
                } else if (code.equalsIgnoreCase("fail")) {
                    //融合失败
                }
            }
        });
    }

    /**
     * MainActivity.onDestroy调用
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        SFOnlineHelper.onDestroy(activity);
    }

    /**
     * 重写MainActivity.onNewIntent
     *
     * @param intent 新的意图
     */
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        SFOnlineHelper.onNewIntent(activity, intent);
    }

    /**
     * MainActivity.onPause调用
     */
    public void onPause() {
        Log.d(TAG, "onPause: ");
        SFOnlineHelper.onPause(activity);
    }

    /**
     * 重写Activity.onRequestPermissionsResult
     *
     * @param requestCode  请求码
     * @param permissions  权限组
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: ");
    }

    /**
     * MainActivity.onRestart调用
     */
    public void onRestart() {
        Log.d(TAG, "onRestart: ");
        SFOnlineHelper.onRestart(activity);
    }

    /**
     * 重写Activity.onRestoreInstanceState
     *
     * @param savedInstanceState 实例状态包
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState: ");
    }

    /**
     * MainActivity.onResume调用
     */
    public void onResume() {
        Log.d(TAG, "onResume: ");
        SFOnlineHelper.onResume(activity);
    }

    /**
     * 重写Activity.onSaveInstanceState
     *
     * @param outState 数据包
     */
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState: ");
    }

    /**
     * 重写Activity.onStart
     */
    public void onStart() {
        Log.d(TAG, "onStart: ");
    }

    /**
     * MainActivity.onStop调用
     */
    public void onStop() {
        Log.d(TAG, "onStop: ");
        SFOnlineHelper.onStop(activity);
    }

    /**
     * 角色充值时的调用接口
     *
     * @param price  充值商品金额
     * @param name   充值商品名称
     * @param count  充值商品数量
     * @param param  充值物外部参数
     * @param cbUrl  回调地址
     */
    public void pay(int price, String name, int count, String param, String cbUrl) {
        // Follows the same listener flow as charge. Failure reaches onPayFailed, and success
        // reaches onPaySuccess and then the page's onResume.
        SFOnlineHelper.pay(activity, price, name, count, param, cbUrl, new SFOnlinePayResultListener() {
            @Override
            public void onFailed(String msg) {
                Log.d(TAG, "pay: onFailed");
                jsface.onPayFailed(msg);
            }

            @Override
            public void onOderNo(String msg) {
                Log.d(TAG, "pay: onOderNo");
            }

            @Override
            public void onSuccess(String msg) {
                Log.d(TAG, "pay: onSuccess");
                jsface.onPaySuccess(msg);
                jsface.onResume();
            }
        });
    }

    /**
     * 上报角色数据，业务具体实现时调用
     *
     * @param roleId    参数
     * @param roleName  参数
     * @param roleLevel 参数
     * @param serverId  参数
     * @param serverName        参数
     */
    public void reportLoginData(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        Log.d(TAG, "reportLoginData: ");
        // Called from JsInterface.reportLoginData with values already taken out of the page JSON.
        // Of the role reports, it is the only one that sends separate fields rather than one
        // string.
        SFOnlineHelper.setRoleData(activity, roleId, roleName, roleLevel, serverId, serverName);
    }

    /**
     * 创建角色时，调用上报数据
     *
     * @param data 参数无定式
     */
    public void reportNewRoleData(String data) {
        Log.d(TAG, "reportNewRoleData: ");
        // The three setData reports differ only in their key: createrole, enterServer or levelup.
        // data is the page's raw string, and toString on a String returns the same text.
        SFOnlineHelper.setData(activity, "createrole", data.toString());
    }

    /**
     * 上报角色数据（进入服务器时）
     *
     * @param data 参数无定式
     */
    public void reportRoleData(String data) {
        Log.d(TAG, "reportRoleData: ");
        SFOnlineHelper.setData(activity, "enterServer", data.toString());
    }

    /**
     * 上报角色等级
     *
     * @param data 参数无定式
     */
    public void reportRoleLvUpData(String data) {
        Log.d(TAG, "reportRoleLvUpData: ");
        SFOnlineHelper.setData(activity, "levelup", data.toString());
    }

    /**
     * 设置Login监听，返回登录状态
     */
    public void setLoginListen() {
        Log.d(TAG, "setLoginListen: ");
        SFOnlineHelper.setLoginListener(activity, new SFOnlineLoginListener() {
            @Override
            public void onLoginFailed(String msg, Object obj) {
                Log.d(TAG, "onLoginFailed: " + msg);
                // Failure clears the guard first so the login() call below is not blocked by it.
                // It then sends the message to the page and requests the login screen again, so
                // each failed attempt leads to a new login request.
                isShowLogin = false;
                jsface.onLoginFailed(msg);
                login();
            }

            @Override
            public void onLoginSuccess(SFOnlineUser sfUser, Object obj) {
                Log.d(TAG, "onLoginSuccess: ");
                // Success clears the guard without starting a new login. A later login call from
                // the page will request the screen again.
                isShowLogin = false;
                String appCode = sfUser.getProductCode();
                String channelId = sfUser.getChannelId();
                String channelUserId = sfUser.getChannelUserId();
                String token = sfUser.getToken();
                // getChannelId goes to the chId parameter and getChannelUserId to chUserId.
                jsface.onLoginSuccess(appCode, channelId, channelUserId, token);
            }

            @Override
            public void onLogout(Object obj) {
                Log.d(TAG, "onLogout: ");
                // Logout follows the failure pattern: clear the guard, tell the page through
                // onLogout, then call login so a new login screen is requested right away.
                isShowLogin = false;
                jsface.onLogout();
                login();
            }
        });
    }
}

package com.calterel.mv.qipa;

/**
 * 配置文件
 * Constants only; WebClient keeps in the WebView just the links whose host matches GameUrl's
 * host.
 */
public class Config {
    private static final String TAG = "Config";

    //游戏网址
    public static final String GameUrl = "https://game-host.example/";
    //启用Sdk
    public static final boolean OpenSdk = true;
}

// Stand-in for the channel's sign-in and billing SDK, which no registry serves (see README).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLoginFailed(String msg, Object customParams);
    void onLoginSuccess(SFOnlineUser user, Object customParams);
    void onLogout(Object customParams);
}

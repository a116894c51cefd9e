// Stand-in for the channel's sign-in and billing SDK, which no registry serves (see README).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
    void onNoExiterProvide();
    void onSDKExit(boolean isChannelExit);
}

// Stand-in for the channel's sign-in and billing SDK, which no registry serves (see README).
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
    void onResponse(String code, String msg);
}

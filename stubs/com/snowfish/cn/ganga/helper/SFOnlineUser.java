// Stand-in for the channel's sign-in and billing SDK, which no registry serves (see README).
package com.snowfish.cn.ganga.helper;

/**
 * 已登录的渠道用户
 */
public class SFOnlineUser {
    private final String productCode;
    private final String channelId;
    private final String channelUserId;
    private final String token;

    public SFOnlineUser(String productCode, String channelId, String channelUserId, String token) {
        this.productCode = productCode;
        this.channelId = channelId;
        this.channelUserId = channelUserId;
        this.token = token;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getToken() {
        return token;
    }
}

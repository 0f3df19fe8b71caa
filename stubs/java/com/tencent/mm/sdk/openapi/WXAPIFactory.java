// Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI whose registration always succeeds (there is no WeChat client here to tell).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }
        };
    }
}

/* Stand-in for the Umeng share SDK's log-in handler: owns its platform's request code. */
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class UMSsoHandler {
    protected SHARE_MEDIA platform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public int getRequestCode() {
        return 10000 + platform.ordinal();
    }

    public void addToSocialSDK() {
        UMSocialService.CONFIG.addHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Only logs here, where the SDK's handler completes the platform's authorization.
        Log.i("Umeng", platform + " authorizeCallBack " + requestCode + " " + resultCode);
    }
}

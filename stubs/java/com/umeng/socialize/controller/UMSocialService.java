/* Stand-in for the Umeng share service (the WeChat app and the share servers can't be had): keeps the platforms and contents, and opens a plain share panel. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UMSocialService {
    public static final Config CONFIG = new Config();
    private final Map<SHARE_MEDIA, ShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);

    public Config getConfig() {
        return CONFIG;
    }

    public void setShareMedia(ShareContent content) {
        contents.put(content.platform, content);
    }

    public void openShare(Activity activity, boolean forceStaticShare) {
        List<String> items = new ArrayList<>();
        for (SHARE_MEDIA platform : CONFIG.platforms) {
            items.add(platform + "\n" + contents.get(platform));
        }
        // The items get no click listener, so choosing one sends nothing, where the SDK's share
        // panel shares to the chosen platform.
        new AlertDialog.Builder(activity).setTitle("Share").setItems(items.toArray(new String[0]), null).show();
    }

    public static class Config {
        private final Set<SHARE_MEDIA> platforms = EnumSet.of(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.TENCENT);
        private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<>(SHARE_MEDIA.class);

        public void removePlatform(SHARE_MEDIA... removed) {
            platforms.removeAll(Arrays.asList(removed));
        }

        public void addHandler(UMSsoHandler handler) {
            handlers.put(handler.getPlatform(), handler);
            platforms.add(handler.getPlatform());
        }

        public UMSsoHandler getSsoHandler(int requestCode) {
            for (UMSsoHandler handler : handlers.values()) {
                if (handler.getRequestCode() == requestCode) return handler;
            }
            return null;
        }
    }
}

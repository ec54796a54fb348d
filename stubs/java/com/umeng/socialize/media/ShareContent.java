/* Stand-in for the Umeng share SDK's content: what one platform would send. */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stores one platform's share text, title, link and image; this stub only reads them back in
 * toString.
 */
public class ShareContent {
    public final SHARE_MEDIA platform;
    private String text, title, targetUrl;
    private UMImage image;

    protected ShareContent(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "text: " + text + "\ntitle: " + title + "\nimage: " + image + "\nurl: " + targetUrl;
    }
}

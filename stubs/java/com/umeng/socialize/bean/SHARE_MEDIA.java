/* Stand-in for the Umeng share SDK's platforms. */
package com.umeng.socialize.bean;

/**
 * Only six platforms here, where the SDK's enum has more.
 */
public enum SHARE_MEDIA { SINA, QZONE, QQ, TENCENT, WEIXIN, WEIXIN_CIRCLE }

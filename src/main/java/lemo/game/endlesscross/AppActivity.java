/*
 * Hosts the game's cocos2d-x activity and connects it to ads, social sharing, analytics and Play
 * Games leaderboards and achievements. The public or static entry points mostly just build a
 * Message and post it to the static mHandler. Its handleMessage dispatches by message code to a
 * handle* method, which touches views or calls native code on the Looper of the thread that
 * initialised the class. The handle* methods reach the live activity through the static activity
 * field, and the ad objects are static as well. So onCreate must run before any message is
 * handled: it stores the activity, checks Play services, builds both ads and registers the share
 * platforms.
 */
package lemo.game.endlesscross;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	private static final String TAG = AppActivity.class.getSimpleName();
	private static final String  mWeixinAppId     = "YOUR_WEIXIN_APP_ID";
	private static final String  mWeixinAppSecret = "YOUR_WEIXIN_APP_SECRET";
    private static final String appUrlInGoogle = "https://play.google.com/store/apps/details?id=lemo.game.endlesscross";
    /**
     * Running maximum of every score passed to handleCommitScore in this process; it is static, so
     * it survives activity recreation but starts at 0 again in a new process.
     */
    private static int mBestScore = 0;
    /**
     * Set once in onCreate; rank, achivement and commit read it to decide between posting a
     * message and showing a toast.
     */
    private static boolean mGooglePlayServiceAvailable = false;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	/**
	 * Last result reported to onAuthActionFinished; mSignInRetried limits automatic sign-in
	 * retries to one per failure streak.
	 */
	private boolean mIsSignedIn = false;
	private boolean mSignInRetried = false;
    /**
     * One social service instance shared by every activity, created when the class loads; onCreate
     * configures its platforms and handleShareOther fills in and opens its share panel.
     */
    private static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private UMWXHandler wxHandler;
    private UMWXHandler wxCircleHandler;

    /**
     * Set in onCreate; the static handlers cast it to AppActivity, so they need onCreate to have
     * run.
     */
    static Activity activity;
    static private AdView mAdmobAdView;
    static private InterstitialAd  mAdmobIntersAd;

    /**
     * Message codes for mHandler; they only have to be distinct from each other.
     */
    private final static int MSG_SHOW_RANK = 100;
    private final static int MSG_SHOW_ACHIVEMENT =  101;
    private final static int MSG_COMMIT_SCORE = 102;
    private final static int MSG_SHARE = 104;
	private final static int MSG_SHARE_TIP = 105;
	private final static int MSG_SHOW_ADMOB_INLINE_AD = 110;
	private final static int MSG_HIDE_ADMOB_INLINE_AD = 111;
	private final static int MSG_CLEAR_ADMOB_INLINE_AD = 112;
	private final static int MSG_SHOW_ADMOB_INTERS_AD = 113;
	
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread running
     * the class's static initialiser, and every handle* call below runs there.
     */
    static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_RANK:
                    handleShowRank();
                    break;
                case MSG_SHOW_ACHIVEMENT:
                    handleShowAchivement();
                    break;
                case MSG_COMMIT_SCORE:
                    handleCommitScore(msg.arg1);
                    break;
                case MSG_SHARE:
                    // share packs the image path into obj and the score into arg1.
                    handleShare((String)msg.obj, msg.arg1);
                    break;
				case MSG_SHARE_TIP:
                    handleShareTip();
                    break;
				case MSG_SHOW_ADMOB_INLINE_AD:
					handleShowAdmobInlineAd();
					break;
				case MSG_HIDE_ADMOB_INLINE_AD:
					handleHideAdmobInlineAd();
					break;
				case MSG_CLEAR_ADMOB_INLINE_AD:
					handleClearAdmobInlineAd();
					break;
				case MSG_SHOW_ADMOB_INTERS_AD:
					handleShowAdmobIntersAd();
					break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		activity = this;
		// Runs once per onCreate; on a user-recoverable status it also shows the Play services
		// error dialog.
		mGooglePlayServiceAvailable = checkGooglePlayServicesAvailable();
		// handleShowAdmobIntersAd uses mAdmobIntersAd without a null check, so this must run
		// before any interstitial message is handled.
		initAd();

        //setting for share
        mController.getConfig().removePlatform(SHARE_MEDIA.SINA, SHARE_MEDIA.SINA);
        // Removing these platforms from the shared config leaves the two Weixin handlers
        // registered below among the share targets.
        mController.getConfig().removePlatform(SHARE_MEDIA.QZONE, SHARE_MEDIA.QZONE);
        mController.getConfig().removePlatform(SHARE_MEDIA.QQ, SHARE_MEDIA.QQ);
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.TENCENT);
        wxHandler = new UMWXHandler(this, mWeixinAppId, mWeixinAppSecret);
        wxHandler.addToSocialSDK();
        // Same app id and secret as wxHandler, but setToCircle(true) makes it register the moments
        // (circle) target instead of direct chat.
        wxCircleHandler = new UMWXHandler(this, mWeixinAppId, mWeixinAppSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

		// initialize with AppKey and Channel
		TalkingDataGA.init(this,"YOUR_TALKINGDATA_APP_ID" ,"google");
	}

    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to native code first, then to the SSO handler registered for this
        // request code, if there is one.
        nativeOnActivityResult(this,requestCode,resultCode,data);

        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        // getSsoHandler returns null for request codes that have no SSO handler, so other results
        // are passed to native code only.
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

	/** initialize ad stuff */
	private void initAd(){
		initAdmobAd();
	}

	private void initAdmobAd(){
		initAdmobInlineAd();
		// The banner is already added to the layout and loading, but stays hidden until a
		// MSG_SHOW_ADMOB_INLINE_AD message is handled.
		mAdmobAdView.setVisibility(View.INVISIBLE);
		initAdmobIntersAd();
    }
	
	/**
	 * Public entry points; each only posts a message, so the view work happens on mHandler's
	 * thread whichever thread calls them.
	 */
	public static void showInlineAd(){
		showAdmobInlineAd();
	}

	public static void hideInlineAd(){
		hideAdmobInlineAd();
	}

	public static void clearInlineAd(){
		clearAdmobInlineAd();
	}

	public static void showIntersAd(){
		showAdmobIntersAd();
	}

	public static void showAdmobInlineAd(){
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_ADMOB_INLINE_AD;
        mHandler.sendMessage(msg);
	}

	public static void hideAdmobInlineAd(){
        Message msg = Message.obtain();
        msg.what = MSG_HIDE_ADMOB_INLINE_AD;
        mHandler.sendMessage(msg);
	}
	
	public static void clearAdmobInlineAd(){
        Message msg = Message.obtain();
        msg.what = MSG_CLEAR_ADMOB_INLINE_AD;
        mHandler.sendMessage(msg);
	}

	public static void showAdmobIntersAd(){
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_ADMOB_INTERS_AD;
        mHandler.sendMessage(msg);
	}

	public static void handleShowAdmobInlineAd(){
		if( mAdmobAdView != null )
			mAdmobAdView.setVisibility(View.VISIBLE);			
	}
	
	public static void handleHideAdmobInlineAd(){
		if( mAdmobAdView != null )
			mAdmobAdView.setVisibility(View.INVISIBLE);			
	}
	
	/**
	 * Removes the banner from the layout, destroys it and clears the field. After that, show,
	 * hide, pause, resume and onDestroy all skip it, and nothing in this class builds a new banner
	 * until onCreate runs again.
	 */
	public static void handleClearAdmobInlineAd(){
		if( mAdmobAdView != null ){
			((AppActivity)activity).mFrameLayout.removeView(mAdmobAdView);
			mAdmobAdView.destroy();
			mAdmobAdView = null;
		}
	}
	
	/**
	 * Does nothing while no interstitial is loaded; the listener set in initAdmobIntersAd requests
	 * the next one when a shown ad closes.
	 */
	public static void handleShowAdmobIntersAd(){
		if( mAdmobIntersAd.isLoaded() ){
			mAdmobIntersAd.show();
		}
	}

    @Override
    protected void onPause() {	
        // The banner is paused before super.onPause and resumed only after super.onResume.
        if( mAdmobAdView != null )
        	mAdmobAdView.pause();
        super.onPause();
		TalkingDataGA.onPause(this);
    }

	@Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
		TalkingDataGA.onResume(this);
        if( mAdmobAdView != null )
        	mAdmobAdView.resume();
    }

    @Override
    protected void onDestroy() {
        // The field may already be null if handleClearAdmobInlineAd destroyed the banner.
        if (mAdmobAdView != null) {
            mAdmobAdView.destroy();
        }
        super.onDestroy();
    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	/**
	 * Builds the banner with an inert listener, pins it to the bottom of the inherited
	 * mFrameLayout and starts its first load.
	 */
	private void initAdmobInlineAd(){
        mAdmobAdView = new AdView(this);
        mAdmobAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        mAdmobAdView.setAdSize(AdSize.BANNER);
        mAdmobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(){
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened(){
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication(){
            }
        });

		// Full width and only as tall as the ad, with Gravity.BOTTOM, so the banner overlays the
		// bottom edge of the game view.
		FrameLayout.LayoutParams adview_layout_params =
			new FrameLayout.LayoutParams (
 				FrameLayout.LayoutParams.MATCH_PARENT,
 				FrameLayout.LayoutParams.WRAP_CONTENT );
			adview_layout_params.gravity = Gravity.BOTTOM;
 		
		mAdmobAdView.setLayoutParams(adview_layout_params);

        mFrameLayout.addView(mAdmobAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdmobAdView.loadAd(adRequest);
	}

	private void initAdmobIntersAd(){
        // Create the interstitial.
        mAdmobIntersAd = new InterstitialAd(this);
        mAdmobIntersAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // Each shown interstitial is used up, so the next one is requested when it closes.
        mAdmobIntersAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mAdmobIntersAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mAdmobIntersAd.loadAd(adRequest);
	}

    /**
     * Static entry point for sharing; filename is later passed to UMImage as the image source.
     */
    private static void share( String filename,int score) {
        Message msg = Message.obtain();
        msg.what = MSG_SHARE;
        msg.obj = filename;
        msg.arg1 = score;
        mHandler.sendMessage(msg);
    }
	
	private static void shareTip() {
        Message msg = Message.obtain();
        msg.what = MSG_SHARE_TIP;
        mHandler.sendMessage(msg);
    }
	
	/**
	 * Shows the tip_save string on mHandler's thread.
	 */
	private static void handleShareTip() {
        Toast.makeText(activity, activity.getResources().getString(R.string.tip_save), Toast.LENGTH_SHORT).show();
    }

    private static void handleShare(String filename,int score) {
        handleShareOther(filename,score);
    }

    private static void handleShareOther(String filename, int score) {

        // share_content is used as a format string with the score as its only argument; the title
        // comes from a separate resource.
        String shareContent = String.format(activity.getResources().getString(R.string.share_content), score);
		String shareTitle = activity.getResources().getString(R.string.share_title);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(shareTitle);
        weixinContent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=lemo.game.endlesscross");
        // Chat and moments content both use the same image file and target page.
        weixinContent.setShareImage(new UMImage(activity, filename));
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        //设置朋友圈title
        circleMedia.setTitle(shareContent);
        circleMedia.setShareImage(new UMImage(activity, filename));
        circleMedia.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=lemo.game.endlesscross");
        mController.setShareMedia(circleMedia);

        mController.openShare(activity, false);
    }

    /**
     * True only when the current locale's country code is exactly "CN".
     */
    private static boolean isChinese(){
        String country = activity.getResources().getConfiguration().locale.getCountry();
        return country.equals("CN");
    }

    /**
     * If Play services were unavailable at startup, this shows a toast straight away on the
     * calling thread and posts nothing.
     */
    private static void rank() {
        if (!mGooglePlayServiceAvailable) {
            showGoogleNotAvailable();
        }
        else {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_RANK;
            mHandler.sendMessage(msg);
        }
    }

    private static void achivement() {
        if (!mGooglePlayServiceAvailable) {
            showGoogleNotAvailable();
        }
        else {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ACHIVEMENT;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The score travels in arg1; handleCommitScore may submit a higher earlier best instead.
     */
    private static void commit(int score) {
        if (!mGooglePlayServiceAvailable) {
            showGoogleNotAvailable();
        }
        else {
            Message msg = Message.obtain();
            msg.what = MSG_COMMIT_SCORE;
            msg.arg1 = score;
            mHandler.sendMessage(msg);
        }
    }

	/**
	 * A failed result schedules one more sign-in on the UI thread. If that fails too, no further
	 * sign-in is started here until a later one succeeds.
	 */
	public void onAuthActionFinished(boolean succ) {
		Log.i(TAG, "onAuthActionFinished: " + succ);
		mIsSignedIn = succ;
		if (mIsSignedIn) {
			mSignInRetried = false;
		}
		else if (!mSignInRetried) {
			mSignInRetried = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					signIn();
				}
			});
		}
	}

    private static void handleShowRank() {
        ((AppActivity)activity).showLeaderboards();
    }

    private static void handleShowAchivement() {
        ((AppActivity)activity).showAchievements();
    }

    /**
     * Example: with mBestScore 50, commit(30) submits 50, and then commit(80) raises mBestScore
     * and submits 80.
     */
    private static void handleCommitScore(int score) {
        if (score > mBestScore) {
            mBestScore = score;
        }
        ((AppActivity)activity).commitScore(mBestScore);
    }

    /**
     * Only statuses flagged user-recoverable give false and show the dialog. Any other status,
     * including success, returns true and shows the "available" toast.
     */
    private boolean checkGooglePlayServicesAvailable() {
        boolean res = true;
        int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        Log.i("endlesscross debug", "checkGooglePlayServicesAvailable, connectionStatusCode=" + connectionStatusCode);
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            res = false;
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
        else {
            Toast.makeText(this, "Google Play service available", Toast.LENGTH_LONG).show();
        }
        return res;
    }

    private void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                // Request code 0; when getErrorDialog returns null for this status, a toast is
                // shown instead of a dialog.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, activity, 0);
                if (dialog == null) {
                    Log.e("endlesscross debug","couldn't get GooglePlayServicesUtil.getErrorDialog");
                    Toast.makeText(activity,
                                   "incompatible version of Google Play Services", Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.show();
            }
        });
    }

    private static void showGoogleNotAvailable() {
        Toast.makeText(activity, "Google Play Services not available", Toast.LENGTH_LONG).show();               
    }

	/**
	 * Implemented in native code via JNI; the handle* methods call the first three through the
	 * static activity reference.
	 */
	private native void commitScore(int score);
	private native void showLeaderboards();
	private native void showAchievements();
	private native void signIn();
	private native void signOut();
	private native void setAuthResultCallback(String callback);
    private native void nativeOnActivityCreated(Activity thisActivity, Bundle savedInstanceState);
    private native void nativeOnActivityResult(Activity thisActivity, int requestCode, int resultCode, Intent data);
}

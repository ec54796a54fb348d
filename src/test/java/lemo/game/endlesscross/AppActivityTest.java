/*
 * Drives AppActivity under Robolectric the way the game does: it launches through Start, moves the
 * lifecycle through the controller, calls static entry points by reflection as the native side
 * would, and calls activity and sign-in callbacks directly. Effects are read back from the frame
 * layout, the shadow dialogs and toasts, and the log lines kept under the tags TalkingDataGA, Ads,
 * Umeng and cocos2dcpp. Work that an entry point posts only runs when the main looper is idled, so
 * every call is followed by an idle before anything is asserted.
 */
package lemo.game.endlesscross;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.socialize.sso.UMSsoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String URL = "http://a.app.qq.com/o/simple.jsp?pkgname=lemo.game.endlesscross";

    /** Calls a static entry point as the C++ side does through JNI, then lets the posted message run. */
    private static void jni(String name, Object... args) throws Exception {
        // Every declared method with that name is invoked with the same arguments, so an overload
        // whose parameters don't fit fails the test with IllegalArgumentException; the null
        // receiver means only static methods can be called this way.
        for (Method method : AppActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(null, args);
            }
        }
        // Without this idle, runnables posted to the UI thread would still be queued when the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field field(String name) throws Exception {
        // Only fields declared on AppActivity itself are found; one inherited from
        // Cocos2dxActivity throws NoSuchFieldException.
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static List<String> logs(String tag) {
        // Keeps the messages for one tag in the order they were logged, which is why tests clear
        // the log first and compare whole lists.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void launchShowsTheGameWithAHiddenLoadingBanner() throws Exception {
        Activity activity = Start.launch().get();
        assertTrue(activity instanceof AppActivity);
        // The stub Cocos2dxActivity sets an empty frame layout, so child 0 is the first view
        // AppActivity adds to it.
        AdView banner = (AdView) Start.frame(activity).getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertTrue(banner.isLoading());
        assertTrue(((InterstitialAd) field("mAdmobIntersAd").get(null)).isLoading());
        // The app id appears exactly as the placeholder in the code, with "google" as the channel.
        assertTrue(logs("TalkingDataGA").contains("init YOUR_TALKINGDATA_APP_ID google"));
    }

    @Test
    public void missingPlayServicesShowTheDialogAndLeaveTheFlagFalse() throws Exception {
        // Presetting true before launch shows that the false read afterwards comes from the
        // launch's own check and not from the field's default.
        field("mGooglePlayServiceAvailable").set(null, true);
        Start.launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Get Google Play services", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse((Boolean) field("mGooglePlayServiceAvailable").get(null));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void lifecyclePausesAndResumesTalkingDataAroundTheBanner() throws Exception {
        ActivityController<? extends Activity> controller = Start.launch();
        // Clearing drops the resume logged during setup, so only the calls below count; stop and
        // destroy add no TalkingDataGA lines.
        ShadowLog.clear();
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("onPause AppActivity", "onResume AppActivity", "onPause AppActivity"), logs("TalkingDataGA"));
    }

    @Test
    public void bannerShowsHidesAndIsClearedForGood() throws Exception {
        ActivityController<? extends Activity> controller = Start.launch();
        View banner = Start.frame(controller.get()).getChildAt(0);
        AppActivity.showInlineAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Each show or hide is posted, so the visibility only changes after the looper runs.
        AppActivity.hideInlineAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        AppActivity.clearInlineAd();
        AppActivity.showInlineAd();
        shadowOf(Looper.getMainLooper()).idle();
        // After clearing, the frame has no children and a later show no longer reaches the old
        // banner, which stays invisible.
        assertEquals(0, Start.frame(controller.get()).getChildCount());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // With no banner left, pause, resume and destroy must still run without throwing.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void interstitialNotLoadedShowsNothingAndAClosedOneIsReplaced() throws Exception {
        Activity activity = Start.launch().get();
        // The load started at launch never completes in the test, so there is no ad to show and no
        // activity is started.
        AppActivity.showIntersAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Clearing leaves only what onAdClosed logs under the Ads tag.
        ShadowLog.clear();
        ((InterstitialAd) field("mAdmobIntersAd").get(null)).getAdListener().onAdClosed();
        // The first request never finishes here, so the SDK keeps the new one for later.
        assertEquals(List.of("Loading already in progress, saving this object for future refreshes."), logs("Ads"));
    }

    @Test
    public void shareOpensThePanelWithWeChatAndMoments() throws Exception {
        Activity activity = Start.launch().get();
        // The boxed 120 is unwrapped for an int parameter by Method.invoke.
        jni("share", "/sdcard/endlesscross/score.png", 120);
        String text = activity.getString(R.string.share_content, 120);
        String image = "\nimage: /sdcard/endlesscross/score.png\nurl: " + URL;
        // Only the two WeChat items may appear, so the default platforms must have been removed;
        // their order follows SHARE_MEDIA ordinals, and Moments uses the text as its title while
        // WeChat uses share_title.
        assertArrayEquals(new CharSequence[] {
                "WEIXIN\ntext: " + text + "\ntitle: " + activity.getString(R.string.share_title) + image,
                "WEIXIN_CIRCLE\ntext: " + text + "\ntitle: " + text + image},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        // Guards against a share_content string that ignores its format argument.
        assertTrue(text.contains("120"));
    }

    @Test
    public void shareTipShowsAShortToast() throws Exception {
        Activity activity = Start.launch().get();
        jni("shareTip");
        assertEquals(activity.getString(R.string.tip_save), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void activityResultsReachNativeAndTheOwningSsoHandler() throws Exception {
        AppActivity activity = (AppActivity) Start.launch().get();
        // The stub's request codes are 10000 plus the ordinal: WEIXIN is 10004 and WEIXIN_CIRCLE
        // is 10005.
        int weixin = ((UMSsoHandler) field("wxHandler").get(activity)).getRequestCode();
        int circle = ((UMSsoHandler) field("wxCircleHandler").get(activity)).getRequestCode();
        ShadowLog.clear();
        activity.onActivityResult(weixin, Activity.RESULT_OK, null);
        activity.onActivityResult(circle, Activity.RESULT_CANCELED, null);
        // 9000 matches no handler, so it reaches native code only; RESULT_OK logs as -1 and
        // RESULT_CANCELED as 0.
        activity.onActivityResult(9000, Activity.RESULT_OK, null);
        assertEquals(List.of("nativeOnActivityResult " + weixin + " -1", "nativeOnActivityResult " + circle + " 0",
                "nativeOnActivityResult 9000 -1"), logs("cocos2dcpp"));
        assertEquals(List.of("WEIXIN authorizeCallBack " + weixin + " -1", "WEIXIN_CIRCLE authorizeCallBack " + circle + " 0"), logs("Umeng"));
    }

    @Test
    public void playGamesNeedPlayServices() throws Exception {
        Start.launch();
        ShadowLog.clear();
        jni("rank");
        jni("achivement");
        jni("commit", 10);
        // One toast for each of the three calls, and none of them may reach native code.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Google Play Services not available", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("cocos2dcpp").isEmpty());
    }

    @Test
    public void playGamesReachNativeAndSubmitTheBestScore() throws Exception {
        Start.launch();
        // Set after launch, because the launch's check leaves the flag false.
        field("mGooglePlayServiceAvailable").set(null, true);
        ShadowLog.clear();
        jni("rank");
        jni("achivement");
        jni("commit", 50);
        jni("commit", 30);
        // The lower second score still submits 50, so the best score seen is what gets committed.
        assertEquals(List.of("showLeaderboards", "showAchievements", "commitScore 50", "commitScore 50"), logs("cocos2dcpp"));
    }

    @Test
    public void failedSignInIsRetriedOnceOnTheUiThread() throws Exception {
        AppActivity activity = (AppActivity) Start.launch().get();
        ShadowLog.clear();
        // A successful sign-in must not start another sign-in.
        activity.onAuthActionFinished(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("cocos2dcpp").isEmpty());
        // Three failures, a success and a failure give just two signIn calls, so failures in a row
        // don't each retry.
        for (boolean succ : new boolean[] {false, false, false, true, false}) {
            activity.onAuthActionFinished(succ);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is logged before this idle, because the retries are posted to the UI thread.
        assertEquals(List.of("signIn", "signIn"), logs("cocos2dcpp"));
    }
}

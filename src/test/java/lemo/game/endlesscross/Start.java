/* The start: launches the manifest's launcher activity under Robolectric (the Android host here) and prints what came up. */
package lemo.game.endlesscross;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Takes the launcher from the manifest instead of naming AppActivity; a package with no launch
     * intent gives null there and a NullPointerException below.
     */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and makes the window visible, so the
        // returned activity is already showing.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static ViewGroup frame(Activity activity) {
        // The content view's first child is whatever was passed to setContentView, here the frame
        // layout the stub creates.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void start() throws Exception {
        // The test asserts nothing and fails only if launching or the casts throw.
        Activity activity = launch().get();
        System.out.println("launched " + activity.getClass().getName());
        ViewGroup frame = frame(activity);
        System.out.println("frame layout " + frame.getClass().getName() + " with " + frame.getChildCount() + " children");
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            // GONE also prints as INVISIBLE, since anything not VISIBLE takes that branch.
            System.out.println("  " + child.getClass().getName() + (child.getVisibility() == View.VISIBLE ? " VISIBLE" : " INVISIBLE"));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null latest dialog fails instanceof, so with no dialog this line is skipped.
        if (dialog instanceof AlertDialog) {
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
    }
}

/*
 * Drives the app like a user from the console. The screens it opens are kept on a stack, and each
 * tap is resolved to the visible view that shows the tapped text. After every tap the main looper
 * is idled, so the started activity, finish, toast or alert can be read from Robolectric's
 * shadows.
 */
package com.ralbebex.yogaposes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The README's start: runs the app in Robolectric from the manifest's launcher (so MyApp runs) and prints the
 * texts that its screen shows. With -Dtaps="A,B,..." it then taps, in turn, the view that shows each text and
 * prints the screen, toast or alert that follows. Its screen is tall enough to show every pose of the list. Its name keeps it out of the test suite: -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Deque<Activity> screens = new ArrayDeque<Activity>();
        // The launch intent comes from the manifest's launcher entry, so the first screen is
        // whatever the manifest declares.
        screens.push(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        print(screens.peek());
        String taps = System.getProperty("taps", "");
        // An empty property gives no taps; entries are split on commas and trimmed, so "A, B"
        // works.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            Activity top = screens.peek();
            System.out.println("> tap " + tap.trim());
            if (!tap(top.getWindow().getDecorView(), tap.trim())) {
                System.out.println("  (nothing shows that text)");
            }
            // Idling runs work posted by the click before its results are read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(top).getNextStartedActivity();
            // A started activity is pushed; otherwise a finishing top is popped. The first screen
            // is never popped, so the stack always keeps at least one entry for peek.
            if (next != null) {
                screens.push(open(next));
            } else if (top.isFinishing() && screens.size() > 1) {
                screens.pop();
            }
            print(screens.peek());
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Dismissing the alert and resetting toasts keep one tap's messages from being printed
            // again after the next tap.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  alert: " + shadowOf(dialog).getMessage());
                dialog.dismiss();
            }
            ShadowToast.reset();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so only explicit intents can be
        // opened.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that isn't visible is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable()) {
            System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Walks up from the matched text. At each level, if the parent is an AdapterView this
            // view is clicked as that list's item; otherwise the first clickable view met,
            // starting with the text view itself, gets performClick.
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    return list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                }
                if (v.isClickable()) {
                    return v.performClick();
                }
            }
        }
        // Depth-first in child order, so the first visible match wins and later views with the
        // same text are never tapped.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}

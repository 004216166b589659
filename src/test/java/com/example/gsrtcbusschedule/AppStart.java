/*
 * Walks the app's launch path under Robolectric with native graphics: the splash, the trending
 * screen, then the main screen, waiting at each for content that arrives from the network before
 * printing the visible texts and writing a PNG. The replacement server is started first, so the
 * app's server address is set before any screen runs. Each screenshot is numbered by the shot
 * counter, so the files sort in the order the screens were visited.
 */
package com.example.gsrtcbusschedule;

import static com.example.gsrtcbusschedule.AppTestSupport.next;
import static com.example.gsrtcbusschedule.AppTestSupport.texts;
import static com.example.gsrtcbusschedule.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.gsrtcbusschedule.Network.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (see README): starts the replacement server in-process, launches SplashScreen as
 * the launcher does, follows it to MainTranding and through Get Started to MainActivity, and
 * prints what each screen shows, with a screenshot of each in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Incremented before use, so the first file is 1-SplashScreen.png, then 2-MainTranding.png and
     * so on.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Calling server() here, before any activity is built, sets the server property before the
        // app first reads its URL constants.
        System.out.println("Replacement server: " + AppTestSupport.server().base());
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show(splash.getWindow().getDecorView(), "SplashScreen");
        // The splash starts the next screen by itself; peek leaves that intent queued so next()
        // can consume it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final MainTranding tranding = next(splash);
        // Done once the trending grid has drawn a row, or when the app's list is empty, in which
        // case there is nothing to draw.
        waitFor(() -> ((RecyclerView) tranding.findViewById(R.id.recyclerView)).getChildCount() > 0
                || AppUtils.appManageArrayList.isEmpty());
        show(tranding.getWindow().getDecorView(), "MainTranding");
        // Get Started is what moves from the trending screen to MainActivity; next() then builds
        // the activity it started.
        tranding.findViewById(R.id.btnGetStarted).performClick();
        final MainActivity main = next(tranding);
        // Waits for more than one offers row, or for the no-internet panel, so the run ends
        // offline as well as online.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerViewOffers)).getChildCount() > 1
                || main.findViewById(R.id.noInternetConnection).getVisibility() == View.VISIBLE);
        // Dialogs the main screen popped on start are captured on their own and dismissed, so the
        // last screenshot shows the screen itself.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                show(dialog.getWindow().getDecorView(), "MainActivity dialog");
                dialog.dismiss();
            }
        }
        show(main.getWindow().getDecorView(), "MainActivity");
    }

    private void show(View root, String name) throws Exception {
        for (int i = 0; i < 100; i++) { // lets images arriving in the background show
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        System.out.println("== " + name + ": " + texts(root));
        // Math.max keeps the bitmap at least 1 by 1, since Bitmap.createBitmap rejects a width or
        // height of zero, as a view that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name's spaces become dashes, so "MainActivity dialog" is saved as, for example,
        // 3-MainActivity-dialog.png.
        File file = new File("target/screens/" + (++shot) + "-" + name.replace(' ', '-') + ".png");
        // Creates target/screens on first use; the quality of 100 passed below has no effect for
        // PNG, which is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }
}

/*
 * Checks the first launch: MainActivity opens FirstActivity, which shows a 600-pixel-wide sample
 * in its ResultView and 22 lens categories, and a back press raises a dialog whose negative button
 * only dismisses it.
 */
package com.talnetia.color.changer.pro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnetia.color.changer.pro.MainActivity;
import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.utils.ResultView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.talnetia.color.changer.pro.activity.AppFlow.assertColor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheSampleResultScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The intent names its target by component, so class names are compared.
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        RelativeLayout editView = first.findViewById(R.id.edit_view);
        ResultView view = (ResultView) editView.getChildAt(0);
        Bitmap sample = first.fetchedImage;
        assertEquals(600, sample.getWidth());
        // Photo pixels are mapped through the view's fit, and assertColor allows 3 per channel for
        // filtering when the photo is scaled.
        assertColor(sample.getPixel(20, 20), AppFlow.pixel(view, sample, 20, 20));
        assertColor(sample.getPixel(300, 437), AppFlow.pixel(view, sample, 300, 437));
        assertEquals(22, ((LinearLayout) first.findViewById(R.id.eyes_lenc_option)).getChildCount());

        // Both halves of the key press are sent, since an activity handles back on the key's
        // release.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Go back", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative choice leaves the screen open.
        assertFalse(first.isFinishing());
    }
}

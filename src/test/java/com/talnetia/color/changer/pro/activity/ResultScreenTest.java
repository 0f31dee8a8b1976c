/*
 * Tests of the result screen. start() opens the app on the sample photo with its result fragment,
 * and each check reads, through pixel, the colour the result view draws at a point of the photo.
 * Before each test, the bare eye colour and the colour of the third lens in category 5 are taken
 * once and used as the expected values.
 */
package com.talnetia.color.changer.pro.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.utils.ResultView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.talnetia.color.changer.pro.activity.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result screen on the sample photo, whose eyes are at (213, 390) and (372, 387).
 */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    FirstActivity first;
    ResultScreenFragment result;
    ResultView view;
    Bitmap sample;
    int skin, lens;

    @Before
    public void startApp() {
        first = start();
        result = result(first);
        view = result.resultView;
        sample = first.fetchedImage;
        // Photo colour at the left eye, expected wherever no lens is drawn.
        skin = sample.getPixel(213, 390);
        lens = lensColor(first, R.drawable.cat_3);
    }

    /**
     * pixel maps a photo point to the result view and reads the colour drawn there.
     */
    int leftEye() {
        return pixel(view, sample, 213, 390);
    }

    int rightEye() {
        return pixel(view, sample, 372, 387);
    }

    @Test
    public void categoryListsItsLensesAndALensCoversBothEyes() {
        assertColor(skin, leftEye());
        ((ViewGroup) first.findViewById(R.id.eyes_lenc_option)).getChildAt(5).performClick();
        // Category 5 opens a list of six lenses; its third lens is the cat_3 one.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rel_eye_lenc).getVisibility());
        assertEquals(6, ((ViewGroup) first.findViewById(R.id.eyes_lenc)).getChildCount());
        ((ViewGroup) first.findViewById(R.id.eyes_lenc)).getChildAt(2).performClick();
        assertColor(lens, leftEye());
        assertColor(lens, rightEye());
        // Points away from the eyes keep their photo colour.
        assertColor(sample.getPixel(300, 600), pixel(view, sample, 300, 600));
        assertColor(sample.getPixel(20, 20), pixel(view, sample, 20, 20));

        // Back closes the lens list and returns to the category row.
        first.findViewById(R.id.back).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.rel_eye_lenc).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.horizontal_eye_option).getVisibility());
    }

    /**
     * Mode opens a single-choice dialog, whose list shows the checked mode.
     */
    ListView openModeDialog() {
        first.findViewById(R.id.mode).performClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void leftEyeModeKeepsTheLensOffTheRightEye() {
        chooseLens(first, 5, 2);
        ListView modes = openModeDialog();
        assertEquals("Left Eye", modes.getAdapter().getItem(0));
        assertEquals("Both Eyes", modes.getAdapter().getItem(2));
        // Both Eyes, item 2, is checked at the start; after Left Eye is chosen, the dialog reopens
        // with item 0 checked.
        assertEquals(2, modes.getCheckedItemPosition());
        shadowOf(modes).performItemClick(0);
        assertColor(lens, leftEye());
        assertColor(skin, rightEye());
        assertEquals(0, openModeDialog().getCheckedItemPosition());
    }

    @Test
    public void opacityBarSetsHowStronglyTheLensCovers() {
        chooseLens(first, 5, 2);
        View bar = first.findViewById(R.id.opacity_bar);
        // Touching halfway up the bar gives a progress near 128 of 255, an alpha of 0.5; touching
        // the bottom edge gives 0.
        touch(bar, MotionEvent.ACTION_DOWN, 10, bar.getHeight() / 2f);
        float alpha = result.opacityBar.getProgress() / 255f;
        assertEquals(0.5f, alpha, 0.01f);
        // Each channel moves from skin towards lens by alpha and is cut to an int: red 200 and 100
        // at 0.5 gives 150.
        int mixed = Color.rgb((int) (Color.red(skin) + (Color.red(lens) - Color.red(skin)) * alpha),
                (int) (Color.green(skin) + (Color.green(lens) - Color.green(skin)) * alpha),
                (int) (Color.blue(skin) + (Color.blue(lens) - Color.blue(skin)) * alpha));
        assertColor(mixed, leftEye());
        // Dragging to the bottom edge sets progress 0, and the eye shows the photo.
        touch(bar, MotionEvent.ACTION_MOVE, 10, bar.getHeight());
        assertEquals(0, result.opacityBar.getProgress());
        assertColor(skin, leftEye());
    }

    @Test
    public void compareShowsThePhotoUntilOffOrANewLens() {
        chooseLens(first, 5, 2);
        // Compare on shows the bare photo; compare off shows the lens again.
        first.findViewById(R.id.compare).performClick();
        assertColor(skin, leftEye());
        first.findViewById(R.id.compare).performClick();
        assertColor(lens, leftEye());

        first.findViewById(R.id.compare).performClick();
        // Choosing a lens while compare is on turns compare off and shows the new lens.
        chooseLens(first, 0, 0);
        assertFalse(result.compare.isChecked());
        assertColor(lensColor(first, R.drawable.eye_flag_australia), leftEye());
    }
}

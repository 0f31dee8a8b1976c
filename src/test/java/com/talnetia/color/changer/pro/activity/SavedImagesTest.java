/*
 * Tests of the saved images screen. Each save on the result screen records the image's Uri in the
 * "lock" preference, joined by ",,", and starts ViewImagesActivity. The tests build that activity
 * from the started intent and drive its two-column grid, whose thumbnails Picasso loads in the
 * background. Picasso's provider is set up first so the library can start under Robolectric, and
 * selection, sharing and deleting are checked against the preference.
 */
package com.talnetia.color.changer.pro.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;
import com.talnetia.color.changer.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.talnetia.color.changer.pro.activity.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    FirstActivity first;

    @Before
    public void startApp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        first = start();
    }

    /**
     * Storage must be granted before a save writes anything.
     */
    void grant() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    String lock() {
        return first.getSharedPreferences("getSharedPreferences", 0).getString("lock", null);
    }

    /**
     * Saves two edits of the sample, a lens of each colour, and opens the saved images screen.
     */
    ActivityController<ViewImagesActivity> saveTwoEdits() {
        grant();
        chooseLens(first, 5, 2);
        first.findViewById(R.id.compare_linear).performClick();
        // Taking the first started intent off the queue leaves the second save's intent for
        // buildActivity.
        assertEquals(ViewImagesActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        chooseLens(first, 0, 0);
        first.findViewById(R.id.compare_linear).performClick();
        // setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(ViewImagesActivity.class, shadowOf(first).getNextStartedActivity()).setup();
    }

    View item(ViewImagesActivity screen, int position) {
        // Layout must run before the holder at a position exists.
        idle();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    int leftEyeOf(View item) throws InterruptedException {
        ImageView thumbnail = item.findViewById(R.id.imgItemThumbnail);
        // Waits up to 50 rounds, each advancing the main looper by 100 ms and sleeping 20 ms, for
        // the background load to set a BitmapDrawable; if it never arrives, the read below throws.
        for (int i = 0; i < 50 && !(thumbnail.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The saved picture is the drawn result view, 320 x 376, with the sample's left eye at (122, 167).
        return ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(122, 167);
    }

    @Test
    public void savedEditsShowInASquareTwoColumnGrid() throws Exception {
        ViewImagesActivity screen = saveTwoEdits().get();
        String[] saved = lock().split(",,");
        // The list starts with the text "null" before the first separator, followed by one content
        // Uri per save.
        assertEquals(Arrays.asList("null", "content", "content"), Arrays.asList(saved[0], Uri.parse(saved[1]).getScheme(), Uri.parse(saved[2]).getScheme()));
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        View thumbnail = item(screen, 1).findViewById(R.id.imgItemThumbnail);
        // With two columns, each square thumbnail is half the grid's width less 4 px.
        assertEquals(grid.getWidth() / 2 - 4, thumbnail.getWidth());
        assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
        // Saved pictures are compared loosely, so small changes from saving and reloading still
        // pass.
        assertColorNear(lensColor(first, R.drawable.cat_3), leftEyeOf(item(screen, 0)));
        assertColorNear(lensColor(first, R.drawable.eye_flag_australia), leftEyeOf(item(screen, 1)));

        // A plain click opens a dialog that shows the photo.
        item(screen, 0).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.photo));
    }

    static void assertColorNear(int expected, int actual) {
        // Adds the absolute differences of red, green and blue, ignoring alpha: 10 off in each
        // channel gives 30, under the limit of 40.
        int distance = Math.abs((expected >> 16 & 255) - (actual >> 16 & 255)) + Math.abs((expected >> 8 & 255) - (actual >> 8 & 255)) + Math.abs((expected & 255) - (actual & 255));
        assertTrue(String.format("expected %08X, was %08X", expected, actual), distance < 40);
    }

    @Test
    public void selectedImagesAreSharedOrDeleted() {
        ViewImagesActivity screen = saveTwoEdits().get();
        String[] saved = lock().split(",,");
        View check = item(screen, 0).findViewById(R.id.check);
        // A press held for one second and then released marks the item selected without opening
        // the photo.
        touch(item(screen, 0), MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(item(screen, 0), MotionEvent.ACTION_UP, 10, 10);
        idle();
        assertEquals(View.VISIBLE, check.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // A long click on a selected item unselects it, so delete then removes nothing.
        item(screen, 0).performLongClick();
        assertEquals(View.GONE, check.getVisibility());
        screen.findViewById(R.id.delete).performClick();
        assertEquals(saved.length, lock().split(",,").length);

        screen.findViewById(R.id.selet_all).performClick();
        // Select all then share sends both saved Uris, in save order, in one multiple-send intent.
        screen.findViewById(R.id.share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.parse(saved[1]), Uri.parse(saved[2])), streams);

        // Selecting only the first item and deleting it leaves "" where "null" was, followed by
        // the second Uri, and one item remains.
        item(screen, 0).performLongClick();
        screen.findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList("", saved[2]), Arrays.asList(lock().split(",,")));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheScreenReloadsTheEditor() {
        // Pausing and stopping the viewer finishes the editor and starts it again.
        saveTwoEdits().pause().stop();
        assertTrue(first.isFinishing());
        assertEquals(FirstActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWithoutStorageAsksAndSavesNothing() {
        first.findViewById(R.id.compare_linear).performClick();
        // Without storage permission, saving asks for it with code 98 and records nothing.
        assertEquals(98, shadowOf(first).getLastRequestedPermission().requestCode);
        assertNull(lock());
        // The permission request is the only started activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(first).getNextStartedActivity().getAction());
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}

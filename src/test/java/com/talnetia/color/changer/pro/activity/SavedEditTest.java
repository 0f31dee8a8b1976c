/*
 * Tests that applying an edit saves both eye panels as serialized objects in the app's files
 * folder, named after the edit's key. They also check that a saved edit can be reopened from the
 * list of keys kept in the "setting" preferences. Each edit starts the app afresh, and
 * FirstActivity.firstActivity is read for the activity that made it.
 */
package com.talnetia.color.changer.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.utils.SavedImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;

import static com.talnetia.color.changer.pro.activity.AppFlow.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SavedEditTest {

    /**
     * Edits a new photo from the app's start, and returns the key that the edit is saved under.
     */
    String edit(String name, int color) throws Exception {
        FirstActivity first = start();
        pickFromGallery(first, photo(first, name, color, 240, 320));
        apply(first);
        // The key is the edit's temporary Uri as text.
        return first.tempUri.toString();
    }

    String uriPath() {
        // Keys of all saved edits, joined by "!" in save order.
        return FirstActivity.firstActivity.getSharedPreferences("setting", 0).getString(FirstActivity.URI_PATH, null);
    }

    File saved(String key, String eye) {
        // The file name is the key with every slash removed, followed by "left" or "right" and
        // ".txt".
        return new File(FirstActivity.firstActivity.getFilesDir(), key.replace("/", "") + eye + ".txt");
    }

    @Test
    public void eachEditSavesBothEyesUnderItsPhoto() throws Exception {
        String first = edit("a.png", Color.BLUE);
        assertEquals(first, uriPath());
        // The right eye file holds a SavedImageInfo whose offset and place sum to the marker's x
        // of 159.6, with the size of the right panel's bitmap.
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(saved(first, "right")))) {
            SavedImageInfo right = (SavedImageInfo) input.readObject();
            assertEquals(159.6f, right.imageCx + right.cX, 0.01f);
            assertEquals(FirstActivity.firstActivity.righteyeview.eyeBitmap.getWidth(), right.bitmapWidth);
            assertEquals(FirstActivity.firstActivity.righteyeview.eyeBitmap.getHeight(), right.bitmapHeight);
        }
        // Kept to prove that the second edit leaves the first edit's files untouched.
        byte[] left = Files.readAllBytes(saved(first, "left").toPath());

        String second = edit("b.png", Color.RED);
        assertNotEquals(first, second);
        assertEquals(first + "!" + second, uriPath());
        assertTrue(saved(second, "left").exists() && saved(second, "right").exists());
        assertArrayEquals(left, Files.readAllBytes(saved(first, "left").toPath()));
    }

    @Test
    public void reopeningAnEditRebuildsItsMasks() throws Exception {
        edit("a.png", Color.BLUE);
        FirstActivity first = FirstActivity.firstActivity;
        ResultScreenFragment saved = result(first);

        // Request 6 with confirm_image 0 asks to reopen the first saved edit, which builds a new
        // result fragment.
        saved.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("confirm_image", 0));
        ResultScreenFragment reopened = result(first);
        assertNotSame(saved, reopened);
        assertTrue(reopened.leftEye.sameAs(saved.leftEye));
        assertTrue(reopened.rightEye.sameAs(saved.rightEye));
        // The reopened view is 376 high, the space the photo was drawn in.
        assertEquals(376, reopened.resultView.getHeight());
        chooseLens(first, 5, 0);
        Bitmap photo = first.fetchedImage;
        // The lens reaches the left eye at (80.4, 160), while (120, 160), between the eyes, stays
        // blue.
        assertColor(lensColor(first, R.drawable.cat_1), pixel(reopened.resultView, photo, 80.4f, 160));
        assertColor(Color.BLUE, pixel(reopened.resultView, photo, 120, 160));
    }

    @Test
    public void anEditWhoseEyesAreLostIsNotReopened() throws Exception {
        // With one eye file gone the edit cannot be rebuilt, so the same fragment stays shown.
        assertTrue(saved(edit("a.png", Color.BLUE), "right").delete());
        ResultScreenFragment shown = result(FirstActivity.firstActivity);
        shown.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("confirm_image", 0));
        assertSame(shown, result(FirstActivity.firstActivity));
    }
}

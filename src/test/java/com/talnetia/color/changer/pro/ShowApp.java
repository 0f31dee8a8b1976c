/*
 * Renders the launched screen off-device as an image; it asserts nothing, so it fails only if a
 * start, the draw or the write throws.
 */
package com.talnetia.color.changer.pro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talnetia.color.changer.pro.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: MainActivity, then the FirstActivity it opens. Writes the drawn
 * window to target/screen.png. Run: mvn -B test -Dtest=ShowApp
 */
@RunWith(RobolectricTestRunner.class)
public class ShowApp {

    @Test
    public void show() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records the intent that MainActivity started in onCreate instead of opening
        // it.
        Intent next = shadowOf(main).getNextStartedActivity();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        View window = first.getWindow().getDecorView();
        // setup() lays the window out, so it has the size drawn here.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

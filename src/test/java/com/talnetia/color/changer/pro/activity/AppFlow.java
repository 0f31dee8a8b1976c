package com.talnetia.color.changer.pro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talnetia.color.changer.pro.MainActivity;
import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.theartofdev.edmodo.cropper.CropImageActivity;
import com.talnetia.color.changer.pro.utils.ResultView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps a person takes through the app, and the pixels it draws.
 */
class AppFlow {

    /**
     * Starts the app from its launcher and returns the FirstActivity that it opens.
     */
    static FirstActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(FirstActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ResultScreenFragment result(FirstActivity first) {
        idle();
        return (ResultScreenFragment) first.getSupportFragmentManager().findFragmentByTag(FirstActivity.RESULT_SCREEN_FRAGMENT_TAG);
    }

    /**
     * A one-coloured PNG photo in the app's files.
     */
    static Uri photo(Context context, String name, int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Answers the activity's newest request for a result, and returns that request.
     */
    static Intent answer(Activity activity, int resultCode, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    /**
     * Presses Crop on the crop screen that FirstActivity opened, and hands its result back.
     */
    static void crop(FirstActivity first) {
        Intent request = shadowOf(first).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(0).performClick();
        shadowOf(first).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }

    /**
     * Picks the photo with the gallery button and crops it, which opens face detection.
     */
    static void pickFromGallery(FirstActivity first, Uri photo) {
        first.findViewById(R.id.gallery).performClick();
        answer(first, Activity.RESULT_OK, new Intent().setData(photo));
        crop(first);
    }

    /**
     * From face detection through both Next buttons to a new result screen.
     */
    static ResultScreenFragment apply(FirstActivity first) {
        first.findViewById(R.id.f_next).performClick();
        first.findViewById(R.id.s_next).performClick();
        return result(first);
    }

    /**
     * Taps a lens category's thumbnail, then a lens in the row that opens.
     */
    static void chooseLens(Activity activity, int category, int lens) {
        ((ViewGroup) activity.findViewById(R.id.eyes_lenc_option)).getChildAt(category).performClick();
        ((ViewGroup) activity.findViewById(R.id.eyes_lenc)).getChildAt(lens).performClick();
    }

    /**
     * The colour at the middle of a lens drawable.
     */
    static int lensColor(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id).getPixel(24, 24);
    }

    static Bitmap drawn(View view) {
        idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The ResultView's pixel over the photo's pixel (x, y): the photo is fitted in the view, centred.
     */
    static int pixel(ResultView view, Bitmap photo, float x, float y) {
        Bitmap drawn = drawn(view);
        float scale = Math.min(drawn.getWidth() / (float) photo.getWidth(), drawn.getHeight() / (float) photo.getHeight());
        return drawn.getPixel((int) ((drawn.getWidth() - photo.getWidth() * scale) / 2 + x * scale), (int) ((drawn.getHeight() - photo.getHeight() * scale) / 2 + y * scale));
    }

    static void assertColor(int expected, int actual) {
        assertTrue(String.format("expected %08X, was %08X", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 3 && Math.abs(Color.green(expected) - Color.green(actual)) <= 3
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3);
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

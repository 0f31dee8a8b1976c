/*
 * Robolectric tests that follow a new photo from its source into the eye editor. A gallery pick or
 * a camera capture goes through a crop step, while a shared photo skips it, and each lands on the
 * face detection screen with two eye markers. The first Next builds one eye panel per marker, and
 * the second applies a lens on the result screen. Every test starts from a fresh app and a 240 x
 * 320 photo of one flat colour, in which no face is found, so the markers sit at the fixed default
 * places the asserted numbers depend on.
 */
package com.talnetia.color.changer.pro.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.utils.EyeView;
import com.talnetia.color.changer.pro.utils.FaceDetectorView;
import com.talnetia.color.changer.pro.utils.GenericFileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.talnetia.color.changer.pro.activity.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewPhotoTest {

    /**
     * Opaque colour that fills the test photo; any point not covered by a marker, ring or lens
     * reads back as exactly this value.
     */
    static final int BLUE = 0xFF3060A0;
    FirstActivity first;
    Uri photo;

    @Before
    public void pickPhoto() throws Exception {
        first = start();
        // Width 240 and height 320 fix the default marker places, such as the left one at (80.4,
        // 160), that the tests assert.
        photo = photo(first, "face.png", BLUE, 240, 320);
    }

    /**
     * Reaches the detector view as the first child of its container; the cast fails if the layout
     * puts anything else first.
     */
    FaceDetectorView faceDetectorView() {
        return (FaceDetectorView) ((RelativeLayout) first.findViewById(R.id.face_detection_view)).getChildAt(0);
    }

    @Test
    public void galleryPickIsCroppedAndOpensFaceDetection() {
        first.findViewById(R.id.gallery).performClick();
        // answer replies with RESULT_OK and the photo's Uri to the activity the click started for
        // a result, and hands back that request so its action can be checked.
        Intent pick = answer(first, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The crop step has to finish before the face detection screen shows.
        crop(first);

        assertEquals(View.VISIBLE, first.findViewById(R.id.face_detection).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.fragments_frame).getVisibility());
        // Face detection opens with a dialog on top; tests that go on to Next dismiss it first.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        FaceDetectorView view = faceDetectorView();
        Bitmap picked = view.faceDetection.image.getOriginalBitmap();
        assertEquals(240, picked.getWidth());
        // The untouched width and the blue corner show that the detector holds the picked photo
        // itself, not a scaled or blank bitmap.
        assertEquals(BLUE, picked.getPixel(10, 10));
        // No face is found here: the markers stand a third of the width apart at the centre.
        assertEquals(80.4f, view.faceDetection.getLeftCx(), 0.01f);
        assertEquals(159.6f, view.faceDetection.getRightCx(), 0.01f);
        assertEquals(160f, view.faceDetection.getLeftCy(), 0.01f);
    }

    @Test
    public void dragMovesAMarkerWithPreviewPansElsewhereAndPinchZooms() {
        pickFromGallery(first, photo);
        FaceDetectorView view = faceDetectorView();
        // The photo is drawn centred in 320 x 376: its top-left is at (40, 28).
        touch(view, MotionEvent.ACTION_DOWN, 120, 188);
        // The DOWN at (120, 188) lands on photo point (80, 160), on the left marker; moving by
        // (30, 10) carries the marker from (80.4, 160) to (110.4, 170).
        touch(view, MotionEvent.ACTION_MOVE, 150, 198);
        assertEquals(110.4f, view.faceDetection.eye1.getCx(), 0.01f);
        assertEquals(170f, view.faceDetection.eye1.getCy(), 0.01f);
        int ring = Color.parseColor("#00E676");
        // While the finger is down, a preview is drawn whose green ring passes through view point
        // (149, 120); after UP that point shows the blue photo again.
        assertColor(ring, drawn(view).getPixel(149, 120));
        touch(view, MotionEvent.ACTION_UP, 150, 198);
        assertEquals(BLUE, drawn(view).getPixel(149, 120));

        // Photo point (20, 32) is far from both markers, so this drag pans: the photo's top-left
        // goes from (40, 28) by (10, 20) to (50, 48), while the marker, kept in photo coordinates,
        // stays at 110.4.
        touch(view, MotionEvent.ACTION_DOWN, 60, 60);
        touch(view, MotionEvent.ACTION_MOVE, 70, 80);
        assertEquals(50f, view.faceDetection.image.getLeft(), 0.01f);
        assertEquals(48f, view.faceDetection.image.getTop(), 0.01f);
        assertEquals(110.4f, view.faceDetection.eye1.getCx(), 0.01f);

        // Finger spacing grows from 200 to 320, a ratio of 1.6, so the scale only has to pass 1.2.
        pinch(view, 200, 320);
        assertTrue(view.faceDetection.image.getScaleFactor() > 1.2f);
        // Zoomed, a pan moves the photo alike on both axes.
        float left = view.faceDetection.image.getLeft(), top = view.faceDetection.image.getTop();
        touch(view, MotionEvent.ACTION_DOWN, 160, 188);
        touch(view, MotionEvent.ACTION_MOVE, 180, 208);
        assertEquals(view.faceDetection.image.getLeft() - left, view.faceDetection.image.getTop() - top, 0.01f);
    }

    /**
     * Sends a two-finger pinch centred at (160, 188): a second pointer goes down with the fingers
     * from apart, then two moves bring them to halfway and to to. No DOWN for pointer 0 is sent
     * here; in the drag test, the pan just before it left its finger down.
     */
    void pinch(View view, float from, float to) {
        long time = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        // The pointer-down action carries index 1 in the bits above ACTION_POINTER_INDEX_SHIFT;
        // each step stores its action and spacing as floats, and the action is cast back to int
        // when sent.
        for (float[] step : new float[][]{{MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from}, {MotionEvent.ACTION_MOVE, (from + to) / 2}, {MotionEvent.ACTION_MOVE, to}}) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The fingers sit symmetric about x 160; for a spacing of 200 they are at x 60 and
            // 260.
            coords[0].x = 160 - step[1] / 2;
            coords[1].x = 160 + step[1] / 2;
            coords[0].y = coords[1].y = 188;
            // Each event is stamped 20 ms after the one before, so the gesture moves forward in
            // time.
            time += 20;
            // Two pointers, no meta or button state, precision 1 on both axes, and zero device,
            // edge flags, source and flags.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, (int) step[0], 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void cameraAsksForStorageThenCapturesIntoTemp() throws Exception {
        // Registers the file provider under the authority the camera path uses, so the app can
        // hand out a content Uri for the capture output.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.talnetia.color.changer.pro.my.package.name.provider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(GenericFileProvider.class).create(info);
        first.findViewById(R.id.camera).performClick();
        // Without storage permission, the click asks for it with request code 99 instead of
        // starting the capture.
        assertEquals(99, shadowOf(first).getLastRequestedPermission().requestCode);
        // This read also takes the request off the queue, so the next read sees only what follows.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(first).getNextStartedActivityForResult().intent.getAction());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant result of 0 is PERMISSION_GRANTED; receiving it under code 99 starts the capture
        // that was asked for.
        first.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(first).getNextStartedActivityForResult().intent.getAction());
        // Granted now, the camera button goes straight to the capture.
        first.findViewById(R.id.camera).performClick();
        // Peeking leaves the request in place for answer to reply to.
        Intent capture = shadowOf(first).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture is written by hand into the .temp folder of external storage, under the file
        // name given by the output Uri's last segment.
        File taken = new File(Environment.getExternalStorageDirectory(), ".temp/" + output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(taken)) {
            // A 2 x 2 blue PNG, so the width of 2 checked below can only come from this file.
            Bitmap.createBitmap(new int[]{BLUE, BLUE, BLUE, BLUE}, 2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result carries no data; the photo is read back from the file given as
        // EXTRA_OUTPUT.
        answer(first, Activity.RESULT_OK, null);
        crop(first);
        assertEquals(2, faceDetectorView().faceDetection.image.getOriginalBitmap().getWidth());
    }

    @Test
    public void socialPhotoOpensFaceDetectionUncropped() {
        // Opens the social request from the result fragment with the code the activity uses for
        // shared photos.
        result(first).startActivityForResult(new Intent(Intent.ACTION_SEND), FirstActivity.FETCH_FROM_SOCIAL);
        answer(first, Activity.RESULT_OK, new Intent().setData(photo));
        // No crop request follows a shared photo, and the 240 width shows it arrives uncropped.
        assertNull(shadowOf(first).peekNextStartedActivityForResult());
        assertEquals(View.VISIBLE, first.findViewById(R.id.face_detection).getVisibility());
        assertEquals(240, faceDetectorView().faceDetection.image.getOriginalBitmap().getWidth());
    }

    @Test
    public void firstNextBuildsEyePanelsAndShowsItsHelpOnce() {
        pickFromGallery(first, photo);
        // Dismisses the dialog shown on arrival, so the help dialog checks below look at a new
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        first.findViewById(R.id.f_next).performClick();
        EyeView left = (EyeView) ((LinearLayout) first.findViewById(R.id.left_eye)).getChildAt(0);
        EyeView right = (EyeView) ((LinearLayout) first.findViewById(R.id.right_eye)).getChildAt(0);
        // Each panel keeps the offset of its piece of the photo plus the eye's place inside that
        // piece; the sums give back the marker places from face detection.
        assertEquals(80.4f, left.imageCx + left.getCx(), 0.01f);
        assertEquals(159.6f, right.imageCx + right.getCx(), 0.01f);
        assertEquals(160f, right.imageCy + right.getCy(), 0.01f);
        assertTrue(first.helpDialog.isShowing());
        assertEquals(R.drawable.help2, shadowOf(first.imageView.getBackground()).getCreatedFromResId());

        first.helpDialog.dismiss();
        // The second Next shows no help, while the help button shows the first help page.
        first.findViewById(R.id.f_next).performClick();
        assertFalse(first.helpDialog.isShowing());
        first.findViewById(R.id.help_button1).performClick();
        assertTrue(first.helpDialog.isShowing());
        assertEquals(R.drawable.help1, shadowOf(first.imageView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void eyePanelDragsChangeTheEyeThatSecondNextApplies() {
        pickFromGallery(first, photo);
        first.findViewById(R.id.f_next).performClick();
        EyeView left = first.lefteyeView;
        // The 79 x 39 piece of the photo is drawn 4.05 times larger, 15 px from the panel's top.
        float scale = 320f / 79, circleX = left.getCx() * scale, circleY = 15 + left.getCy() * scale;
        // Default radius of 7.92 in photo units.
        assertEquals(7.92f, left.eyeRadius, 0.01f);
        // Grabbing the circle's rim (centre plus radius, scaled to the panel) and moving outward
        // resizes it: the rim is moved to 10 units, so the radius becomes 10.
        touch(left, MotionEvent.ACTION_DOWN, circleX + 7.92f * scale, circleY);
        touch(left, MotionEvent.ACTION_MOVE, circleX + 10 * scale, circleY);
        assertEquals(10f, left.eyeRadius, 0.01f);
        // Grabbing the centre moves the circle instead: 10 units right takes the eye from 80.4 to
        // 90.4 in the photo.
        touch(left, MotionEvent.ACTION_DOWN, circleX, circleY);
        touch(left, MotionEvent.ACTION_MOVE, circleX + 10 * scale, circleY);
        assertEquals(90.4f, left.imageCx + left.getCx(), 0.01f);
        float cornerX = left.point1.x;
        touch(left, MotionEvent.ACTION_DOWN, cornerX * scale, 15 + left.point1.y * scale);
        // Moving a corner handle 8 panel pixels moves the point by 8 / 4.05, about 1.98 photo
        // units.
        touch(left, MotionEvent.ACTION_MOVE, cornerX * scale + 8, 15 + left.point1.y * scale);
        assertEquals(cornerX + 8 / scale, left.getPoint(left.point1).x, 0.01f);

        first.findViewById(R.id.s_next).performClick();
        ResultScreenFragment result = result(first);
        // The left eye mask is 20 wide, the diameter for the radius of 10 set above.
        assertEquals(20, result.leftEye.getWidth());
        chooseLens(first, 5, 0);
        int lens = lensColor(first, R.drawable.cat_1);
        Bitmap picked = first.fetchedImage;
        // The lens covers the moved left eye at 90.4 and the right eye at 159.6. Point x 78 lies
        // 12.4 units from the new centre, outside radius 10, so it keeps the photo's blue.
        assertColor(lens, pixel(result.resultView, picked, 90.4f, 160));
        assertColor(lens, pixel(result.resultView, picked, 159.6f, 160));
        assertColor(BLUE, pixel(result.resultView, picked, 78f, 160));
    }
}

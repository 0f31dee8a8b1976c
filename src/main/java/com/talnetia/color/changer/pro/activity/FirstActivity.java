/*
 * Runs an eye-editing screen: it first shows a result fragment for a bundled sample image with
 * fixed eye positions, and then, after an image is picked and cropped, shows a face detector and
 * two adjustable eye views. From these it builds a new ResultScreenFragment with eye masks and eye
 * centres. Fields shared across the flow carry the image and coordinates between steps: tempBit,
 * tempUri, fetchedImage and the leftx/lefty/rightx/righty eye centres. activityResult sends picked
 * images to the cropper, and onActivityResult turns the cropped image into a face detection view.
 * The f_next click needs faceDetectorView, and s_next needs both eye views, built either by f_next
 * or by showEyeView. Saved edits are reopened from URIs stored in the "setting" preferences plus
 * one serialized SavedImageInfo file per eye.
 */
package com.talnetia.color.changer.pro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnetia.color.changer.pro.MainActivity;
import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.theartofdev.edmodo.cropper.CropImage;
import com.talnetia.color.changer.pro.utils.CPointF;
import com.talnetia.color.changer.pro.utils.EyeView;
import com.talnetia.color.changer.pro.utils.FaceDetectorView;
import com.talnetia.color.changer.pro.utils.LoadImage;
import com.talnetia.color.changer.pro.utils.SavedImageInfo;
import com.talnetia.color.changer.pro.widgets.Image;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference key in "setting" whose value is every saved image URI joined by FIRST_TOKEN;
     * getSavedImage splits it back with "!" and indexes the parts.
     */
    public static final String URI_PATH = "uri_path";
    public static final String FIRST_TOKEN = "!";
    public static final String SECOND_TOKEN=":";
    /**
     * Preference key that holds 0 until the second help image has been shown once from the f_next
     * click, and 1 after that.
     */
    static String first_eye_view = "first_eye_view";
    /**
     * Bitmap of the most recently picked or cropped image; s_next moves it into fetchedImage, and
     * init points it at the sample image so s_next always has something to use.
     */
    static Bitmap tempBit;
    static String first_dector_view = "first_dector_view";
    /**
     * Set in onCreate so other classes can reach the running instance.
     */
    public static FirstActivity firstActivity;
    /**
     * Request codes checked in activityResult; onActivityResult also treats 6 and
     * FETCH_FROM_CAMERA specially.
     */
    public static final int FETCH_FROM_GALLERY = 1;
    public static final int FETCH_FROM_CAMERA = 2;
    public static final int FETCH_FROM_SOCIAL = 3;
    public static Uri imageUri;
    public Bitmap fetchedImage;
    public EyeView lefteyeView;
    EyeView righteyeview;
    ResultScreenFragment resultFragment;
    public static final String RESULT_SCREEN_FRAGMENT_TAG = "result_screen_fragment_tag";
    /**
     * True from the moment face detection starts in onActivityResult until s_next commits the
     * result.
     */
    public static boolean isWorking;
    Dialog helpDialog;
    SharedPreferences sharedRead;
    int height, width;
    FrameLayout faceDetectionFrame, eyesFrame;
    RelativeLayout faceDetectionRelative;

    FaceDetectorView faceDetectorView;
    LinearLayout leftEyeLinear, rightEyeLinear;
    Image image;
    public Button secondNext;
    Button firstNext;
    ImageView imageView;
    /**
     * Eye centres in the coordinates of fetchedImage, used to place the eye masks on the result
     * fragment.
     */
    float leftx, lefty, rightx, righty;
    SharedPreferences.Editor editor;
    ImageButton help1, help2;
    View.OnClickListener clickListener;
    FrameLayout fragmentsFrame;
    private AdView mAdView;
    private AdView mAdView2;
    Uri tempUri;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * bindview must run before init, which uses fragmentsFrame, and before addlistener, which
     * registers the four buttons it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstactivity_main);
        firstActivity = this;

        bindview();
        init();
        addlistener();
    }

    private void bindview() {
        mAdView = findViewById(R.id.adView_face);
        mAdView2 = findViewById(R.id.adView);
        // Reads and writes both use the same private "setting" file, so values written through
        // editor are visible through sharedRead.
        sharedRead = getSharedPreferences("setting",MODE_PRIVATE);
        editor = getSharedPreferences("setting",MODE_PRIVATE).edit();
        // The screen size in pixels sizes every EyeView, Image and FaceDetectorView, and it also
        // caps the decoded photo size in getPhoto.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        faceDetectionFrame = findViewById(R.id.face_detection);
        eyesFrame = findViewById(R.id.eyes_view_frame);
        faceDetectionRelative = findViewById(R.id.face_detection_view);
        leftEyeLinear = findViewById(R.id.left_eye);
        rightEyeLinear = findViewById(R.id.right_eye);
        firstNext = findViewById(R.id.f_next);
        secondNext = findViewById(R.id.s_next);
        help1 = findViewById(R.id.help_button1);
        help2 = findViewById(R.id.help_button2);
        fragmentsFrame = findViewById(R.id.fragments_frame);
    }

    private void init() {
        fragmentsFrame.setVisibility(View.VISIBLE);
        Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.left_eye_mask);
        Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.right_eye_mask);
        // The sample eye masks are forced to fixed small sizes that match the sample image scaled
        // below.
        b1 = Bitmap.createScaledBitmap(b1, 27, 23, false);
        b2 = Bitmap.createScaledBitmap(b2, 27, 22, false);
        fetchedImage = BitmapFactory.decodeResource(getResources(), R.drawable.image_model);
        // The fixed eye centres set just below are positions within this 600x875 version of the
        // sample image, so changing the size would misplace them.
        fetchedImage = Bitmap.createScaledBitmap(fetchedImage, 600, 875, false);
        tempBit = fetchedImage;
        leftx = 213;
        lefty = 390;
        rightx = 372;
        righty = 387;

        resultFragment = new ResultScreenFragment();
        resultFragment.setup(FirstActivity.this, width, height);
        resultFragment.setLeftEye(b1, leftx, lefty);
        resultFragment.setRightEye(b2, rightx, righty);
        // Added with a back stack entry; later results replace it in the same container under the
        // same tag.
        getSupportFragmentManager().beginTransaction().add(R.id.fragments_frame, resultFragment, RESULT_SCREEN_FRAGMENT_TAG).addToBackStack(null).commit();
        // One dialog is reused for every help image; only the background of its image view
        // changes.
        helpDialog = new Dialog(FirstActivity.this);
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.setContentView(R.layout.help_dialog);
        imageView = helpDialog.findViewById(R.id.help_image);
    }

    private void addlistener() {
        firstNext.setOnClickListener(this);
        secondNext.setOnClickListener(this);
        help1.setOnClickListener(this);
        help2.setOnClickListener(this);
    }

    /**
     * Builds both eye views over fetchedImage from the stored eye centres. Each view is full width
     * and 40% of screen height, so a 1920 px tall screen gives 768 px. With the sample values the
     * eye distance is 372 − 213 = 159.
     */
    void showEyeView() {
        faceDetectionFrame.setVisibility(View.VISIBLE);
        MobileAds.initialize(FirstActivity.this, getString(R.string.app_id));
        AdRequest adRequ = new AdRequest.Builder().build();
        mAdView.loadAd(adRequ);
        eyesFrame.setVisibility(View.VISIBLE);
        lefteyeView = new EyeView(FirstActivity.this, width, (int) (height * 0.8f * 0.5f), fetchedImage);
        lefteyeView.setCx(leftx);
        lefteyeView.setCy(lefty);
        lefteyeView.setEyeDistance(rightx - leftx);
        lefteyeView.setBitmaps();
        // Clearing first keeps exactly one EyeView per container, so a later s_next reads the
        // views the user actually sees.
        if (leftEyeLinear.getChildCount() > 0)
            leftEyeLinear.removeAllViews();
        leftEyeLinear.addView(lefteyeView);

        righteyeview = new EyeView(FirstActivity.this, width, (int) (height * 0.8f * 0.5f), fetchedImage);
        righteyeview.setCx(rightx);
        righteyeview.setCy(righty);
        righteyeview.setEyeDistance(rightx - leftx);
        righteyeview.setBitmaps();
        if (rightEyeLinear.getChildCount() > 0)
            rightEyeLinear.removeAllViews();
        rightEyeLinear.addView(righteyeview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    tempUri = result.getUri();

                    tempBit = getPhoto(tempUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }
            // Codes 6 and FETCH_FROM_CAMERA never reach face detection here; the camera code also
            // closes this screen.
            if (requestCode == 6 || requestCode == FETCH_FROM_CAMERA) {
                if (requestCode == FETCH_FROM_CAMERA)
                    FirstActivity.this.finish();
                return;
            }
            // Hides the result fragment, shows the face frame and the first help image, and wraps
            // tempBit in an Image sized width × 80% of height for the detector.
            fragmentsFrame.setVisibility(View.GONE);
            faceDetectionFrame.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, getString(R.string.app_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            helpDialog.show();
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.help1);
            isWorking = true;
            image = new Image(FirstActivity.this, width, (int) (0.8f * height), tempBit);
            faceDetectorView = new FaceDetectorView(FirstActivity.this, width, (int) (0.8f * height), image);

            // Only one detector view is kept, so f_next always reads the newest detection.
            faceDetectionRelative.removeAllViews();
            faceDetectionRelative.addView(faceDetectorView);
        }
    }

    /**
     * Routes picked images. The whole body is skipped only when code 6 comes back cancelled. Code
     * 6 with RESULT_OK reopens the saved image at index "confirm_image". Gallery picks are sent to
     * the cropper, and their result then comes back through onActivityResult.
     */
    protected void activityResult(final int requestCode, int resultCode, final Intent data) {
        if (resultCode != RESULT_CANCELED || requestCode != 6) {
            if (resultCode == RESULT_OK) {
                // Taken from the current fragment before branching, so imageUri keeps the last
                // result's URI even when no new image follows.
                imageUri = resultFragment.imageUri;
                if (requestCode == 6) {
                    Log.d("Test", "6");
                    getSavedImage(data.getExtras().getInt("confirm_image"));
                    return;
                }
                switch (requestCode) {
                    case FETCH_FROM_GALLERY:
                        Log.d("Test", "Gallary");
                        if (data != null) {

                            tempUri = data.getData();
                            CropImage.activity(tempUri)
                                    .setFixAspectRatio(false)
                                    .start(this);

                        }
                        break;
                    // Crops tempUri, which must already hold the camera's output URI; when it is
                    // null nothing happens.
                    case FETCH_FROM_CAMERA:
                        Log.d("Test", "Camera");
                        if (tempUri != null)
                            CropImage.activity(tempUri)
                                    .setFixAspectRatio(false)
                                    .start(this);
                        break;
                    // Social images skip the cropper and are decoded straight into tempBit.
                    case FETCH_FROM_SOCIAL:
                        Log.d("Test", "Social");
                        if (data != null) {
                            tempUri = data.getData();
                            if (tempUri != null)
                                tempBit = getPhoto(tempUri);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Decodes in two passes: a bounds-only decode reads the size, then the longer side is scaled
     * down to the screen width. Example: a 3000x4000 photo on a 1080 px wide screen gives a rate
     * of 1080/4000 = 0.27, so it is requested as 810x1080. Images whose longer side already fits
     * keep a rate of 1.0.
     */
    Bitmap getPhoto(Uri uri) {
        InputStream input = null;
        try {
            input = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        float streachRate = 1.0f;
        try {
            input = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Ties go to the else branch: a 2000x2000 image uses its width, giving 1080/2000 = 0.54.
        if (originalWidth < originalHeight) {
            if (originalHeight > width)
                streachRate = (float) width / originalHeight;
        } else {
            if (originalWidth > width)
                streachRate = (float) width / originalWidth;
        }
        return LoadImage.decodeSampledBitmapFromUri(this, uri, (int) (streachRate * originalWidth), (int) (streachRate * originalHeight));
    }


    /**
     * tempBit can be the same object as fetchedImage, because init and s_next assign one to the
     * other, so it is recycled here too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fetchedImage != null && !fetchedImage.isRecycled()) {
            fetchedImage.recycle();
        }
        System.gc();
    }

    /**
     * Shows the eye and result frames. The eye views are rebuilt from fetchedImage only when
     * either container is empty, which keeps markers the user has already moved.
     */
    void adjustEyeView() {
        eyesFrame.setVisibility(View.VISIBLE);
        MobileAds.initialize(this, getString(R.string.app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest);
        fragmentsFrame.setVisibility(View.VISIBLE);
        if (leftEyeLinear.getChildCount() < 1 || rightEyeLinear.getChildCount() < 1)
            showEyeView();
    }

    /**
     * Reopens saved edit number pos, so pos must be a valid index into the split URI list. The
     * file prefix is the URI with every separator removed, so "a/b/c" reads "abcleft.txt" and
     * "abcright.txt" from the app's private files.
     */
    void getSavedImage(int pos) {
        leftEyeLinear.removeAllViews();
        rightEyeLinear.removeAllViews();
        String URIS=sharedRead.getString(URI_PATH,"");
        String uris[]=URIS.split(FIRST_TOKEN);

        String path = uris[pos].replace(File.separator, "");

        SavedImageInfo leftSavedImageInfo = null;
        // Each eye is read independently; a missing or unreadable file only leaves that side null.
        try (ObjectInputStream input = new ObjectInputStream(openFileInput(path + "left.txt"))) {
            leftSavedImageInfo = (SavedImageInfo) input.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        SavedImageInfo rightSavedImageInfo = null;
        try (ObjectInputStream objectInputStream = new ObjectInputStream(openFileInput(path + "right.txt"))) {
            rightSavedImageInfo = (SavedImageInfo) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An edit whose eyes can't be read is not reopened; the shown result stays.
        if (leftSavedImageInfo == null || rightSavedImageInfo == null)
            return;
        fetchedImage = getPhoto(Uri.parse(uris[pos]));
        // A stored eye centre is the eye view's image offset plus the marker centre, which is the
        // same sum s_next passes to the fragment.
        leftx = leftSavedImageInfo.imageCx + leftSavedImageInfo.cX;
        rightx = rightSavedImageInfo.imageCx + rightSavedImageInfo.cX;
        lefty = leftSavedImageInfo.imageCy + leftSavedImageInfo.cY;
        righty = rightSavedImageInfo.imageCy + rightSavedImageInfo.cY;
        resultFragment = new ResultScreenFragment();
        resultFragment.setup(FirstActivity.this, width, height);
        resultFragment.imageUri = Uri.parse(uris[pos]);
        // The masks are redrawn from the saved corner points, radius and bitmap size rather than
        // loaded as images.
        Bitmap b1 = getEyeMask(leftSavedImageInfo.radius, leftSavedImageInfo.getPointF1(), leftSavedImageInfo.getPointF2(), leftSavedImageInfo.getPointF3(), leftSavedImageInfo.getPointF4(), leftSavedImageInfo.bitmapWidth, leftSavedImageInfo.bitmapHeight, leftSavedImageInfo.cX, leftSavedImageInfo.cY);
        resultFragment.setLeftEye(b1, leftx, lefty);
        Bitmap b2 = getEyeMask(rightSavedImageInfo.radius, rightSavedImageInfo.getPointF1(), rightSavedImageInfo.getPointF2(), rightSavedImageInfo.getPointF3(), rightSavedImageInfo.getPointF4(), rightSavedImageInfo.bitmapWidth, rightSavedImageInfo.bitmapHeight, rightSavedImageInfo.cX, rightSavedImageInfo.cY);
        resultFragment.setRightEye(b2, rightx, righty);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragments_frame, resultFragment, RESULT_SCREEN_FRAGMENT_TAG).addToBackStack(null).commit();

    }

    /**
     * Returns a 2·radius square bitmap. A green disc is drawn first, then the black eye outline
     * (drawn on a bitmapWidth × bitmapHeight canvas) is painted over it with SRC_IN and shifted so
     * point (cx, cy) lands at the centre. Only the part of the outline inside the disc remains.
     * Example: radius 30 gives 60x60 and an offset of (30 − cx, 30 − cy). The size is truncated,
     * so radius 13.7 gives 27, and a radius below 0.5 would ask for a zero-size bitmap.
     */
    public static Bitmap getEyeMask(float radius, CPointF q1, CPointF q2, CPointF q3, CPointF q4, int bitmapWidth, int bitmapHeight, float cx, float cy) {

        Bitmap background = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(background);

        Bitmap foreground = Bitmap.createBitmap((int) (2 * radius), (int) (2 * radius), Bitmap.Config.ARGB_8888);

        Canvas canvas1 = new Canvas(foreground);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        Paint paint2 = new Paint();
        paint2.setColor(Color.GREEN);
        canvas1.drawCircle(foreground.getWidth() * 0.5f, foreground.getHeight() * 0.5f, foreground.getWidth() * 0.5f, paint2);
        // eye outline: two curves bulging above and below the corner points
        Path path = new Path();
        // The outline runs q1→q2 along the upper curve, straight to q4, along the lower curve to
        // q3, and back to q1. Each control point sits 24 px beyond the corners' average y, so
        // corners at y=50 put the upper control at y=26.
        path.moveTo(q1.x, q1.y);
        path.quadTo((q2.x + q1.x) / 2.0f, (q2.y - 24.0f + q1.y - 24.0f) / 2.0f, q2.x, q2.y);
        path.lineTo(q4.x, q4.y);
        path.quadTo((q3.x + q4.x) / 2.0f, (q3.y + 24.0f + q4.y + 24.0f) / 2.0f, q3.x, q3.y);
        path.lineTo(q1.x, q1.y);
        canvas.drawPath(path, paint);
        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas1.drawBitmap(background, foreground.getWidth() * 0.5f - cx, foreground.getHeight() * 0.5f - cy, paint1);
        return foreground;
    }

    /**
     * Back opens a confirmation. "Go back" finishes this screen and MainActivity through its
     * static reference, then ends the process; "OK" just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this, R.style.AppDialogMain);
        builder.setTitle(R.string.adjust_markers);
        builder.setMessage(R.string.adjust_markers_and_press_next);
        builder.setPositiveButton(R.string.go_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FirstActivity.this.finish();
                MainActivity.mainActivity.finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The second help image appears only while first_eye_view is 0. commit writes the flag
            // at once, so it shows a single time per install.
            case R.id.f_next:
                faceDetectionFrame.setVisibility(View.VISIBLE);
                MobileAds.initialize(FirstActivity.this, getString(R.string.app_id));
                AdRequest adRequ = new AdRequest.Builder().build();
                mAdView.loadAd(adRequ);
                eyesFrame.setVisibility(View.VISIBLE);
                MobileAds.initialize(this, getString(R.string.app_id));
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView2.loadAd(adRequest);
                if (sharedRead.getInt(first_eye_view, 0) == 0) {
                    helpDialog.show();
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundResource(R.drawable.help2);
                    editor.putInt(first_eye_view, 1);
                    editor.commit();
                }

                // Both eye views use the detector's original bitmap and detected centres, and both
                // take the first entry of the eye distance array.
                lefteyeView = new EyeView(FirstActivity.this, width, (int) (height * 0.8f * 0.5f), faceDetectorView.faceDetection.image.getOriginalBitmap());
                lefteyeView.setCx(faceDetectorView.faceDetection.getLeftCx());
                lefteyeView.setCy(faceDetectorView.faceDetection.getLeftCy());
                lefteyeView.setEyeDistance(faceDetectorView.faceDetection.getEye_distance()[0]);
                lefteyeView.setBitmaps();
                if (leftEyeLinear.getChildCount() > 0)
                    leftEyeLinear.removeAllViews();
                leftEyeLinear.addView(lefteyeView);

                righteyeview = new EyeView(FirstActivity.this, width, (int) (height * 0.8f * 0.5f), faceDetectorView.faceDetection.image.getOriginalBitmap());
                righteyeview.setCx(faceDetectorView.faceDetection.getRightCx());
                righteyeview.setCy(faceDetectorView.faceDetection.getRightCy());
                righteyeview.setEyeDistance(faceDetectorView.faceDetection.getEye_distance()[0]);
                righteyeview.setBitmaps();
                if (rightEyeLinear.getChildCount() > 0)
                    rightEyeLinear.removeAllViews();
                rightEyeLinear.addView(righteyeview);
                break;
            case R.id.help_button1:
                ImageView imageView1 = helpDialog.findViewById(R.id.help_image);
                imageView1.setBackground(getResources().getDrawable(R.drawable.help1));
                helpDialog.show();
                break;
            case R.id.help_button2:
                ImageView imageView2 = helpDialog.findViewById(R.id.help_image);
                imageView2.setBackground(getResources().getDrawable(R.drawable.help2));
                helpDialog.show();
                break;
            // Commits the adjusted eyes. It needs both eye views to exist, from f_next or
            // showEyeView. The old fragment is removed, and a new one gets each mask placed at
            // image offset plus marker centre.
            case R.id.s_next:
                isWorking = false;
                if (tempBit != null) {
                    fetchedImage = tempBit;
                }
                imageUri = tempUri;
                getSupportFragmentManager().beginTransaction().remove(resultFragment).commit();
                resultFragment = new ResultScreenFragment();
                resultFragment.setup(FirstActivity.this, width, height);
                resultFragment.imageUri = tempUri;
                eyesFrame.setVisibility(View.VISIBLE);
                MobileAds.initialize(this, getString(R.string.app_id));
                AdRequest adRequest1 = new AdRequest.Builder().build();
                mAdView2.loadAd(adRequest1);
                fragmentsFrame.setVisibility(View.VISIBLE);
                resultFragment.setLeftEye(lefteyeView.getEyeMask(), lefteyeView.imageCx + lefteyeView.getCx(), lefteyeView.imageCy + lefteyeView.getCy());
                resultFragment.setRightEye(righteyeview.getEyeMask(), righteyeview.imageCx + righteyeview.getCx(), righteyeview.imageCy + righteyeview.getCy());
                getSupportFragmentManager().beginTransaction().replace(R.id.fragments_frame, resultFragment, RESULT_SCREEN_FRAGMENT_TAG).addToBackStack(null).commit();
                // Called right after the replace transaction is queued, with the new fragment
                // already holding its eyes and imageUri.
                resultFragment.saveObjects();

                // Detector bitmaps are released only after the masks and positions have been taken
                // from the eye views.
                if (faceDetectorView != null && faceDetectorView.faceDetection != null)
                    faceDetectorView.faceDetection.removeBitmaps();
                break;
        }
    }

    /**
     * Restarts this screen with the intent it was opened with; finish comes first, so the new
     * instance replaces the current one.
     */
    public void reload() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * For request code 99, resultFragment.open() runs whatever grantResults contains.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 99:
                resultFragment.open();
                break;
        }
    }

}

/*
 * Shows the edited photo in a ResultView sized from the width and height given to setup, and lets
 * the user place a chosen lens drawable over it, pick left, right or both eyes, set opacity with a
 * vertical bar, toggle a compare state, start a new capture from camera or gallery, and save a
 * snapshot of the edit area to the media store. setup has to run first; onCreateView then inflates
 * the layout and calls bindview, init and addlistener in that order. Eye bitmaps and their centres
 * arrive through setLeftEye and setRightEye and wait in fields until a ResultView exists. Capture
 * results go back through the static FirstActivity instance, and a save runs either at once or
 * when an interstitial ad is closed.
 */
package com.talnetia.color.changer.pro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.talnetia.color.changer.pro.MainActivity;
import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.adapter.PagerFragmentAdapter;
import com.talnetia.color.changer.pro.utils.EyeView;
import com.talnetia.color.changer.pro.utils.ResultView;
import com.talnetia.color.changer.pro.utils.SavedImageInfo;
import com.talnetia.color.changer.pro.widgets.VerticalSeekBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ResultScreenFragment extends Fragment{
    /**
     * Created in init, so it is null before onCreateView; setLeftEye and setRightEye check for
     * that and only store their arguments until then.
     */
    ResultView resultView;
    /**
     * Held here so init can hand them to the ResultView it builds, whichever of the setters or
     * init runs first.
     */
    Bitmap leftEye,rightEye;
    /**
     * Set only by setup; init gives the opacity bar 40% and the ResultView 80% of this value.
     */
    int height;
    int width;
    ImageButton eyeMode,openfile,camera,gallery,back;
    ToggleButton compare;
    VerticalSeekBar opacityBar;
    /**
     * Static, so every instance shares one container reference and the most recent bindview wins;
     * saveEdit snapshots whatever view it holds at that moment.
     */
    public static RelativeLayout relativEditView;
    /**
     * Assigned in setup and again in onCreateView after init; the FileProvider calls in the camera
     * paths read it, so one of those must have run before a capture starts.
     */
    Context context;
    LinearLayout compareLinear,eyeLenc,eyeLencOption,bottomLinear,eyeLensLinear;
    LinearLayout.LayoutParams layout;
    RelativeLayout relEyeLense;
    HorizontalScrollView horieyeLencOption;


    ImageButton c, adjustEyes, adjustEye, collage, mode;
    Toolbar toolbar_main;
    MainActivity mainActivity;



    boolean saved;

    SharedPreferences.Editor editor;
    View view;

    /**
     * Banner ad that bindview finds and starts loading.
     */
    private AdView mAdView;
    /**
     * Replaced by a new, freshly loading ad each time one closes; the openfile and compare_linear
     * handlers show it only when isLoaded is true, and closing it runs saveEdit.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Position checked in the eye mode dialog, 0 to 2 into items; setup resets it to 2, and each
     * dialog choice passes position plus one to ResultView.setEyeMode.
     */
    int selectedItem = 2;
    int lastitem = 1;
    /**
     * Eye centre coordinates that travel with leftEye and rightEye to the ResultView.
     */
    float leftCenterX,leftCenterY,rightCenterX, rightCenterY;
    /**
     * Counts category thumbnails already added to eyeLencOption. init loops from this value, so a
     * second init on the same instance adds nothing unless setup has reset it to 0.
     */
    int thumbIndex = 0;

    /**
     * Lens drawables come in pairs: each lens array holds the resources applied to the eye and its
     * thumb partner holds the pictures shown in the picker, with equal length and order so
     * thumbnail i selects lens i. The flag pair lists the same drawables in both arrays. setup
     * assigns every array again as a new instance.
     */
    int[] big_lenc =
            {
                    R.drawable.big_1, R.drawable.big_2, R.drawable.big_3, R.drawable.big_4

            },

            big_lencthumb =
                    {
                            R.drawable.big_1t, R.drawable.big_2t, R.drawable.big_3t, R.drawable.big_4t

                    },
            flag_lencthumb =
                    {
                            R.drawable.eye_flag_australia, R.drawable.eye_flag_belgium, R.drawable.eye_flag_brazil, R.drawable.eye_flag_canada, R.drawable.eye_flag_china, R.drawable.eye_flag_england, R.drawable.eye_flag_finland, R.drawable.eye_flag_france,
                            R.drawable.eye_flag_gb, R.drawable.eye_flag_german, R.drawable.eye_flag_india, R.drawable.eye_flag_indonesia, R.drawable.eye_flag_ireland, R.drawable.eye_flag_italy, R.drawable.eye_flag_japan, R.drawable.eye_flag_japan2, R.drawable.eye_flag_malaysia, R.drawable.eye_flag_netherlands,
                            R.drawable.eye_flag_phil, R.drawable.eye_flag_portugal, R.drawable.eye_flag_russia, R.drawable.eye_flag_safrica, R.drawable.eye_flag_scotland, R.drawable.eye_flag_skorea, R.drawable.eye_flag_spain, R.drawable.eye_flag_sweden,
                            R.drawable.eye_flag_taiwan, R.drawable.eye_flag_thailand, R.drawable.eye_flag_turkey, R.drawable.eye_flag_usa, R.drawable.eye_flag_wales

                    },
            flag_lenc =
                    {
                            R.drawable.eye_flag_australia, R.drawable.eye_flag_belgium, R.drawable.eye_flag_brazil, R.drawable.eye_flag_canada, R.drawable.eye_flag_china, R.drawable.eye_flag_england, R.drawable.eye_flag_finland, R.drawable.eye_flag_france,
                            R.drawable.eye_flag_gb, R.drawable.eye_flag_german, R.drawable.eye_flag_india, R.drawable.eye_flag_indonesia, R.drawable.eye_flag_ireland, R.drawable.eye_flag_italy, R.drawable.eye_flag_japan, R.drawable.eye_flag_japan2, R.drawable.eye_flag_malaysia, R.drawable.eye_flag_netherlands,
                            R.drawable.eye_flag_phil, R.drawable.eye_flag_portugal, R.drawable.eye_flag_russia, R.drawable.eye_flag_safrica, R.drawable.eye_flag_scotland, R.drawable.eye_flag_skorea, R.drawable.eye_flag_spain, R.drawable.eye_flag_sweden,
                            R.drawable.eye_flag_taiwan, R.drawable.eye_flag_thailand, R.drawable.eye_flag_turkey, R.drawable.eye_flag_usa, R.drawable.eye_flag_wales


                    },
            cat_lenc =
                    {
                            R.drawable.cat_1, R.drawable.cat_2, R.drawable.cat_3, R.drawable.cat_4, R.drawable.cat_5, R.drawable.cat_6

                    },
            cat_lencthumb =
                    {
                            R.drawable.cat_1t, R.drawable.cat_2t, R.drawable.cat_3t, R.drawable.cat_4t, R.drawable.cat_5t, R.drawable.cat_6t

                    },
            checks =
                    {
                            R.drawable.checks_1, R.drawable.checks_2, R.drawable.checks_3, R.drawable.checks_4, R.drawable.checks_5, R.drawable.checks_6, R.drawable.checks_7, R.drawable.checks_8

                    },
            checksthumb =
                    {
                            R.drawable.checks_1t, R.drawable.checks_2t, R.drawable.checks_3t, R.drawable.checks_4t, R.drawable.checks_5t, R.drawable.checks_6t, R.drawable.checks_7t, R.drawable.checks_8t

                    },
            circle_lenc =
                    {
                            R.drawable.circle_1, R.drawable.circle_2, R.drawable.circle_3, R.drawable.circle_4, R.drawable.circle_5

                    },
            circle_lencthumb =
                    {
                            R.drawable.circle_1t, R.drawable.circle_2t, R.drawable.circle_3t, R.drawable.circle_4t, R.drawable.circle_5t

                    },
            fireworks =
                    {
                            R.drawable.fireworks_1, R.drawable.fireworks_2, R.drawable.fireworks_3, R.drawable.fireworks_4, R.drawable.fireworks_5, R.drawable.fireworks_6, R.drawable.fireworks_7, R.drawable.fireworks_8, R.drawable.fireworks_9, R.drawable.fireworks_10

                    },
            fireworksthumb =
                    {
                            R.drawable.fireworks_1t, R.drawable.fireworks_2t, R.drawable.fireworks_3t, R.drawable.fireworks_4t, R.drawable.fireworks_5t, R.drawable.fireworks_6t, R.drawable.fireworks_7t, R.drawable.fireworks_8t, R.drawable.fireworks_9t, R.drawable.fireworks_10t

                    },
            glow_lenc =
                    {
                            R.drawable.glow_1, R.drawable.glow_2, R.drawable.glow_3, R.drawable.glow_4

                    },
            glow_lencthumb =
                    {
                            R.drawable.glow_1t, R.drawable.glow_2t, R.drawable.glow_3t, R.drawable.glow_4t

                    },
            skin_lenc =
                    {
                            R.drawable.skin_1, R.drawable.skin_2, R.drawable.skin_3, R.drawable.skin_4

                    },
            skin_lencthumb =
                    {
                            R.drawable.skin_1t, R.drawable.skin_2t, R.drawable.skin_3t, R.drawable.skin_4t

                    },
            sun_lenc =
                    {
                            R.drawable.sun_1, R.drawable.sun_2, R.drawable.sun_3, R.drawable.sun_4, R.drawable.sun_5, R.drawable.sun_6, R.drawable.sun_7

                    },
            sun_lencthumb =
                    {
                            R.drawable.sun_1t, R.drawable.sun_2t, R.drawable.sun_3t, R.drawable.sun_4t, R.drawable.sun_5t, R.drawable.sun_6t, R.drawable.sun_7t

                    },
            sunray_lenc =
                    {
                            R.drawable.sunray_1, R.drawable.sunray_2, R.drawable.sunray_3, R.drawable.sunray_4, R.drawable.sunray_5, R.drawable.sunray_6, R.drawable.sunray_7, R.drawable.sunray_8, R.drawable.sunray_9, R.drawable.sunray_10

                    },
            sunray_lencthumb =
                    {
                            R.drawable.sunray_1t, R.drawable.sunray_2t, R.drawable.sunray_3t, R.drawable.sunray_4t, R.drawable.sunray_5t, R.drawable.sunray_6t, R.drawable.sunray_7t, R.drawable.sunray_8t, R.drawable.sunray_9t, R.drawable.sunray_10t

                    },
            thunder_lenc =
                    {
                            R.drawable.thunder_1, R.drawable.thunder_2, R.drawable.thunder_3, R.drawable.thunder_4, R.drawable.thunder_5, R.drawable.thunder_6, R.drawable.thunder_7

                    },
            thunder_lencthumb =
                    {
                            R.drawable.thunder_1t, R.drawable.thunder_2t, R.drawable.thunder_3t, R.drawable.thunder_4t, R.drawable.thunder_5t, R.drawable.thunder_6t, R.drawable.thunder_7t

                    },
            cartoon_lenc =
                    {
                            R.drawable.cartoon_1, R.drawable.cartoon_2, R.drawable.cartoon_3, R.drawable.cartoon_4, R.drawable.cartoon_5, R.drawable.cartoon_6, R.drawable.cartoon_7, R.drawable.cartoon_7

                    },
            cartoon_lencthumb =
                    {
                            R.drawable.cartoon_1t, R.drawable.cartoon_2t, R.drawable.cartoon_3t, R.drawable.cartoon_4t, R.drawable.cartoon_5t, R.drawable.cartoon_6t, R.drawable.cartoon_7t, R.drawable.cartoon_7t

                    },
            disco_lenc =
                    {
                            R.drawable.disco_1, R.drawable.disco_2, R.drawable.disco_3, R.drawable.disco_4, R.drawable.disco_5, R.drawable.disco_6

                    },
            disco_lencthumb =
                    {
                            R.drawable.disco_1t, R.drawable.disco_2t, R.drawable.disco_3t, R.drawable.disco_4t, R.drawable.disco_5t, R.drawable.disco_6t

                    },
            dream_lenc =
                    {
                            R.drawable.dream_1, R.drawable.dream_2, R.drawable.dream_3, R.drawable.dream_4, R.drawable.dream_5, R.drawable.dream_6

                    },
            dream_lencthumb =
                    {
                            R.drawable.dream_1t, R.drawable.dream_2t, R.drawable.dream_3t, R.drawable.dream_4t, R.drawable.dream_5t, R.drawable.dream_6t

                    },
            flower =
                    {
                            R.drawable.flower_1, R.drawable.flower_2, R.drawable.flower_3, R.drawable.flower_4, R.drawable.flower_5, R.drawable.flower_6, R.drawable.flower_7, R.drawable.flower_8, R.drawable.flower_9, R.drawable.flower_10

                    },
            flowerthumb =
                    {
                            R.drawable.flower_1t, R.drawable.flower_2t, R.drawable.flower_3t, R.drawable.flower_4t, R.drawable.flower_5t, R.drawable.flower_6t, R.drawable.flower_7t, R.drawable.flower_8t, R.drawable.flower_9t, R.drawable.flower_10t

                    },
            flower2_lenc =
                    {
                            R.drawable.flower2_1, R.drawable.flower2_2, R.drawable.flower2_3, R.drawable.flower2_4, R.drawable.flower2_5, R.drawable.flower2_6

                    },
            flower2_lencthumb =
                    {
                            R.drawable.flower2_1t, R.drawable.flower2_2t, R.drawable.flower2_3t, R.drawable.flower2_4t, R.drawable.flower2_5t, R.drawable.flower2_6t

                    },
            furr_lenc =
                    {
                            R.drawable.furr_1, R.drawable.furr_2, R.drawable.furr_3, R.drawable.furr_4, R.drawable.furr_5, R.drawable.furr_6, R.drawable.furr_5, R.drawable.furr_6

                    },
            furr_lencthumb =
                    {
                            R.drawable.furr_1t, R.drawable.furr_2t, R.drawable.furr_3t, R.drawable.furr_4t, R.drawable.furr_5t, R.drawable.furr_6t, R.drawable.furr_5t, R.drawable.furr_6t

                    },
            lizard_lenc =
                    {
                            R.drawable.lizard_1, R.drawable.lizard_2, R.drawable.lizard_3

                    },
            lizard_lencthumb =
                    {
                            R.drawable.lizard_1t, R.drawable.lizard_2t, R.drawable.lizard_3t

                    },
            mist_lenc =
                    {
                            R.drawable.mist_1, R.drawable.mist_2, R.drawable.mist_3, R.drawable.mist_4, R.drawable.mist_5, R.drawable.mist_6, R.drawable.mist_7

                    },
            mist_lencthumb =
                    {
                            R.drawable.mist_1t, R.drawable.mist_2t, R.drawable.mist_3t, R.drawable.mist_4t, R.drawable.mist_5t, R.drawable.mist_6t, R.drawable.mist_7t

                    },
            spikes_lenc =
                    {
                            R.drawable.spikes_1, R.drawable.spikes_2, R.drawable.spikes_3, R.drawable.spikes_4, R.drawable.spikes_5, R.drawable.spikes_6, R.drawable.spikes_7, R.drawable.spikes_8

                    },
            spikes_lencthumb =
                    {
                            R.drawable.spikes_1t, R.drawable.spikes_2t, R.drawable.spikes_3t, R.drawable.spikes_4t, R.drawable.spikes_5t, R.drawable.spikes_6t, R.drawable.spikes_7t, R.drawable.spikes_8t

                    },
            smooth_lenc =
                    {
                            R.drawable.smooth_1, R.drawable.smooth_2, R.drawable.smooth_3, R.drawable.smooth_4, R.drawable.smooth_5, R.drawable.smooth_6, R.drawable.smooth_7, R.drawable.smooth_8, R.drawable.smooth_9, R.drawable.smooth_10, R.drawable.smooth_11

                    },
            smooth_lencthumb =
                    {
                            R.drawable.smooth_1t, R.drawable.smooth_2t, R.drawable.smooth_3t, R.drawable.smooth_4t, R.drawable.smooth_5t, R.drawable.smooth_6t, R.drawable.smooth_7t, R.drawable.smooth_8t, R.drawable.smooth_9t, R.drawable.smooth_10t, R.drawable.smooth_11t

                    },
            storm_lenc =
                    {
                            R.drawable.storm_1, R.drawable.storm_2, R.drawable.storm_3, R.drawable.storm_4, R.drawable.storm_5, R.drawable.storm_6, R.drawable.storm_7

                    },
            storm_lencthumb =
                    {
                            R.drawable.storm_1t, R.drawable.storm_2t, R.drawable.storm_3t, R.drawable.storm_4t, R.drawable.storm_5t, R.drawable.storm_6t, R.drawable.storm_7t

                    };


    /**
     * One row per category, 22 in all, in the same order as lensType; a category thumbnail's tag
     * is its row index in both tables, so reordering one table without the other makes thumbnails
     * apply lenses from another category. Field initializers run top to bottom, so every array
     * named here is already assigned.
     */
    int[][] lensTypeThumb = {flag_lencthumb, storm_lencthumb, smooth_lencthumb, furr_lencthumb, lizard_lencthumb, cat_lencthumb, checksthumb,
            circle_lencthumb, fireworksthumb, glow_lencthumb, skin_lencthumb, sun_lencthumb, sunray_lencthumb, thunder_lencthumb, cartoon_lencthumb,
            disco_lencthumb, dream_lencthumb, flowerthumb, flower2_lencthumb, mist_lencthumb, spikes_lencthumb, big_lencthumb};

    /**
     * Reassigned by setup, addlistener and saveObjects, each time from a different preferences
     * source, so its value depends on which of them ran last.
     */
    SharedPreferences sharedRead;
    /**
     * saveObjects writes nothing while this is null.
     */
    Uri imageUri;
    Dialog photoPickerDialog;
    GridView collageGrid;
    Dialog collageDialog;
    String file_name;
    PagerFragmentAdapter pagerAdapter;

    /**
     * Applied-lens table, parallel to lensTypeThumb. Built from the field arrays when the object
     * is constructed, and rebuilt in setup after those arrays are replaced.
     */
    int[][] lensType = {flag_lenc, storm_lenc,smooth_lenc, furr_lenc, lizard_lenc, cat_lenc, checks,
            circle_lenc, fireworks, glow_lenc, skin_lenc, sun_lenc, sunray_lenc, thunder_lenc, cartoon_lenc,
            disco_lenc, dream_lenc, flower, flower2_lenc, mist_lenc, spikes_lenc, big_lenc};

    /**
     * Labels for the eye mode dialog; the position of the chosen label is what selectedItem
     * stores.
     */
    String[] items={"Left Eye","Right Eye","Both Eyes"};

    /**
     * One handler serves the mode, camera, gallery and compare_linear views and tells them apart
     * by the clicked view's id.
     */
    View.OnClickListener clickListener=new DialogueAddPic();

    /**
     * Order matters here. bindview finds the views that init sizes and fills. init needs width and
     * height already set through setup. addlistener attaches handlers to views both of them
     * prepared.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; a view that already has that parent could not be added again.
        view = inflater.inflate(R.layout.result_screen_fragment, container, false);
        setHasOptionsMenu(true);
        // The SDK is initialized here with the app id from resources, and bindview does the same
        // again before loading the banner.
        MobileAds.initialize(getActivity(), getString(R.string.app_id));
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.intershal_id));

        // Loading starts as soon as the view is created so an ad may already be ready by the first
        // openfile or compare_linear click.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClosed() {    // Load the next interstitial.

                // An interstitial is shown once, so closing it builds and loads a fresh one for
                // the next click, and this listener moves on to it.
                MobileAds.initialize(getActivity(), getString(R.string.app_id));
                // Assigning the field moves the isLoaded checks in openfile and compare_linear
                // onto the new ad, which reports false until its own load finishes.
                mInterstitialAd = new InterstitialAd(getActivity());
                mInterstitialAd.setAdUnitId(getString(R.string.intershal_id));
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // this is the anonymous listener itself, so the same reload-and-save step repeats
                // for every ad that is closed.
                mInterstitialAd.setAdListener(this);
                // Runs on every close, so showing the ad from openfile also ends here instead of
                // in the direct ViewImagesActivity launch of its not-loaded branch; saveImage
                // opens ViewImagesActivity itself once storage permission is granted.
                saveEdit();
            }

            @Override
            public void onAdLeftApplication() {
            }

        });
        // bindview must come first because init reads opacityBar, relativEditView, relEyeLense and
        // eyeLencOption from the fields it fills.
        bindview();
        init();

        // context becomes the host activity here, replacing the one setup stored; neither init nor
        // addlistener reads it.
        context = getActivity();
        addlistener();


        compareLinear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.getId();

            }
        });

        return view;
    }

    /**
     * Resets selection state and rebuilds every lens table so lensType and lensTypeThumb point at
     * the fresh arrays. It also stores the size init uses for layout. Call it before the view is
     * created. Otherwise width and height stay 0 and the ResultView and opacity bar get zero
     * height.
     */
    public void setup(FirstActivity context, int width, int height) {

        // 2 is the "Both Eyes" position in items, the choice checked when the mode dialog first
        // opens.
        selectedItem = 2;
        lastitem = 1;
        // A freshly inflated view has an empty category row, so the counter must return to 0 for
        // init to fill that row again.
        thumbIndex = 0;
        big_lenc = new int[]{R.drawable.big_1, R.drawable.big_2, R.drawable.big_3, R.drawable.big_4};
        big_lencthumb = new int[]{R.drawable.big_1t, R.drawable.big_2t, R.drawable.big_3t, R.drawable.big_4t};
        flag_lencthumb = new int[]{R.drawable.eye_flag_australia, R.drawable.eye_flag_belgium, R.drawable.eye_flag_brazil, R.drawable.eye_flag_canada, R.drawable.eye_flag_china, R.drawable.eye_flag_england, R.drawable.eye_flag_finland, R.drawable.eye_flag_france, R.drawable.eye_flag_gb, R.drawable.eye_flag_german, R.drawable.eye_flag_india, R.drawable.eye_flag_indonesia, R.drawable.eye_flag_ireland, R.drawable.eye_flag_italy, R.drawable.eye_flag_japan, R.drawable.eye_flag_japan2, R.drawable.eye_flag_malaysia, R.drawable.eye_flag_netherlands, R.drawable.eye_flag_phil, R.drawable.eye_flag_portugal, R.drawable.eye_flag_russia, R.drawable.eye_flag_safrica, R.drawable.eye_flag_scotland, R.drawable.eye_flag_skorea, R.drawable.eye_flag_spain, R.drawable.eye_flag_sweden, R.drawable.eye_flag_taiwan, R.drawable.eye_flag_thailand, R.drawable.eye_flag_turkey, R.drawable.eye_flag_usa, R.drawable.eye_flag_wales};
        flag_lenc = new int[]{R.drawable.eye_flag_australia, R.drawable.eye_flag_belgium, R.drawable.eye_flag_brazil, R.drawable.eye_flag_canada, R.drawable.eye_flag_china, R.drawable.eye_flag_england, R.drawable.eye_flag_finland, R.drawable.eye_flag_france, R.drawable.eye_flag_gb, R.drawable.eye_flag_german, R.drawable.eye_flag_india, R.drawable.eye_flag_indonesia, R.drawable.eye_flag_ireland, R.drawable.eye_flag_italy, R.drawable.eye_flag_japan, R.drawable.eye_flag_japan2, R.drawable.eye_flag_malaysia, R.drawable.eye_flag_netherlands, R.drawable.eye_flag_phil, R.drawable.eye_flag_portugal, R.drawable.eye_flag_russia, R.drawable.eye_flag_safrica, R.drawable.eye_flag_scotland, R.drawable.eye_flag_skorea, R.drawable.eye_flag_spain, R.drawable.eye_flag_sweden, R.drawable.eye_flag_taiwan, R.drawable.eye_flag_thailand, R.drawable.eye_flag_turkey, R.drawable.eye_flag_usa, R.drawable.eye_flag_wales};
        cat_lenc = new int[]{R.drawable.cat_1, R.drawable.cat_2, R.drawable.cat_3, R.drawable.cat_4, R.drawable.cat_5, R.drawable.cat_6};
        cat_lencthumb = new int[]{R.drawable.cat_1t, R.drawable.cat_2t, R.drawable.cat_3t, R.drawable.cat_4t, R.drawable.cat_5t, R.drawable.cat_6t};
        checks = new int[]{R.drawable.checks_1, R.drawable.checks_2, R.drawable.checks_3, R.drawable.checks_4, R.drawable.checks_5, R.drawable.checks_6, R.drawable.checks_7, R.drawable.checks_8};
        checksthumb = new int[]{R.drawable.checks_1t, R.drawable.checks_2t, R.drawable.checks_3t, R.drawable.checks_4t, R.drawable.checks_5t, R.drawable.checks_6t, R.drawable.checks_7t, R.drawable.checks_8t};
        circle_lenc = new int[]{R.drawable.circle_1, R.drawable.circle_2, R.drawable.circle_3, R.drawable.circle_4, R.drawable.circle_5};
        circle_lencthumb = new int[]{R.drawable.circle_1t, R.drawable.circle_2t, R.drawable.circle_3t, R.drawable.circle_4t, R.drawable.circle_5t};
        fireworks = new int[]{R.drawable.fireworks_1, R.drawable.fireworks_2, R.drawable.fireworks_3, R.drawable.fireworks_4, R.drawable.fireworks_5, R.drawable.fireworks_6, R.drawable.fireworks_7, R.drawable.fireworks_8, R.drawable.fireworks_9, R.drawable.fireworks_10};
        fireworksthumb = new int[]{R.drawable.fireworks_1t, R.drawable.fireworks_2t, R.drawable.fireworks_3t, R.drawable.fireworks_4t, R.drawable.fireworks_5t, R.drawable.fireworks_6t, R.drawable.fireworks_7t, R.drawable.fireworks_8t, R.drawable.fireworks_9t, R.drawable.fireworks_10t};
        glow_lenc = new int[]{R.drawable.glow_1, R.drawable.glow_2, R.drawable.glow_3, R.drawable.glow_4};
        glow_lencthumb = new int[]{R.drawable.glow_1t, R.drawable.glow_2t, R.drawable.glow_3t, R.drawable.glow_4t};
        skin_lenc = new int[]{R.drawable.skin_1, R.drawable.skin_2, R.drawable.skin_3, R.drawable.skin_4};
        skin_lencthumb = new int[]{R.drawable.skin_1t, R.drawable.skin_2t, R.drawable.skin_3t, R.drawable.skin_4t};
        sun_lenc = new int[]{R.drawable.sun_1, R.drawable.sun_2, R.drawable.sun_3, R.drawable.sun_4, R.drawable.sun_5, R.drawable.sun_6, R.drawable.sun_7};
        sun_lencthumb = new int[]{R.drawable.sun_1t, R.drawable.sun_2t, R.drawable.sun_3t, R.drawable.sun_4t, R.drawable.sun_5t, R.drawable.sun_6t, R.drawable.sun_7t};
        sunray_lenc = new int[]{R.drawable.sunray_1, R.drawable.sunray_2, R.drawable.sunray_3, R.drawable.sunray_4, R.drawable.sunray_5, R.drawable.sunray_6, R.drawable.sunray_7, R.drawable.sunray_8, R.drawable.sunray_9, R.drawable.sunray_10};
        sunray_lencthumb = new int[]{R.drawable.sunray_1t, R.drawable.sunray_2t, R.drawable.sunray_3t, R.drawable.sunray_4t, R.drawable.sunray_5t, R.drawable.sunray_6t, R.drawable.sunray_7t, R.drawable.sunray_8t, R.drawable.sunray_9t, R.drawable.sunray_10t};
        thunder_lenc = new int[]{R.drawable.thunder_1, R.drawable.thunder_2, R.drawable.thunder_3, R.drawable.thunder_4, R.drawable.thunder_5, R.drawable.thunder_6, R.drawable.thunder_7};
        thunder_lencthumb = new int[]{R.drawable.thunder_1t, R.drawable.thunder_2t, R.drawable.thunder_3t, R.drawable.thunder_4t, R.drawable.thunder_5t, R.drawable.thunder_6t, R.drawable.thunder_7t};
        cartoon_lenc = new int[]{R.drawable.cartoon_1, R.drawable.cartoon_2, R.drawable.cartoon_3, R.drawable.cartoon_4, R.drawable.cartoon_5, R.drawable.cartoon_6, R.drawable.cartoon_7, R.drawable.cartoon_7};
        cartoon_lencthumb = new int[]{R.drawable.cartoon_1t, R.drawable.cartoon_2t, R.drawable.cartoon_3t, R.drawable.cartoon_4t, R.drawable.cartoon_5t, R.drawable.cartoon_6t, R.drawable.cartoon_7t, R.drawable.cartoon_7t};
        disco_lenc = new int[]{R.drawable.disco_1, R.drawable.disco_2, R.drawable.disco_3, R.drawable.disco_4, R.drawable.disco_5, R.drawable.disco_6};
        disco_lencthumb = new int[]{R.drawable.disco_1t, R.drawable.disco_2t, R.drawable.disco_3t, R.drawable.disco_4t, R.drawable.disco_5t, R.drawable.disco_6t};
        dream_lenc = new int[]{R.drawable.dream_1, R.drawable.dream_2, R.drawable.dream_3, R.drawable.dream_4, R.drawable.dream_5, R.drawable.dream_6};
        dream_lencthumb = new int[]{R.drawable.dream_1t, R.drawable.dream_2t, R.drawable.dream_3t, R.drawable.dream_4t, R.drawable.dream_5t, R.drawable.dream_6t};
        flower = new int[]{R.drawable.flower_1, R.drawable.flower_2, R.drawable.flower_3, R.drawable.flower_4, R.drawable.flower_5, R.drawable.flower_6, R.drawable.flower_7, R.drawable.flower_8, R.drawable.flower_9, R.drawable.flower_10};
        flowerthumb = new int[]{R.drawable.flower_1t, R.drawable.flower_2t, R.drawable.flower_3t, R.drawable.flower_4t, R.drawable.flower_5t, R.drawable.flower_6t, R.drawable.flower_7t, R.drawable.flower_8t, R.drawable.flower_9t, R.drawable.flower_10t};
        flower2_lenc = new int[]{R.drawable.flower2_1, R.drawable.flower2_2, R.drawable.flower2_3, R.drawable.flower2_4, R.drawable.flower2_5, R.drawable.flower2_6};
        flower2_lencthumb = new int[]{R.drawable.flower2_1t, R.drawable.flower2_2t, R.drawable.flower2_3t, R.drawable.flower2_4t, R.drawable.flower2_5t, R.drawable.flower2_6t};
        furr_lenc = new int[]{R.drawable.furr_1, R.drawable.furr_2, R.drawable.furr_3, R.drawable.furr_4, R.drawable.furr_5, R.drawable.furr_6, R.drawable.furr_5, R.drawable.furr_6};
        furr_lencthumb = new int[]{R.drawable.furr_1t, R.drawable.furr_2t, R.drawable.furr_3t, R.drawable.furr_4t, R.drawable.furr_5t, R.drawable.furr_6t, R.drawable.furr_5t, R.drawable.furr_6t};
        lizard_lenc = new int[]{R.drawable.lizard_1, R.drawable.lizard_2, R.drawable.lizard_3};
        lizard_lencthumb = new int[]{R.drawable.lizard_1t, R.drawable.lizard_2t, R.drawable.lizard_3t};
        mist_lenc = new int[]{R.drawable.mist_1, R.drawable.mist_2, R.drawable.mist_3, R.drawable.mist_4, R.drawable.mist_5, R.drawable.mist_6, R.drawable.mist_7};
        mist_lencthumb = new int[]{R.drawable.mist_1t, R.drawable.mist_2t, R.drawable.mist_3t, R.drawable.mist_4t, R.drawable.mist_5t, R.drawable.mist_6t, R.drawable.mist_7t};
        spikes_lenc = new int[]{R.drawable.spikes_1, R.drawable.spikes_2, R.drawable.spikes_3, R.drawable.spikes_4, R.drawable.spikes_5, R.drawable.spikes_6, R.drawable.spikes_7, R.drawable.spikes_8};
        spikes_lencthumb = new int[]{R.drawable.spikes_1t, R.drawable.spikes_2t, R.drawable.spikes_3t, R.drawable.spikes_4t, R.drawable.spikes_5t, R.drawable.spikes_6t, R.drawable.spikes_7t, R.drawable.spikes_8t};
        smooth_lenc = new int[]{R.drawable.smooth_1, R.drawable.smooth_2, R.drawable.smooth_3, R.drawable.smooth_4, R.drawable.smooth_5, R.drawable.smooth_6, R.drawable.smooth_7, R.drawable.smooth_8, R.drawable.smooth_9, R.drawable.smooth_10, R.drawable.smooth_11};
        smooth_lencthumb = new int[]{R.drawable.smooth_1t, R.drawable.smooth_2t, R.drawable.smooth_3t, R.drawable.smooth_4t, R.drawable.smooth_5t, R.drawable.smooth_6t, R.drawable.smooth_7t, R.drawable.smooth_8t, R.drawable.smooth_9t, R.drawable.smooth_10t, R.drawable.smooth_11t};
        storm_lenc = new int[]{R.drawable.storm_1, R.drawable.storm_2, R.drawable.storm_3, R.drawable.storm_4, R.drawable.storm_5, R.drawable.storm_6, R.drawable.storm_7};
        storm_lencthumb = new int[]{R.drawable.storm_1t, R.drawable.storm_2t, R.drawable.storm_3t, R.drawable.storm_4t, R.drawable.storm_5t, R.drawable.storm_6t, R.drawable.storm_7t};
        // Built after the assignments above so each row references the new arrays, not the
        // instances the tables held before.
        lensTypeThumb = new int[][]{flag_lencthumb, storm_lencthumb, smooth_lencthumb, furr_lencthumb, lizard_lencthumb, cat_lencthumb, checksthumb, circle_lencthumb, fireworksthumb, glow_lencthumb, skin_lencthumb, sun_lencthumb, sunray_lencthumb, thunder_lencthumb, cartoon_lencthumb, disco_lencthumb, dream_lencthumb, flowerthumb, flower2_lencthumb, mist_lencthumb, spikes_lencthumb, big_lencthumb};
        lensType = new int[][]{flag_lenc, storm_lenc, smooth_lenc, furr_lenc, lizard_lenc, cat_lenc, checks, circle_lenc, fireworks, glow_lenc, skin_lenc, sun_lenc, sunray_lenc, thunder_lenc, cartoon_lenc, disco_lenc, dream_lenc, flower, flower2_lenc, mist_lenc, spikes_lenc, big_lenc};
        items = new String[]{"Left Eye", "Right Eye", "Both Eyes"};
        clickListener = new DialogueAddPic();
        // The FirstActivity passed in also supplies the "setting" preferences file behind
        // sharedRead and editor.
        this.context = context;
        // addlistener later replaces sharedRead with the activity's own preferences.
        this.sharedRead = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        this.editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        this.width = width;
        this.height = height;
        // The margins are raw pixels (left 2, top 4, right 2, bottom 4).
        this.layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.layout.setMargins(2, 4, 2, 4);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    /**
     * Stores the bitmap and centre so init can apply them to a ResultView built later, and
     * forwards them at once when one already exists.
     */
    void setLeftEye(Bitmap bitmap, float left_center_x,float left_center_y)
    {
        leftEye=bitmap;
        leftCenterX=left_center_x;
        leftCenterY=left_center_y;
        if(resultView!=null)
            resultView.setLeftEye(leftEye, leftCenterX, leftCenterY);

    }


    /**
     * Same handling as setLeftEye, for the right eye.
     */
    void setRightEye(Bitmap bitmap,float right_center_x,float right_center_y)
    {
        rightEye=bitmap;
        rightCenterX=right_center_x;
        rightCenterY=right_center_y;
        if(resultView!=null)
            resultView.setRightEye(rightEye, rightCenterX, rightCenterY);
    }

    /**
     * Reads from view, so it only works after onCreateView has inflated the layout; every later
     * method that touches these widgets depends on it having run.
     */
    private void bindview() {
        bottomLinear=view.findViewById(R.id.bottom_view);
        eyeLensLinear=view.findViewById(R.id.eye_lenc_linear);

        MobileAds.initialize(getActivity(),getActivity().getString(R.string.app_id));
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        opacityBar=view.findViewById(R.id.opacity_bar);
        // Written to the static field, which saveEdit later snapshots.
        relativEditView=view.findViewById(R.id.edit_view);
        eyeMode=view.findViewById(R.id.mode);
        openfile=view.findViewById(R.id.openfile);
        camera=view.findViewById(R.id.camera);
        gallery=view.findViewById(R.id.gallery);
        compare=view.findViewById(R.id.compare);
        compareLinear=view.findViewById(R.id.compare_linear);
        eyeLenc=view.findViewById(R.id.eyes_lenc);
        eyeLencOption=view.findViewById(R.id.eyes_lenc_option);
        relEyeLense=view.findViewById(R.id.rel_eye_lenc);
        horieyeLencOption=view.findViewById(R.id.horizontal_eye_option);
        back=view.findViewById(R.id.back);

        openfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an ad loaded the click shows it and, through onAdClosed, ends in saveEdit;
                // with none loaded it opens ViewImagesActivity at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent=new Intent(getActivity(),ViewImagesActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

    }

    /**
     * Sizes the opacity bar, builds a new ResultView with the stored eyes, places it in the edit
     * container, hides the lens row, and appends one thumbnail per category from thumbIndex
     * onward.
     */
    @SuppressLint("UseValueOf")
    private void init() {

        // Sizes come from the height passed to setup. For example, height 1920 gives a 768 px
        // opacity bar and a 1536 px ResultView.
        opacityBar.getLayoutParams().height=(int)(height*0.4F);
        // A thumb offset of -1 lets the thumb reach one pixel past the ends of the track.
        opacityBar.setThumbOffset(-1);
        // The host activity must be a FirstActivity, since the cast supplies the fetched image the
        // ResultView draws; the width from setup is used as it stands.
        resultView=new ResultView(getActivity(),width, (int)(height*0.8F),((FirstActivity)getActivity()).fetchedImage);
        // Starts from the bar's current progress so the first draw matches the bar before any
        // drag.
        resultView.setOpacity(opacityBar.getProgress());
        // The stored eyes may still be null here if no setter has run yet; they are passed as they
        // are.
        resultView.setLeftEye(leftEye, leftCenterX, leftCenterY);
        resultView.setRightEye(rightEye, rightCenterX, rightCenterY);

        // Clears only when the container holds two or more children; with zero or one child, the
        // new ResultView is added next to what is already there.
        if(relativEditView.getChildCount()>1){
            relativEditView.removeAllViews();
        }
        relativEditView.addView(resultView);

        // The lens row stays hidden until a category thumbnail is tapped.
        relEyeLense.setVisibility(View.GONE);

        // Rebuilt from the current thumb arrays right before the loop reads it.
        lensTypeThumb = new int[][]{flag_lencthumb, storm_lencthumb, smooth_lencthumb, furr_lencthumb, lizard_lencthumb, cat_lencthumb, checksthumb, circle_lencthumb, fireworksthumb, glow_lencthumb, skin_lencthumb, sun_lencthumb, sunray_lencthumb, thunder_lencthumb, cartoon_lencthumb, disco_lencthumb, dream_lencthumb, flowerthumb, flower2_lencthumb, mist_lencthumb, spikes_lencthumb, big_lencthumb};

        // One thumbnail per lens category, showing its first lens
        while(thumbIndex < lensTypeThumb.length)
        {

            // Example: with thumbIndex starting at 0, the loop makes 22 thumbnails tagged 0
            // through 21 and leaves thumbIndex at 22.
            ImageView img=new ImageView(getActivity());
            // Shows entry 0 of each row; every row holds at least three entries, so the lookup
            // stays in range.
            img.setBackgroundDrawable(getResources().getDrawable(lensTypeThumb[thumbIndex][0]));
            // The Integer tag is the row index that EyeOptionClickListener reads back as num; the
            // thumbnail built when thumbIndex is 4 opens the lizard row.
            img.setTag(new Integer(thumbIndex));
            // 130 by 130 raw pixels, with no density scaling.
            eyeLencOption.addView(img,new ViewGroup.LayoutParams(130,130));
            img.setOnClickListener(new EyeOptionClickListener());
            thumbIndex++;
        }
    }

    private void addlistener() {
        // All four views share one DialogueAddPic, which switches on the view id.
        eyeMode.setOnClickListener(clickListener);
        camera.setOnClickListener(clickListener);
        gallery.setOnClickListener(clickListener);
        compareLinear.setOnClickListener(clickListener);

        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                // Progress above 255 is ignored, so the opacity handed to the view never exceeds
                // 255; a jump past that bound leaves the last accepted value in place.
                if(progress<=255)
                {
                    resultView.setOpacity(progress);
                }
            }
        });

        compare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean toggled)
            {
                // Checking clears the lens through setClearLens; unchecking resets the flag
                // directly and then calls invalidate, since a plain field write schedules no
                // redraw.
                if (toggled)
                {
                    resultView.setClearLens();

                }
                else
                {
                    resultView.setClear = false;
                    resultView.invalidate();

                }


            }
        });

        sharedRead = getActivity().getPreferences(Context.MODE_PRIVATE);
        String lock = sharedRead.getString(FirstActivity.URI_PATH, "");
        String[] items = lock.split(FirstActivity.FIRST_TOKEN);

        // Back hides the lens row and keeps the category row visible, undoing what a category tap
        // showed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relEyeLense.setVisibility(View.GONE);
                horieyeLencOption.setVisibility(View.VISIBLE);
           }
        });
    }


    /**
     * Handles a tap on a category thumbnail: shows both rows, empties the lens row, then fills it
     * with that category's thumbnails.
     */
    class EyeOptionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v)
        {
            horieyeLencOption.setVisibility(View.VISIBLE);
            // Without this the previous category's lenses would stay in the row ahead of the new
            // ones.
            if(eyeLenc.getChildCount()>0)
                eyeLenc.removeAllViews();
            relEyeLense.setVisibility(View.VISIBLE);
            // The row index init stored on the category thumbnail.
            int num=(Integer)v.getTag();

            // Example: tapping category 4 builds three lizard thumbnails tagged 0, 1 and 2, each
            // with a listener that remembers 4.
            for(int i=0;i<lensTypeThumb[num].length;i++)
            {

                ImageView img=new ImageView(getActivity());
                img.setBackgroundDrawable(getResources().getDrawable(lensTypeThumb[num][i]));
                // Position inside the row, combined with num on tap to find the lens.
                img.setTag(Integer.valueOf(i));
                eyeLenc.addView(img,new ViewGroup.LayoutParams(130,130));
                img.setOnClickListener(new LensClickListener(num));
            }
        }

        /**
         * Remembers the category row so a lens tap can pair it with the position stored in the
         * tapped view's tag.
         */
        class LensClickListener implements View.OnClickListener{

            private final int num;
            LensClickListener(int num)
            {
                this.num=num;
            }

            @Override
            public void onClick(View v)
            {
                // Example: category 4 with tag 2 selects lensType[4][2], which is
                // R.drawable.lizard_3.
                resultView.setSelectedLens(lensType[num][(Integer)v.getTag()]);
                // Unchecking fires the compare listener, which clears setClear and redraws so the
                // new lens is visible.
                if(compare.isChecked())
                    compare.setChecked(false);
            }
        }
    }





    /**
     * From Android 6 the runtime write permission decides: if granted, open() starts the camera;
     * if missing, a request with code 99 starts; the method returns either way. Older versions
     * grant the permission at install and launch the capture inline with the same steps as open.
     */
    void pickImageFromCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {

                open();

            } else {
                requestPermission(99);
            }
            return;
        } else{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // Creates a placeholder file in the .temp folder; the FileProvider authority below
                // is the package name plus a fixed suffix, and it must match a provider declared
                // in the manifest or getUriForFile throws IllegalArgumentException, which the
                // catch only prints. The URI is kept on the host activity, not in this fragment.
                File takenPicture = createTemporaryFile("picture", ".jpg");

                ((FirstActivity)getActivity()).tempUri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".my.package.name.provider",takenPicture);
                // FETCH_FROM_CAMERA marks a camera result, FETCH_FROM_GALLERY a gallery pick. Both
                // are handled by FirstActivity.activityResult.
                takenPicture.delete();
                // With EXTRA_OUTPUT the capture app writes the full image to this URI instead of
                // returning it in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ((FirstActivity)getActivity()).tempUri);
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult, which passes it on.
                startActivityForResult(intent, FirstActivity.FETCH_FROM_CAMERA);
            } catch (Exception e) {
                // Any failure, such as an unusable temp folder, is only printed and no capture
                // starts.
                e.printStackTrace();
            }
        }
    }

    /**
     * The folder is the external storage root plus "/.temp/"; createTempFile inserts a generated
     * number between prefix and suffix, giving names such as picture followed by digits and .jpg.
     */
    private File createTemporaryFile(String part, String ext) throws Exception{
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        // mkdir's result is not checked, so a folder that could not be made shows up as an
        // exception from createTempFile.
        if(!tempDir.exists()){
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on the static FirstActivity.firstActivity being set whenever a result arrives.
        FirstActivity.firstActivity.activityResult(requestCode,resultCode,data);
    }


    /**
     * Saves each eye's geometry under the image URI string as key: radius, image centre, eye
     * bitmap height and width, cX and cY, and four points converted through getPoint.
     */
    void saveObjects()
    {
        sharedRead = FirstActivity.firstActivity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if(imageUri!=null)
        {

            // Both eye views come from the static activity, and their eyeBitmap must be set or
            // getHeight below throws NullPointerException.
            EyeView lefteye=FirstActivity.firstActivity.lefteyeView;
            EyeView righteye=FirstActivity.firstActivity.righteyeview;
            //left eye
            SavedImageInfo info=new SavedImageInfo(context,lefteye.eyeRadius,lefteye.imageCx,lefteye.imageCy,lefteye.eyeBitmap.getHeight(),lefteye.eyeBitmap.getWidth(),lefteye.cX,lefteye.cY);
            info.setPointF1(lefteye.getPoint(lefteye.point1));
            info.setPointF2(lefteye.getPoint(lefteye.point2));
            info.setPointF3(lefteye.getPoint(lefteye.point3));
            info.setPointF4(lefteye.getPoint(lefteye.point4));
            // The right eye below is saved under the same key string.
            info.saveObject(imageUri.toString());

            //Right eye
            SavedImageInfo inforight=new SavedImageInfo(FirstActivity.firstActivity,righteye.eyeRadius,righteye.imageCx,righteye.imageCy,righteye.eyeBitmap.getHeight(),righteye.eyeBitmap.getWidth(),righteye.cX,righteye.cY);
            inforight.setPointF1(righteye.getPoint(righteye.point1));
            inforight.setPointF2(righteye.getPoint(righteye.point2));
            inforight.setPointF3(righteye.getPoint(righteye.point3));
            inforight.setPointF4(righteye.getPoint(righteye.point4));
            inforight.saveObject(imageUri.toString());
        }
    }

    /**
     * Shows the lens row and the category row together.
     */
    void showEyeLencOption()
    {
        relEyeLense.setVisibility(View.VISIBLE);
        horieyeLencOption.setVisibility(View.VISIBLE);
    }



    /**
     * Saves only with write permission; without it, isStoragePermissionGranted starts a request
     * with code 98 and this call writes nothing.
     */
    private void saveEdit() {
        if (isStoragePermissionGranted(98)) {

            Bitmap bitmap = getBitmapFromView(relativEditView);

            saveImage(getActivity(),bitmap);
        }
    }

    /**
     * Copies what the view shows into a new ARGB_8888 bitmap: its background, or plain white when
     * there is none, then the view drawn on top. The view must be laid out, since
     * Bitmap.createBitmap throws IllegalArgumentException for a zero width or height. At four
     * bytes per pixel a 1080 by 1536 view takes 6,635,520 bytes.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Inserts the capture into the media store, then appends its URI string to the "lock" entry
     * using ",," as the separator. It then opens ViewImagesActivity. The context
     * parameter is not used; the activity supplies it.
     */
    public void saveImage(Context inContext, Bitmap inImage) {

        // The content URI string the media store returns for the insert, or null if the insert
        // failed.
        String mlink = getImageUri(getActivity(), inImage);
        SharedPreferences prefs = getActivity().getSharedPreferences("getSharedPreferences", Context.MODE_PRIVATE);
        // When no entry exists yet, lock is null and string concatenation writes the text null
        // ahead of the first separator; a null mlink is written the same way.
        String lock = prefs.getString("lock", null);
        SharedPreferences.Editor prefsEditor = getActivity().getSharedPreferences("getSharedPreferences", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("lock", lock + ",," + mlink);
        // apply writes to disk in the background, while readers of the same preferences see the
        // new value right away.
        prefsEditor.apply();

        // The viewer opens right after the entry is appended.
        Intent intent=new Intent(getActivity(),ViewImagesActivity.class);
        getActivity().startActivity(intent);
    }

    public String getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap with the title "Title" and returns the new item's URI
        // string, or null on failure.
        return android.provider.MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
    }

    /**
     * Below Android 6, permissions are granted at install, so true comes back without a check.
     */
    public boolean isStoragePermissionGranted(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (FirstActivity.firstActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The request goes through the static activity with the caller's code and false
                // returns at once; the answer arrives later in that activity's
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(FirstActivity.firstActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        } else {
            return true;
        }
    }

    private void requestPermission(int requestCode){
        // True when the user has declined before; then the app details settings screen opens with
        // request code 99 instead of the system dialog, and otherwise the system dialog is
        // requested with the given code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ){
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Uri.fromParts produces "package:" followed by this app's package name, the form the
            // settings screen reads.
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent,99);
        }else {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * Dispatches on the clicked view's id; views other than the four listed fall through with no
     * action.
     */
    class DialogueAddPic implements View.OnClickListener
    {
        @SuppressLint("ShowToast")
        @Override
        public void onClick(View v)
        {
            Intent intent;
            switch(v.getId())
            {
                // Opens a single-choice dialog over items, starting with selectedItem checked.
                case R.id.mode:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("Apply Eye Mode");
                    builder.setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each position records itself in selectedItem and maps to
                            // setEyeMode(position + 1): Left Eye 0 gives 1, Right Eye 1 gives 2,
                            // Both Eyes 2 gives 3; the dialog closes after any choice.
                            if(which==0)
                            {
                                selectedItem=0;
                                resultView.setEyeMode(1);
                                dialog.dismiss();
                            }
                            if(which==1)
                            {
                                selectedItem=1;
                                resultView.setEyeMode(2);
                                dialog.dismiss();
                            }
                            if(which==2)
                            {
                                selectedItem=2;
                                resultView.setEyeMode(3);
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();

                    break;
                case R.id.camera:
                    // The capture starts first; if the face detection frame is visible, the host
                    // activity is then finished and reload is called on it.
                    pickImageFromCamera();
                    if (FirstActivity.firstActivity.faceDetectionFrame.getVisibility()==View.VISIBLE) {
                        FirstActivity.firstActivity.finish();
                        FirstActivity.firstActivity.reload();
                    }
                    break;
                case R.id.gallery:
                    // Opens the system picker over external images; the result arrives tagged
                    // FETCH_FROM_GALLERY.
                    intent=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, FirstActivity.FETCH_FROM_GALLERY);
                    // Same follow-up as the camera case, run after the picker has been started.
                    if (FirstActivity.firstActivity.faceDetectionFrame.getVisibility()==View.VISIBLE) {
                        FirstActivity.firstActivity.finish();
                        FirstActivity.firstActivity.reload();
                    }
                    break;
                case R.id.compare_linear:
                    // A loaded interstitial is shown first and the save then runs from onAdClosed;
                    // with none loaded the save runs at once.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        saveEdit();
                    }
                    break;
            }
        }

        class EyeModeListener implements DialogInterface.OnClickListener
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch(which)
                {
                    case 0:
                        resultView.setEyeMode(1);
                        dialog.dismiss();
                        break;
                    case 1:
                        resultView.setEyeMode(2);
                        dialog.dismiss();
                        break;
                    case 2:
                        resultView.setEyeMode(3);
                        dialog.dismiss();
                        break;

                }
            }
        }
    }

    /**
     * Starts the capture app writing to a new FileProvider URI, with the same steps as the
     * pre-Android 6 branch of pickImageFromCamera; that method calls it once write permission is
     * already granted.
     */
    public void open()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File takenPicture = createTemporaryFile("picture", ".jpg");

            ((FirstActivity)getActivity()).tempUri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".my.package.name.provider",takenPicture);
            // The placeholder file is removed; its path survives in the URI, where the capture app
            // writes the image.
            takenPicture.delete();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ((FirstActivity)getActivity()).tempUri);
            startActivityForResult(intent, FirstActivity.FETCH_FROM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request code 2 only: a grant starts the capture the same way open does, and a denial
     * just logs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if(requestCode==2) {

            // An empty grantResults array means the request was interrupted, so it counts as not
            // granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    File takenPicture = createTemporaryFile("picture", ".jpg");

                    ((FirstActivity)getActivity()).tempUri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".my.package.name.provider",takenPicture);
                    takenPicture.delete();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, ((FirstActivity)getActivity()).tempUri);
                    startActivityForResult(intent, FirstActivity.FETCH_FROM_CAMERA);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // permission denied
                Log.e("value", "Permission Denied, You cannot use local drive .");
            }
        }
    }

}

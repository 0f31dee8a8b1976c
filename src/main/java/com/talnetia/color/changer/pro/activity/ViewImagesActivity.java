/*
 * Shows the image paths saved in shared preferences as a two-column grid and lets the user select,
 * delete or share them. The paths live in one string under the key "lock", with ",," between
 * entries. onCreate, select all and refresh each split that string into NewPicture entries,
 * skipping empty and "null" pieces. ImageAdapter toggles selection on long press and records it in
 * mPictureList_delete through the static viewImagesActivity reference. Delete writes back a string
 * without the selected paths and share sends them in one intent; both then reload the list through
 * refresh.
 */
package com.talnetia.color.changer.pro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.adapter.ImageAdapter;
import com.talnetia.color.changer.pro.utils.NewPicture;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class ViewImagesActivity extends AppCompatActivity {

    /**
     * Static so other classes can reach the buttons; onDestroy clears them only when this instance
     * is still the current one.
     */
    public static ImageView delete,share;
    /**
     * Set in onCreate so ImageAdapter's listeners can add to mPictureList_delete and use this
     * screen as the context for its preview dialog.
     */
    public static ViewImagesActivity viewImagesActivity;
    /**
     * The adapter is built with this same list object, and refresh and select all hand it back to
     * the adapter, so refilling it here changes what the grid shows after notifyDataSetChanged.
     */
    public List<NewPicture> mPictureList = new ArrayList<>();
    /**
     * Holds the selected entries; delete and share do nothing while it is empty.
     */
    public List<NewPicture> mPictureList_delete = new ArrayList<>();
    TextView selet_all;
    RecyclerView recyclerview;
    ImageAdapter imageAdapter;
    private AdView adView1,mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image_activity);

        viewImagesActivity = this;

        delete = findViewById(R.id.delete);
        mPictureList_delete.clear();

        share = findViewById(R.id.share);
        selet_all = findViewById(R.id.selet_all);

        SharedPreferences sharedPreferences = getSharedPreferences("getSharedPreferences",MODE_PRIVATE);
        // Without a stored value the default ",," yields no usable paths, so the grid starts
        // empty.
        String lock = sharedPreferences.getString("lock",",,");

        // saved image paths are stored as one string separated by ",,"
        String[] str = lock.split(",,");

        // For example ",,a,,b" splits into "", "a" and "b"; the empty piece is skipped and the
        // grid gets a and b.
        for (int i = 0; i < str.length; i++){
            NewPicture newPicture = new NewPicture();
            newPicture.setSavedPath(str[i]);

            if (!str[i].equals(",,") && !str[i].equals("null") && !str[i].equals("")) {
                mPictureList.add(newPicture);
            }
        }
        imageAdapter = new ImageAdapter(mPictureList);

        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview.setAdapter(imageAdapter);

        // Each of the two banner views gets its own ad request.
        MobileAds.initialize(this, getString(R.string.app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        MobileAds.initialize(this, getString(R.string.app_id));
        adView1 = findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);


        selet_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Select all rebuilds the entries from preferences, creating new objects already
                // marked selected, instead of flagging the ones on screen.
                mPictureList.clear();
                mPictureList_delete.clear();

                SharedPreferences sharedPreferences = getSharedPreferences("getSharedPreferences",MODE_PRIVATE);
                String lock = sharedPreferences.getString("lock",",,");

                String[] str = lock.split(",,");

                for (int i = 0; i < str.length; i++){
                    NewPicture newPicture = new NewPicture();
                    newPicture.setSavedPath(str[i]);
                    newPicture.setSelected(true);

                    if (!str[i].equals(",,") && !str[i].equals("null") && !str[i].equals("")) {
                        mPictureList.add(newPicture);
                    }
                }
                imageAdapter.mPictureList = mPictureList;
                imageAdapter.notifyDataSetChanged();

                // A copy, so removing an entry from the selection with a later long press does not
                // also remove it from the grid.
                mPictureList_delete = new ArrayList<>(imageAdapter.mPictureList);

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing selected, the stored string is left unchanged.
                if (mPictureList_delete.size() > 0){

                    String save = ",,";

                    // A path is kept only when it matches no selected path; a match sets
                    // saved_path to empty and ends the inner loop. Kept: [a, b], selected: [a]. a
                    // is dropped, and b gives saved_path "b,,".
                    for (int i = 0; i < mPictureList.size(); i++){

                        String saved_path = "";

                        for (int j = 0; j < mPictureList_delete.size(); j++){

                            if (!imageAdapter.mPictureList.get(i).getSavedPath().equals(mPictureList_delete.get(j).getSavedPath())){
                                saved_path = imageAdapter.mPictureList.get(i).getSavedPath() + ",,";

                            }else {
                                saved_path = "";
                                break;
                            }
                        }
                        if (!saved_path.equals("")){
                            // saved_path already ends in ",,", so entries end up separated by
                            // ",,,,". Continuing the example, save becomes ",,b,,,,", which splits
                            // into "" and "b". The empty piece is filtered out when the string is
                            // read back.
                            save = save + saved_path + ",,";
                        }

                    }
                    SharedPreferences.Editor editor = viewImagesActivity.getSharedPreferences("getSharedPreferences",MODE_PRIVATE).edit();
                    editor.putString("lock",save);
                    editor.apply();

                    // Re-reading the pruned string also clears every selection.
                    refresh();
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mPictureList_delete.size() > 0) {

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");

                    shareIntent.setType("image/jpeg");
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();

                    for (int i = 0; i < mPictureList_delete.size(); i++) {
                        // Each saved path is parsed as a Uri as stored, and the whole batch is
                        // declared as image/jpeg.
                        imageUris.add(Uri.parse(mPictureList_delete.get(i).getSavedPath()));
                    }

                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivity(shareIntent);
                    // The intent has already been handed to the system, so clearing the selection
                    // here does not change what is shared.
                    refresh();
                }
            }

        });
    }

    /**
     * Reloads the entries from preferences with nothing selected and empties the selection, so the
     * grid and mPictureList_delete agree again.
     */
    public void refresh(){
        mPictureList.clear();
        mPictureList_delete.clear();

        SharedPreferences sharedPreferences = getSharedPreferences("getSharedPreferences",MODE_PRIVATE);
        String lock = sharedPreferences.getString("lock",",,");

        String[] str = lock.split(",,");

        for (int i = 0; i < str.length; i++){
            NewPicture newPicture = new NewPicture();
            newPicture.setSavedPath(str[i]);
            newPicture.setSelected(false);

            if (!str[i].equals(",,") && !str[i].equals("null") && !str[i].equals("")) {
                mPictureList.add(newPicture);
            }
        }
        imageAdapter.mPictureList = mPictureList;
        imageAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Asks the first screen, through its static reference, to reload whenever this screen
        // stops, so that screen reflects any deletions.
        FirstActivity.firstActivity.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields let go of this screen and its views, unless a newer screen holds them.
        if (viewImagesActivity == this) {
            viewImagesActivity = null;
            delete = share = null;
        }
    }
}

/*
 * Tests that call the database helper, the photo pager with its bitmap cache, and the font and dp
 * helpers in Global directly. Each runs on a freshly started FirstActivity that serves as Context.
 */
package com.talnetia.color.changer.pro.activity;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.adapter.PagerFragmentAdapter;
import com.talnetia.color.changer.pro.utils.Cache;
import com.talnetia.color.changer.pro.utils.Global;
import com.talnetia.color.changer.pro.utils.MyDB;
import com.talnetia.color.changer.pro.utils.MyDatabaseHelper;
import com.talnetia.color.changer.pro.utils.NewPicture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static com.talnetia.color.changer.pro.activity.AppFlow.*;
import static org.junit.Assert.*;

/**
 * The public parts that no screen calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    FirstActivity first;

    @Before
    public void startApp() {
        first = start();
    }

    @Test
    public void myDbStoresPhotosAndReadsLockedRowsByType() {
        // On a fresh database the two inserts return row ids 1 and 2; both rows go to PHOTOS, as
        // the delete check below shows.
        MyDB db = new MyDB(first);
        NewPicture picture = new NewPicture();
        picture.setSavedPath("5");
        assertEquals(1, db.insert_LockedFile(picture, first, "eyes"));
        picture.setSavedPath("6");
        assertEquals(2, db.insert_LockedFile(picture, first, "eyes"));
        SQLiteDatabase sql = new MyDatabaseHelper(first).getWritableDatabase();
        // Writes LOCKED rows by hand, one per type, so the type filter can be seen.
        sql.execSQL("INSERT INTO LOCKED (SAVEDPATH, TYPE) VALUES (?, ?), (?, ?)", new Object[]{"content://a", "eyes", "content://b", "faces"});

        // Only the LOCKED row of type eyes comes back, despite the spaces around the argument; the
        // PHOTOS rows are not read.
        List<NewPicture> eyes = db.select_images_of_folder(" eyes ");
        assertEquals(1, eyes.size());
        assertEquals("content://a", eyes.get(0).getSavedPath());
        assertFalse(eyes.get(0).isSelected());
        // An unknown type gives an empty list, not null.
        assertTrue(db.select_images_of_folder("none").isEmpty());

        // The id given is matched against SAVEDPATH, so only the PHOTOS row saved with path "5" is
        // removed.
        db.delete_by_id(5);
        assertEquals(0, DatabaseUtils.queryNumEntries(sql, "PHOTOS", "SAVEDPATH = ?", new String[]{"5"}));
        assertEquals(1, DatabaseUtils.queryNumEntries(sql, "PHOTOS", "SAVEDPATH = ?", new String[]{"6"}));
    }

    /**
     * Reads the bitmap a page shows; the page must be attached so that its view exists.
     */
    Bitmap shown(Fragment page) {
        return ((BitmapDrawable) ((ImageView) page.getView().findViewById(R.id.current_image)).getDrawable()).getBitmap();
    }

    @Test
    public void pagerPagesShowTheirPhotosFromTheCache() throws Exception {
        Uri red = photo(first, "red.png", Color.RED, 400, 400), blue = photo(first, "blue.png", Color.BLUE, 400, 400);
        // Two 400 x 400 photos, requested at 100 x 100.
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(first, first.getSupportFragmentManager(), new String[]{red.toString(), blue.toString()}, 100, 100);
        assertEquals(2, adapter.getCount());
        Fragment page0 = adapter.getItem(0), page1 = adapter.getItem(1);
        // commitNow creates the page views at once, so they can be read below.
        first.getSupportFragmentManager().beginTransaction().add(R.id.fragments_frame, page0).add(R.id.fragments_frame, page1).commitNow();
        assertEquals(Color.RED, shown(page0).getPixel(50, 50));
        Bitmap shown = shown(page1);
        // The 400-wide photo is shown at the requested width of 100.
        assertEquals(100, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(50, 50));

        // With the file gone, the cache still hands back the very same bitmap, so it is served
        // from memory rather than reloaded.
        assertTrue(new File(blue.getPath()).delete());
        ImageView again = new ImageView(first);
        Cache.getInstance(first, 100, 100).loadBitmap(blue.toString(), again, first, adapter);
        assertSame(shown, ((BitmapDrawable) again.getDrawable()).getBitmap());
    }

    /**
     * Each width measures the same string, so equal widths mean the same typeface and size.
     */
    float widthIn(TextView text) {
        return text.getPaint().measureText("Color lenses");
    }

    float widthIn(String font) {
        Paint paint = new Paint();
        // Using the size of a new TextView keeps these widths comparable with those of the views
        // measured below.
        paint.setTextSize(new TextView(first).getTextSize());
        paint.setTypeface(Typeface.createFromAsset(first.getAssets(), font));
        return paint.measureText("Color lenses");
    }

    @Test
    public void fontsComeFromTheAssets() {
        float regular = widthIn("fonts/ubuntu_regular.ttf"), sketch = widthIn("fonts/tsasketch.ttf");
        // The two fonts must differ by more than half a pixel, so each assertion can tell them
        // apart.
        assertNotEquals(regular, sketch, 0.5f);
        TextView text = new TextView(first);
        // The casts pick the overload. The Activity form sets the regular font and the Context
        // form the sketch font, while setHeaderFont does the opposite for a Context and sets the
        // sketch font on a view found by id.
        Global.setFont((Activity) first, text);
        assertEquals(regular, widthIn(text), 0.01f);
        Global.setFont((Context) first, text);
        assertEquals(sketch, widthIn(text), 0.01f);
        Global.setHeaderFont((Context) first, text);
        assertEquals(regular, widthIn(text), 0.01f);
        Global.setHeaderFont(first, R.id.s_next);
        assertEquals(sketch, widthIn((TextView) first.findViewById(R.id.s_next)), 0.01f);
    }

    @Test
    public void dpToPxTruncates() {
        // hdpi has a density of 1.5, so 3 dp is 4.5 px, cut to 4.
        RuntimeEnvironment.setQualifiers("hdpi");
        assertEquals(4, Global.dpToPx(RuntimeEnvironment.getApplication(), 3));
    }
}

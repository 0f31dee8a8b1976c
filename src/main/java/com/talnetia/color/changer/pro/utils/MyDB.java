/*
 * Wraps a SQLite database obtained from MyDatabaseHelper and ensures a PHOTOS table with one
 * SAVEDPATH column exists on construction. insert_LockedFile and delete_by_id work on PHOTOS.
 * select_images_of_folder reads a table named LOCKED filtered by TYPE and maps each row to a
 * NewPicture.
 */
package com.talnetia.color.changer.pro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MyDB {

    private MyDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private String SAVEDPATH="SAVEDPATH";
    private String PHOTOS="PHOTOS";
    /**
     * Column list for inserts; it holds only SAVEDPATH.
     */
    String[] com_colom_name={SAVEDPATH};
    public MyDB(Context context) {
        dbHelper = new MyDatabaseHelper(
                context);
        // One writable handle is opened here and reused by insert and delete.
        database = dbHelper.getWritableDatabase();

        String PHOTOS_TABLE = "CREATE TABLE IF NOT EXISTS "
                + PHOTOS
                + " (" + "SAVEDPATH" + " VARCHAR)";

        database.execSQL(PHOTOS_TABLE);
    }

    int count = 1;

    /**
     * Deletes rows whose SAVEDPATH matches the given number, built directly into the where clause.
     */
    public void delete_by_id(int filePath) {
        database.delete(PHOTOS, this.SAVEDPATH + "=" + filePath, null);
    }


    /**
     * Returns the new row id, or -1 if the insert fails; an exception also shows a short toast.
     */
    public long insert_LockedFile(NewPicture media, Context context, String type) {
        long row = -1;

        ContentValues cv = new ContentValues();
        cv.put(com_colom_name[0], media.getSavedPath());

        try {
            row = database.insert(PHOTOS, null, cv);

        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
        }
        return row;
    }



    /**
     * Swaps the shared handle for a readable one and returns an empty list, not null, when no rows
     * match; every item starts unselected.
     */
    public List<NewPicture> select_images_of_folder(String type) {
        database = dbHelper.getReadableDatabase();
        count = 1;
        List<NewPicture> locked_ArrayList = null;
        String selectQuery = "select * from LOCKED WHERE TYPE = ?";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{type.trim()});
        cursor.moveToFirst();

        locked_ArrayList = new ArrayList<NewPicture>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                NewPicture locked=new NewPicture();

                locked.setSavedPath(cursor.getString(cursor.getColumnIndex(SAVEDPATH)));
                locked.setSelected(false);

                locked_ArrayList.add(locked);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return locked_ArrayList;
    }


}

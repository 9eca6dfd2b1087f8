/*
 * Finds the MediaStore image whose file path equals TakePhotoHolder.photopath and stores its
 * content URI in the static mUri. addUri waits 5000 ms on a Timer thread and queries external
 * images ordered by DATE_ADDED. It tries the first row, then the last row, then a scan, and sets
 * mUri to null if none matches. The listener registered through setDoneListener is then called on
 * that Timer thread. To be told when a run finishes, it must be set before that delay ends.
 */
package com.daltatia.cherokee.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.daltatia.cherokee.vo.TakePhotoHolder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class File2Uri {

    /**
     * This is written from the Timer thread and holds the last result, or null when no row
     * matched; read it after done() is called.
     */
    public static Uri mUri;

    /**
     * There is a single shared listener, so each setDoneListener call replaces the previous one.
     */
    private static File2UriListener mListener;

    @SuppressLint("NewApi")
    public static void addUri(final File f, final Context context) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs only once, so the Timer's thread is ended after it.
                timer.cancel();
                ContentResolver cr = context.getContentResolver();
                // DATE_ADDED with no direction sorts ascending, so the first row is the oldest
                // image and the last row the newest.
                Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, null, null, null, Media.DATE_ADDED);
                try {
                    if (cursor == null) {
                        mUri = null;
                    } else if (getFirst(cursor) != -1) {
                        // The URI is the external images content path followed by the row's _ID.
                        mUri = Uri.parse("content://media/external/images/media/" + getFirst(cursor));
                    } else if (getLast(cursor) != -1) {
                        mUri = Uri.parse("content://media/external/images/media/" + getLast(cursor));
                    } else if (getAll(cursor) != -1) {
                        mUri = Uri.parse("content://media/external/images/media/" + getAll(cursor));
                    } else {
                        mUri = null;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // done() is also called when mUri is null, so the listener has to check the
                // result.
                if (mListener != null) {
                    mListener.done();
                }
            }
        }, 5000);
    }

    public static void setDoneListener(File2UriListener l) {
        mListener = l;
    }

    private static int getFirst(final Cursor cursor) {
        // An empty cursor or a null DATA value counts as no match.
        if (!cursor.moveToFirst()) {
            return -1;
        }
        int dataColumn = cursor.getColumnIndex(Media.DATA);
        String image_path = cursor.getString(dataColumn);
        if (image_path != null && image_path.equals(TakePhotoHolder.photopath)) {
            int index = cursor.getColumnIndex(Media._ID);
            int id = cursor.getInt(index);
            return id;

        }
        return -1;
    }

    private static int getLast(final Cursor cursor) {
        // Only the newest row is checked here.
        if (!cursor.moveToLast()) {
            return -1;
        }
        int dataColumn = cursor.getColumnIndex(Media.DATA);
        String image_path = cursor.getString(dataColumn);
        if (image_path != null && image_path.equals(TakePhotoHolder.photopath)) {
            int index = cursor.getColumnIndex(Media._ID);
            int id = cursor.getInt(index);
            return id;

        }
        return -1;
    }

    private static int getAll(final Cursor cursor) {
        // Since moveToNext runs before the first check, the scan starts at the second row; the
        // first row is already covered by getFirst.
        cursor.moveToFirst();
        while (cursor.moveToNext()) {
            int dataColumn = cursor.getColumnIndex(Media.DATA);
            String image_path = cursor.getString(dataColumn);
            if (image_path != null && image_path.equals(TakePhotoHolder.photopath)) {
                int index = cursor.getColumnIndex(Media._ID);
                int id = cursor.getInt(index);
                return id;

            }
        }
        return -1;
    }

    /**
     * done() runs on the Timer thread after mUri has been assigned.
     */
    public interface File2UriListener {
        public void done();
    }
}

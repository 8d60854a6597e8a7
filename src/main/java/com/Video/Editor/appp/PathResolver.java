/*
 * Resolves a picked video's Uri to a readable file path in up to three steps. A Uri with no
 * scheme, or with the file scheme, gives its own path. A content Uri whose provider returns a
 * non-null _data column gives that path. Anything else is copied into the app's cache and the
 * copy's path is returned, or null if the copy fails.
 */
package com.Video.Editor.appp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Turns a picked video's Uri into a file path that ffmpeg and the editor can read. */
public class PathResolver {
    public static String getPath(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // no _data column: the stream is copied below
        }
        // The millisecond time in the name keeps separate picks from overwriting each other's
        // copies.
        File copy = new File(context.getCacheDir(), "picked" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return copy.getPath();
    }
}

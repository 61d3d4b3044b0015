package de.fenbeza.aktiweight.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File helpers for the database import and export.
 */
public class FileUtils {

    /**
     * Copies the whole input file into the output file and closes both.
     */
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        // Closing these channels also closes the streams they come from.
        FileChannel fromChannel = fromFile.getChannel();
        FileChannel toChannel = toFile.getChannel();
        try {
            // The copy starts at position 0 whatever the input stream's current position is.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            // Both channels are closed in the finally block, also when the transfer throws.
            fromChannel.close();
            toChannel.close();
        }
    }

    /**
     * The file path behind a file: Uri, or the _data column of a content: Uri; null otherwise.
     */
    public static String getPath(Context context, Uri uri) {
        // For file: Uris the path is returned directly, without a query.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                // An empty cursor gives null, just like an unknown scheme.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // no _data column: the caller copies the file through the content resolver
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return null;
    }
}

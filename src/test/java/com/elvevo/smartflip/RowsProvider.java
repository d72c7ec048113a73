package com.elvevo.smartflip;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Test data: a content provider that answers each query on an authority with the rows given for it. */
public class RowsProvider extends ContentProvider {

    /**
     * Shared by every provider instance and every test in the JVM; serving an authority again
     * replaces its rows, and entries are never removed.
     */
    private static final Map<String, Object[]> ROWS = new HashMap<>();

    /** Serves one column of rows under the authority, one row a value. */
    public static void serve(String authority, String column, Object... values) {
        // Slot 0 holds the column name and slot 1 the values, the order query reads them in.
        ROWS.put(authority, new Object[] { column, values });
        Robolectric.buildContentProvider(RowsProvider.class).create(authority);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored, so every query returns all served rows
        // in the order given. An authority never served gives null here, and the next line then
        // throws.
        Object[] rows = ROWS.get(uri.getAuthority());
        MatrixCursor cursor = new MatrixCursor(new String[] { (String) rows[0] });
        for (Object value : (Object[]) rows[1])
            cursor.addRow(new Object[] { value });
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}

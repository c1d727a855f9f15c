/*
 * Fakes a documents provider for the "docs" authority. A static table of documents keyed by id
 * answers queries for one document or for a folder's children, reports MIME types and creates new
 * entries through call. install resets the table and runs before each test that reads documents.
 * Tests read docs and created directly to check what was made.
 */
package com.jallatec.flashgrab;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Serves a small in-memory document tree under the authority "docs", as the system's document storage would. */
public class TestDocuments extends ContentProvider {

    /** Document id to {parent id, display name, MIME type, size, last modified}. */
    static final Map<String, Object[]> docs = new LinkedHashMap<>();
    /**
     * Counts documents made by call, which names them new1, new2 and so on.
     */
    static int created;

    /** Registers the provider, also with the package manager as a documents provider, and empties the tree. */
    static void install() {
        Robolectric.setupContentProvider(TestDocuments.class, "docs");
        ProviderInfo info = new ProviderInfo();
        info.authority = "docs";
        info.name = TestDocuments.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addOrUpdateProvider(info);
        packageManager.addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The table is static, so it outlives a test unless cleared here. Root is re-added with a
        // null parent, so it is nobody's child.
        docs.clear();
        created = 0;
        add("root", null, "root", DocumentsContract.Document.MIME_TYPE_DIR, 0);
    }

    static void add(String id, String parent, String name, String mimeType, long size) {
        // lastModified is 1000 plus size, so size 3 gives 1003 and tests can predict it.
        // LinkedHashMap keeps insertion order, which becomes the row order of every query.
        docs.put(id, new Object[]{parent, name, mimeType, size, 1000L + size});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = DocumentsContract.getDocumentId(uri);
        // For a children URI, the id taken from it is the folder's, and rows are the documents
        // whose parent matches. Otherwise only the document with that id is returned, and an
        // unknown id gives an empty cursor.
        boolean children = "children".equals(uri.getLastPathSegment());
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map.Entry<String, Object[]> doc : docs.entrySet()) {
            if (children ? id.equals(doc.getValue()[0]) : id.equals(doc.getKey())) {
                // Columns follow the caller's projection, in its order.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = column(doc.getKey(), doc.getValue(), projection[i]);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    private static Object column(String id, Object[] doc, String name) {
        switch (name) {
            case DocumentsContract.Document.COLUMN_DOCUMENT_ID: return id;
            case DocumentsContract.Document.COLUMN_DISPLAY_NAME: return doc[1];
            case DocumentsContract.Document.COLUMN_MIME_TYPE: return doc[2];
            case DocumentsContract.Document.COLUMN_SIZE: return doc[3];
            case DocumentsContract.Document.COLUMN_LAST_MODIFIED: return doc[4];
            // Columns the table lacks, such as flags, read as 0.
            default: return 0;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any call creates a document, whatever the method name. Its parent is the document id of
        // EXTRA_URI, and its name and MIME type come from the extras.
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String id = "new" + (++created);
        add(id, DocumentsContract.getDocumentId(parent), extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME),
                extras.getString(DocumentsContract.Document.COLUMN_MIME_TYPE), 0);
        Bundle out = new Bundle();
        // The new document's URI is built under the same tree as the parent URI.
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, id));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return (String) docs.get(DocumentsContract.getDocumentId(uri))[2];
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Wraps one androidx DocumentFile so that callers can walk a picked folder tree, or read one
 * picked document's name, size, URI and modification time, without touching the library type.
 * Instances come only from the two Companion factories or from listFiles, and every getter reads
 * through to the wrapped file on each call.
 */
package com.jallatec.flashgrab;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A document or folder behind a content URI, read through androidx.documentfile.
 */
public final class DocumentEntry {

    /**
     * A single shared instance; the private constructor of Companion prevents any other.
     */
    public static final Companion Companion = new Companion();

    private final DocumentFile file;

    private DocumentEntry(DocumentFile file) {
        this.file = file;
    }

    public static final class Companion {
        private Companion() {}

        /** The folder that a picked tree, or a folder document inside it, names. */
        public final DocumentEntry fromTreeUri(Context context, Uri treeUri) {
            DocumentFile file = DocumentFile.fromTreeUri(context, treeUri);
            return file != null ? new DocumentEntry(file) : null;
        }

        /** One picked document, or null when the URI names no readable document. */
        public final DocumentEntry fromSingleUri(Context context, Uri uri) {
            DocumentFile file = DocumentFile.fromSingleUri(context, uri);
            // Unlike fromTreeUri, this also requires exists(), so a URI whose document does not
            // exist yields null.
            return file != null && file.exists() ? new DocumentEntry(file) : null;
        }
    }

    public Iterable<DocumentEntry> listFiles() {
        // Builds a fresh list on every call, in the order DocumentFile returns its children.
        List<DocumentEntry> children = new ArrayList<>();
        for (DocumentFile child : file.listFiles()) {
            children.add(new DocumentEntry(child));
        }
        return children;
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public String getName() {
        return file.getName();
    }

    public long getSize() {
        return file.length();
    }

    public Uri getUri() {
        return file.getUri();
    }

    public long getLastModified() {
        return file.lastModified();
    }
}

/*
 * Starts an ACTION_VIEW intent for a URI string, with the type taken from the content resolver and
 * read access granted so that the chosen viewer can open it.
 */
package files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a content URI in a viewer that handles its MIME type.
 */
public final class ContentUriOpener {

    private ContentUriOpener() {
    }

    public static void open(Context context, String uri) {
        Uri contentUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

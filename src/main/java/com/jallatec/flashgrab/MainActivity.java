/*
 * Connects a Flutter UI to Android through one method channel opened in configureFlutterEngine.
 * handleMethodCall routes each call by name and either replies at once or starts a system picker.
 * For the picker calls, the reply object is held in pendingResult. onActivityResult later answers
 * it by request code: 1 returns a folder listing, 2 a folder URI and 3 the picked files, and then
 * it clears the field. Only one picker reply can wait at a time, so a second picker call made
 * before the first returns replaces the held reply. The other calls share a file, ask the media
 * scanner to index one, create a folder under a granted tree, set the keyboard mode, read a
 * manifest value or open other screens.
 */
package com.jallatec.flashgrab;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenraro.shanzhua.wifihot.ConnectHotspotActivity;
import com.zenraro.shanzhua.wifihot.HotspotActivity;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import files.ContentUriOpener;
import files.FileItem;
import files.FolderListing;

import kotlin.text.StringsKt;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

/**
 * Registers the handler for the "com.jallatec.flashgrab/SwiftShare" channel, which covers file and
 * folder picking, sharing, gallery refresh, the settings page and the hotspot screens.
 */
public final class MainActivity extends FlutterActivity {

    private MethodChannel channel;

    /**
     * Reply for the picker call in flight. pickFiles, pickDirectory and pickDirectoryPath set it,
     * and onActivityResult answers it and resets it to null for request codes 1 to 3. While it is
     * null no Dart caller is waiting, so picker results are dropped.
     */
    private MethodChannel.Result pendingResult;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);

        // The Dart side must open a channel with exactly this name; calls on any other name never
        // reach this handler.
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.jallatec.flashgrab/SwiftShare");
        // The static dispatcher gets the activity passed in explicitly so it can reach the
        // activity's private members and the pendingResult field.
        channel.setMethodCallHandler((call, result) -> handleMethodCall(this, call, result));
    }

    /**
     * Switches on the name's hash code and then confirms with equals, because different strings
     * can share a hash. A name that matches no case, or a hash hit whose text differs, breaks out
     * of the switch and gets notImplemented. The three picker branches store the reply rather than
     * answering it, and onActivityResult answers it later.
     */
    private static final void handleMethodCall(MainActivity mainActivity, MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        // A null name is answered before hashCode is called, since calling it on null would throw.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method.hashCode()) {
            case -1950170040:
                if (method.equals("goSetting")) {
                    try {
                        // Opens this app's own details page in system settings; the package URI
                        // built from this app's package name tells settings which app to show.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package",mainActivity.getContext().getPackageName(), null));
                        mainActivity.getContext().startActivity(intent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If startActivity throws, for example because no activity handles the
                        // intent, a toast is shown instead.
                        Toast.makeText(mainActivity.getContext(), "自动跳转失败，请自行到设置中开启", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            case -1815371785:
                if (method.equals("refreshGallery")) {
                    Object path = call.argument("filePath");
                    File file = path != null ? new File((String) path) : null;
                    // A missing path or a file that is not on disk is skipped without notice, and
                    // the call still replies with success.
                    if (file != null && file.exists()) {
                        // Asks the media scanner to index this one file so gallery apps list it.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(file));
                        mainActivity.sendBroadcast(intent);
                    }
                    result.success(null);
                    return;
                }
                break;
            case -1582452229:
                if (method.equals("shareFile")) {
                    String filePath = (String) call.argument("filePath");
                    // Only a missing path is an error. A path to a file that does not exist still
                    // gets success, because shareFile returns quietly in that case.
                    if (filePath != null) {
                        mainActivity.shareFile(filePath);
                        result.success(null);
                        return;
                    } else {
                        result.error("no_file", "file is empty", null);
                        return;
                    }
                }
                break;
            case -1460193578:
                if (method.equals("pickFiles")) {
                    // The reply is held until onActivityResult sees request code 3. A picker call
                    // made while another reply is waiting replaces the held one.
                    mainActivity.pendingResult = result;
                    mainActivity.pickFiles();
                    return;
                }
                break;
            case -1397985727:
                if (method.equals("setSoftInputMode")) {
                    String mode = (String) call.argument("mode");
                    // applied stays null only when mode is absent, and that selects the
                    // INVALID_MODE error below.
                    Object applied = null;
                    if (mode != null) {
                        // Unknown mode strings are not rejected here; applySoftInputMode maps them
                        // to the unspecified adjust mode.
                        mainActivity.applySoftInputMode(mode);
                        result.success(null);
                        applied = Unit.INSTANCE;
                    }
                    if (applied == null) {
                        result.error("INVALID_MODE", "Mode not provided", null);
                        return;
                    }
                    return;
                }
                break;
            case -1134326973:
                if (method.equals("openDirectory")) {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Request code 4 starts a tree picker, and the call replies with success at
                    // once, without waiting for the user's choice.
                    mainActivity.startActivityForResult(intent, 4);
                    result.success(null);
                    return;
                }
                break;
            case -764491747:
                if (method.equals("openContentUri")) {
                    Context context = mainActivity.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    String uri = (String) call.argument("uri");
                    // A missing uri argument throws here rather than being answered with an error
                    // reply.
                    Intrinsics.checkNotNull(uri);
                    ContentUriOpener.open(context, uri);
                    result.success(null);
                    return;
                }
                break;
            case -706233252:
                if (method.equals("createWifiHot")) {
                    // Success means only that the hotspot screen was launched, not that a hotspot
                    // is running.
                    Intent intent = new Intent(mainActivity,HotspotActivity.class);
                    mainActivity.startActivity(intent);
                    result.success(null);
                    return;
                }
                break;
            case -366315272:
                if (method.equals("getChannelName")) {
                    result.success(mainActivity.getChannelName());
                    return;
                }
                break;
            case 1238934929:
                if (method.equals("pickDirectoryPath")) {
                    // The reply waits for request code 2, which answers with the chosen folder's
                    // URI string.
                    mainActivity.pendingResult = result;
                    mainActivity.openDirectoryPicker(true);
                    return;
                }
                break;
            case 1852134220:
                if (method.equals("pickDirectory")) {
                    // The reply waits for request code 1, which answers with the folder URI plus a
                    // recursive list of its files.
                    mainActivity.pendingResult = result;
                    mainActivity.openDirectoryPicker(false);
                    return;
                }
                break;
            case 1867249873:
                if (method.equals("createDirectory")) {
                    // The channel's handler may throw no checked exception, so a failed create is
                    // replied as the error that the channel gives for a thrown one.
                    try {
                        mainActivity.createDirectory(call, result);
                    } catch (FileNotFoundException e) {
                        result.error("error", e.getMessage(), null);
                    }
                    return;
                }
                break;
            case -1998537554:
                if (method.equals("connectWifiHot")) {
                    Object hostInfo = call.argument("hostInfo");
                    Intrinsics.checkNotNull(hostInfo);
                    // The hostInfo string goes to the connect screen unchanged; a missing value
                    // throws before launch.
                    ConnectHotspotActivity.launch(mainActivity, (String) hostInfo);
                    result.success(null);
                    return;
                }
                break;
        }
        // Reached by any name that fits no case, including one whose hash matches a case but whose
        // text differs.
        result.notImplemented();
    }

    /**
     * Lists only the direct children of the document that the tree URI names. It reports whether
     * one of them is a folder with exactly this display name, compared case-sensitively. For
     * example, a child file named Photos does not count when Photos is asked for, because its MIME
     * type is not the directory type. The cursor is closed on every path, including when the query
     * or iteration throws, and the exception is then rethrown.
     */
    private final boolean hasChildDirectory(Uri uri, String name) {
        Cursor cursor = null;
        try {
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
            cursor = getContentResolver().query(childrenUri, new String[]{"_display_name", "mime_type"}, null, null, null);
            if (cursor == null) {
                return false;
            }
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the order of the projection.
                String displayName = cursor.getString(0);
                String mimeType = cursor.getString(1);
                if (Intrinsics.areEqual( name, displayName) && Intrinsics.areEqual( DocumentsContract.Document.MIME_TYPE_DIR, mimeType)) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }
    @SuppressLint({"WrongConstant"})
    private final void createDirectory(MethodCall call, MethodChannel.Result result) throws FileNotFoundException {
        // documentUri must be a tree URI, because hasChildDirectory builds the child listing from
        // it with the tree helpers.
        Uri document = Uri.parse((String) call.argument("documentUri"));
        String directoryName = (String) call.argument("directoryName");
        Intrinsics.checkNotNull(directoryName);
        Intrinsics.checkNotNullExpressionValue(document, "documentUri");
        if (hasChildDirectory(document, directoryName)) {
            result.success(null);
            return;
        }
        DocumentsContract.createDocument(getContext().getContentResolver(), document, DocumentsContract.Document.MIME_TYPE_DIR, directoryName);
        result.success(null);
    }

    /**
     * Walks the tree depth-first. It recurses into each subfolder and appends only files, so the
     * flat list holds no folder entries. For example, a root holding a.txt and sub/b.jpg yields
     * two items, in the order listFiles returns them. Entries that are neither a file nor a folder
     * are skipped.
     */
    private final void collectFiles(Uri uri, List<FileItem> list) {
        for (DocumentEntry file : DocumentEntry.Companion.fromTreeUri( this, uri).listFiles()) {
            if (file.isDirectory()) {
                collectFiles(file.getUri(), list);
            } else if (file.isFile()) {
                String name = file.getName();
                long size = file.getSize();
                String uriString = file.getUri().toString();
                Intrinsics.checkNotNullExpressionValue(uriString, "file.uri.toString()");
                list.add(new FileItem(name, size, uriString, file.getLastModified()));
            }
        }
    }

    /**
     * Request code 2 asks onActivityResult for the folder URI alone, and 1 asks for a recursive
     * listing of its files. The persistable flag lets onActivityResult keep the grant.
     */
    private final void openDirectoryPicker(boolean pathOnly) {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, pathOnly ? 2 : 1);
    }

    /**
     * Opens the document picker for any openable type with multi-select, and request code 3 routes
     * the result to the file-list branch.
     */
    private final void pickFiles() {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        intent.putExtra("multi-pick", true);
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 3);
    }

    /**
     * Checks the hash first and then the exact string, so only the three exact names map to a
     * specific mode. Any other value, including a different case such as adjustresize, falls to
     * SOFT_INPUT_ADJUST_UNSPECIFIED.
     */
    private final void applySoftInputMode(String mode) {
        int softInputMode;
        int hashCode = mode.hashCode();
        if (hashCode != 830576931) {
            if (hashCode != 1010202942) {
                softInputMode = (hashCode == 2003411598 && mode.equals("adjustPan"))
                        ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
            } else {
                softInputMode = mode.equals("adjustNothing")
                        ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
            }
        } else {
            softInputMode = mode.equals("adjustResize")
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
        }
        getWindow().setSoftInputMode(softInputMode);
    }
    private final String getMimeType(String path) {
        String extension = StringsKt.substringAfterLast(path, '.', "");
        String lowerExtension = extension.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerExtension, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        switch (lowerExtension) {
            case "7z":
                return "application/zip";
            case "aac":
                return "audio/*";
            case "apk":
                return "application/vnd.android.package-archive";
            case "avi":
                return "video/*";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/msword";
            case "flac":
                return "audio/*";
            case "gif":
                return "image/*";
            case "jpeg":
                return "image/*";
            case "jpg":
                return "image/*";
            case "mov":
                return "video/*";
            case "mp3":
                return "audio/*";
            case "mp4":
                return "video/*";
            case "pdf":
                return "application/pdf";
            case "png":
                return "image/*";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.ms-powerpoint";
            case "rar":
                return "application/zip";
            case "tar":
                return "application/zip";
            case "txt":
                return "text/plain";
            case "wav":
                return "audio/*";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.ms-excel";
            case "zip":
                return "application/zip";
            default:
                return "*/*";
        }
    }

    /**
     * A file that does not exist is ignored without telling the caller. The content URI comes from
     * the FileProvider whose authority is the package name plus .fileprovider, and that provider's
     * paths must cover the file or getUriForFile throws. Read access to the URI goes to the app
     * the user picks in the chooser.
     */
    private final void shareFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        String mimeType = getMimeType(filePath);
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
        Intrinsics.checkNotNullExpressionValue(uri, "getUriForFile(\n         …           file\n        )");
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(mimeType);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share File"));
    }

    /**
     * Reads a manifest meta-data value under the key shown and returns it as text. If the package
     * lookup fails or there is no meta-data bundle, it returns "0". If the bundle exists but lacks
     * the key, String.valueOf turns the null into the text "null".
     */
    public final String getChannelName() {
        try {
            PackageManager packageManager = getContext().getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
                Intrinsics.checkNotNullExpressionValue(applicationInfo, "packageManager.getApplic\u2026TA_DATA\n                )");
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    return String.valueOf(bundle.get("UMENG_CHANNEL"));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    @SuppressLint({"WrongConstant"})
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_CANCELED) {
            if (pendingResult != null) {
                pendingResult.error("CANCELED", "Canceled", null);
            }
            pendingResult = null;
            return;
        }
        if (resultCode != RESULT_OK || intent == null) {
            if (pendingResult != null) {
                pendingResult.error("Error " + resultCode, "Failed to access directory or file", null);
            }
            pendingResult = null;
            return;
        }
        if (requestCode == 1) {
            Uri data = intent.getData();
            // Keeps only the read and write grant bits from the result, since
            // takePersistableUriPermission accepts only those two bits.
            int flags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (data == null) {
                if (pendingResult != null) {
                    pendingResult.error("Error", "Failed to access directory", null);
                }
            } else {
                // Access is persisted before collectFiles reads the tree, so the granted folder
                // stays reachable later by its URI.
                getContentResolver().takePersistableUriPermission(data, flags);
                ArrayList<FileItem> fileItems = new ArrayList<>();
                collectFiles(data, fileItems);
                String uriString = data.toString();
                Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                // The reply is the map form of the tree URI together with its flat, recursive file
                // list.
                FolderListing folderListing = new FolderListing(uriString, fileItems);
                if (pendingResult != null) {
                    pendingResult.success(folderListing.toMap());
                }
            }
            pendingResult = null;
            return;
        }
        if (requestCode == 2) {
            Uri data = intent.getData();
            int flags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (data != null) {
                getContentResolver().takePersistableUriPermission(data, flags);
                if (pendingResult != null) {
                    pendingResult.success(data.toString());
                }
            } else {
                if (pendingResult != null) {
                    pendingResult.error("Error", "Failed to access directory", null);
                }
            }
            pendingResult = null;
            return;
        }
        if (requestCode == 3) {
            List<Uri> uris;
            // Multi-select results arrive as ClipData. A single pick may come only as getData, and
            // that case becomes a one-item list.
            if (intent.getClipData() != null) {
                ClipData clipData = intent.getClipData();
                uris = new ArrayList<>();
                int itemCount = clipData.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (intent.getData() != null) {
                uris = CollectionsKt.listOf(intent.getData());
            } else {
                if (pendingResult != null) {
                    pendingResult.error("Error", "Failed to access file", null);
                }
                pendingResult = null;
                return;
            }
            int flags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ArrayList<FileItem> fileItems = new ArrayList<>();
            Iterator<Uri> it = uris.iterator();
            while (it.hasNext()) {
                Uri next = it.next();
                // Each picked URI is persisted separately, with the same grant bits taken from the
                // result intent.
                getContentResolver().takePersistableUriPermission(next, flags);
                DocumentEntry fileOrDirectory = DocumentEntry.Companion.fromSingleUri( this, next);
                if (fileOrDirectory != null) {
                    String name = fileOrDirectory.getName();
                    long size = fileOrDirectory.getSize();
                    String uriString = next.toString();
                    Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                    fileItems.add(new FileItem(name, size, uriString, fileOrDirectory.getLastModified()));
                } else {
                    // One unreadable URI fails the whole call, and any items already collected are
                    // dropped.
                    if (pendingResult != null) {
                        pendingResult.error("Error", "Failed to access file", null);
                    }
                    pendingResult = null;
                    return;
                }
            }
            if (pendingResult != null) {
                // Each item is turned into a map so the channel can encode it; the list starts
                // sized to the number of items.
                ArrayList maps = new ArrayList(CollectionsKt.collectionSizeOrDefault(fileItems, 10));
                Iterator<FileItem> fileIterator = fileItems.iterator();
                while (fileIterator.hasNext()) {
                    maps.add(fileIterator.next().toMap());
                }
                pendingResult.success(maps);
            }
            pendingResult = null;
            return;
        }
        // Only request code 4 from openDirectory remains, and any other code ends here without
        // effect.
        if (requestCode != 4) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // Request code 4 set no pending reply, so each early return below answers no caller.
        DocumentEntry directory = DocumentEntry.Companion.fromTreeUri( this, data);
        if (directory == null) {
            return;
        }
        Iterable<DocumentEntry> children = directory.listFiles();
        if (children != null) {
            // 仅遍历所选目录的子项，目前不做处理
            for (DocumentEntry child : children) {
            }
        }
    }
}

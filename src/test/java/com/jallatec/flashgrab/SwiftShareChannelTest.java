/*
 * Drives MainActivity's SwiftShare channel under Robolectric. Each test sends a call through
 * DartSide and checks what the activity started or broadcast. For pickers, it feeds a result back
 * through the shadow activity to complete the pending reply. Document names, sizes and times come
 * from the TestDocuments tree that setUp resets. Picker request codes are 1 for pickDirectory, 2
 * for pickDirectoryPath, 3 for pickFiles and 4 for openDirectory.
 */
package com.jallatec.flashgrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.zenraro.shanzhua.wifihot.ConnectHotspotActivity;
import com.zenraro.shanzhua.wifihot.HotspotActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SwiftShareChannelTest {

    /**
     * A tree URI on the docs authority whose root document is "root". ROOT below is that root as a
     * document under the tree, and it is the parent passed to createDirectory.
     */
    private static final Uri TREE = Uri.parse("content://docs/tree/root");
    private static final Uri ROOT = DocumentsContract.buildDocumentUriUsingTree(TREE, "root");

    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // Clears the shared static tree back to just "root" and zeroes the creation counter, so no
        // test sees another test's documents.
        TestDocuments.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Pairs the varargs as key then value, so call("refreshGallery", "filePath", p) sends
     * {filePath=p}. With no pairs an empty map is sent, never null, and an odd count fails on the
     * missing value.
     */
    private DartSide call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return DartSide.send(activity, method, arguments);
    }

    /** Answers the picker the call started, after checking its action and request code. */
    private void answerPicker(String action, int requestCode, int resultCode, Intent data) {
        // Takes the next activity-for-result start not yet read, so each picker is answered once
        // and in the order the calls started them.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        assertEquals(requestCode, picker.requestCode);
        shadow.receiveResult(picker.intent, resultCode, data);
    }

    @Test
    public void nullAndUnknownMethodsAreNotImplementedAndAMissingArgumentIsAnError() {
        assertTrue(call(null).notImplemented);
        assertTrue(call("noSuchMethod").notImplemented);
        // Without its "uri" argument, openContentUri replies with error code "error".
        assertEquals("error", call("openContentUri").error);
    }

    @Test
    public void goSettingOpensThisAppsDetails() {
        call("goSetting");
        Intent settings = shadow.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.jallatec.flashgrab", settings.getData().toString());
    }

    @Test
    public void refreshGalleryScansOnlyAnExistingFile() throws IOException {
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        assertTrue(photo.createNewFile());
        // A path that does not exist still gets an answer, but no media-scan broadcast goes out.
        assertTrue(call("refreshGallery", "filePath", photo.getPath() + ".gone").answered);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        DartSide reply = call("refreshGallery", "filePath", photo.getPath());
        assertTrue(reply.answered);
        assertNull(reply.error);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(photo), scan.getData());
    }

    /**
     * Creates an empty file of the given name in the files folder and shares it. It checks the
     * reply and the chooser wrapper, then returns the wrapped send intent so callers can check its
     * type.
     */
    private Intent share(String name) throws IOException {
        File file = new File(activity.getFilesDir(), name);
        file.createNewFile();
        DartSide reply = call("shareFile", "filePath", file.getPath());
        assertTrue(reply.answered);
        assertNull(reply.error);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareFileStartsAChooserWithAFileProviderStream() throws IOException {
        Intent send = share("report.pdf");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The stream is a FileProvider content URI, not a file path. Its authority is the package
        // plus ".fileprovider", and the files folder is served under "files".
        assertEquals("content://com.jallatec.flashgrab.fileprovider/files/report.pdf",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // shareFile with no filePath replies with error code "no_file".
        assertEquals("no_file", call("shareFile").error);

        // FileProvider keeps its roots in a static cache, so the MIME cases share this test's files folder.
        assertEquals("image/*", share("photo.JPG").getType());
        assertEquals("application/vnd.ms-excel", share("sheet.xlsx").getType());
        assertEquals("*/*", share("data.bin").getType());
        assertEquals("*/*", share("noextension").getType());
    }

    @Test
    public void pickFilesRepliesAMapForEachPickedDocument() {
        // Two documents sit under root. TestDocuments sets lastModified to 1000 plus size, so "a"
        // (size 3) reports 1003.
        TestDocuments.add("a", "root", "a.txt", "text/plain", 3);
        TestDocuments.add("b", "root", "b.png", "image/png", 5);
        Uri a = DocumentsContract.buildDocumentUri("docs", "a");
        Uri b = DocumentsContract.buildDocumentUri("docs", "b");

        DartSide several = call("pickFiles");
        // Several picked documents arrive as ClipData items rather than as intent data. The reply
        // keeps their clip order, a then b.
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(clip);
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, 3, Activity.RESULT_OK, picked);
        List<?> files = (List<?>) several.value;
        assertEquals(2, files.size());
        Map<?, ?> first = (Map<?, ?>) files.get(0);
        assertEquals("a.txt", first.get("name"));
        assertEquals(3L, first.get("size"));
        assertEquals(a.toString(), first.get("uri"));
        assertEquals(1003L, first.get("lastModified"));
        assertEquals("b.png", ((Map<?, ?>) files.get(1)).get("name"));

        DartSide single = call("pickFiles");
        // A single pick arrives as intent data with no ClipData and still yields a one-element
        // list.
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, 3, Activity.RESULT_OK, new Intent().setData(b));
        assertEquals(1, ((List<?>) single.value).size());
    }

    @Test
    public void pickersReportCancelFailureAndUnreadableEntries() {
        DartSide cancelled = call("pickFiles");
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, 3, Activity.RESULT_CANCELED, null);
        // Cancelling replies with error code "CANCELED" rather than an empty list.
        assertEquals("CANCELED", cancelled.error);

        DartSide failed = call("pickDirectory");
        answerPicker(Intent.ACTION_OPEN_DOCUMENT_TREE, 1, Activity.RESULT_OK, null);
        // OK with null data gives "Error -1", while OK with an intent that has no URI gives plain
        // "Error".
        assertEquals("Error -1", failed.error);

        DartSide noUri = call("pickDirectoryPath");
        answerPicker(Intent.ACTION_OPEN_DOCUMENT_TREE, 2, Activity.RESULT_OK, new Intent());
        assertEquals("Error", noUri.error);

        DartSide unreadable = call("pickFiles");
        // The id "missing" is not in the tree, so the provider's query finds no row for it and the
        // reply is "Error".
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, 3, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri("docs", "missing")));
        assertEquals("Error", unreadable.error);
        // The answered reply is not answered again by a later picker's cancel.
        call("openDirectory");
        answerPicker(Intent.ACTION_OPEN_DOCUMENT_TREE, 4, Activity.RESULT_CANCELED, null);
        assertEquals("Error", unreadable.error);
    }

    @Test
    public void pickDirectoryListsEveryFileUnderTheTree() {
        TestDocuments.add("a", "root", "a.txt", "text/plain", 3);
        TestDocuments.add("sub", "root", "sub", DocumentsContract.Document.MIME_TYPE_DIR, 0);
        TestDocuments.add("c", "sub", "c.mp4", "video/mp4", 7);

        DartSide reply = call("pickDirectory");
        answerPicker(Intent.ACTION_OPEN_DOCUMENT_TREE, 1, Activity.RESULT_OK, new Intent().setData(TREE));
        Map<?, ?> listing = (Map<?, ?>) reply.value;
        assertEquals(TREE.toString(), listing.get("uri"));
        List<?> files = (List<?>) listing.get("files");
        // The folder itself is not listed. The walk descends into it and lists c.mp4 after root's
        // own a.txt, in the provider's insertion order.
        assertEquals(2, files.size());
        assertEquals("a.txt", ((Map<?, ?>) files.get(0)).get("name"));
        assertEquals("c.mp4", ((Map<?, ?>) files.get(1)).get("name"));
    }

    @Test
    public void pickDirectoryPathRepliesTheTreeUri() {
        DartSide reply = call("pickDirectoryPath");
        answerPicker(Intent.ACTION_OPEN_DOCUMENT_TREE, 2, Activity.RESULT_OK, new Intent().setData(TREE));
        assertEquals(TREE.toString(), reply.value);
    }

    @Test
    public void openDirectoryRepliesAndWalksTheChosenFolder() {
        TestDocuments.add("a", "root", "a.txt", "text/plain", 3);
        DartSide reply = call("openDirectory");
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(4, picker.requestCode);
        // Both URI grant bits must be set: read (1) and write (2).
        assertEquals(3, picker.intent.getFlags() & 3);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(TREE));
        assertTrue(reply.answered);
    }

    @Test
    public void createDirectoryCreatesAMissingFolderOnce() {
        // An entry named Photos that is an image, not a directory, does not count as the folder.
        // The first call therefore creates one, the second finds that new folder and creates
        // nothing, and the counter stays at 1.
        TestDocuments.add("file", "root", "Photos", "image/png", 1);
        assertTrue(call("createDirectory", "documentUri", ROOT.toString(), "directoryName", "Photos").answered);
        assertTrue(call("createDirectory", "documentUri", ROOT.toString(), "directoryName", "Photos").answered);
        assertEquals(1, TestDocuments.created);
        // new1 is the first id TestDocuments.call hands out, and index 2 of its entry is the MIME
        // type.
        assertEquals(DocumentsContract.Document.MIME_TYPE_DIR, TestDocuments.docs.get("new1")[2]);
    }

    @Test
    public void openContentUriViewsItWithItsType() {
        TestDocuments.add("a", "root", "a.txt", "text/plain", 3);
        String uri = DocumentsContract.buildDocumentUri("docs", "a").toString();
        assertTrue(call("openContentUri", "uri", uri).answered);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getDataString());
        assertEquals("text/plain", view.getType());
        // The flags are exactly the read grant, and the type is what the provider's getType gives
        // for that document.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }

    @Test
    public void setSoftInputModeSetsTheWindowMode() {
        call("setSoftInputMode", "mode", "adjustPan");
        // 32 is SOFT_INPUT_ADJUST_PAN and 48 is SOFT_INPUT_ADJUST_NOTHING, with no state bits set
        // alongside.
        assertEquals(32, activity.getWindow().getAttributes().softInputMode);
        call("setSoftInputMode", "mode", "adjustNothing");
        assertEquals(48, activity.getWindow().getAttributes().softInputMode);
        // An unknown mode name is not an error, but a missing mode argument replies
        // "INVALID_MODE".
        assertNull(call("setSoftInputMode", "mode", "sideways").error);
        assertEquals("INVALID_MODE", call("setSoftInputMode").error);
    }

    @Test
    public void hotspotMethodsOpenTheirScreens() {
        call("createWifiHot");
        assertEquals(HotspotActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        call("connectWifiHot", "hostInfo", "WIFI:T:WPA;S:Home;P:secret;;");
        Intent connect = shadow.getNextStartedActivity();
        assertEquals(ConnectHotspotActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("WIFI:T:WPA;S:Home;P:secret;;", connect.getStringExtra("hostInfo"));
    }
}

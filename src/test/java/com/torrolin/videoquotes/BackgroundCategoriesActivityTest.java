/*
 * End-to-end tests of background picking. BackgroundCategoriesActivity loads categories from the
 * backgrounds server, and BackgroundsActivity lists one category's images. The home screen,
 * IntroTextActivity, downloads a server image or takes a local path and hands it to CropActivity.
 * HTTP requests keep their server name but go through the JVM proxy properties to a local
 * BackgroundServer serving FOLDER, or to a throwaway HttpServer. tearDown stops both servers and
 * clears the proxy. The gallery and camera paths use the Gallery provider below and FileProvider.
 * waitFor pumps the main looper, because network answers arrive on other threads.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.BackgroundServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCategoriesActivityTest {

    /**
     * The address the app builds for the Nature category's first image. It reaches the local
     * server through the proxy.
     */
    private static final String IMAGE_URL = "http://backgrounds.example/SEGAds/webservices/BackgroundSystem/Backgrounds/Nature/1.png";
    /**
     * A relative path, resolved against the working directory. The server serves its files, and
     * the tests compare downloads against them.
     */
    private static final File FOLDER = new File("stubs/server/backgrounds");

    private BackgroundServer server;
    private HttpServer badServer;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        if (badServer != null) {
            // A delay of 0 closes the server right away.
            badServer.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The app keeps its server name; the JVM's proxy setting sends its requests to this machine. */
    private void startServer() throws Exception {
        server = new BackgroundServer(FOLDER);
        // start(0) returns the port the server listens on, and that port becomes the proxy.
        proxyTo(server.start(0));
    }

    private static void proxyTo(int port) {
        // These JVM properties route plain http connections through the given host and port. The
        // full request URL, server name included, reaches that local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Network answers come on other threads: run the main looper until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first. Each failed round asserts fewer than 1000 rounds so far,
        // sleeps 10 ms and advances the looper 20 ms, giving about 10 s of real time at most.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Feeds a picker result to the home screen (started with 1129 there) and returns the crop request. */
    private static ShadowActivity.IntentForResult cropRequestOfHome(IntroTextActivity home, Intent pickerResult) throws Exception {
        // The home screen opens the picker with request code 1129. The picker's result is then fed
        // back as if the user chose it.
        home.findViewById(R.id.button_change_bg_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BackgroundCategoriesActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1129, picker.requestCode);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, pickerResult);
        // The lambda can only capture effectively final variables, so a one-slot array carries the
        // started intent out of it.
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns, so the first non-null one
        // is kept in the array. The home screen may download first, so the crop start is awaited.
        waitFor(() -> (crop[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        assertEquals(CropActivity.class.getName(), crop[0].intent.getComponent().getClassName());
        return crop[0];
    }

    @Test
    public void serverCategoryOpensItsBackgroundsAndReturnsTheTappedUrl() throws Exception {
        startServer();
        BackgroundCategoriesActivity categories = Robolectric.buildActivity(BackgroundCategoriesActivity.class).setup().get();
        RecyclerView grid = categories.findViewById(R.id.recyclerView);
        // The stub data holds two categories. The progress bar is hidden once they are shown.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(View.GONE, categories.findViewById(R.id.progressBar).getVisibility());
        View nature = grid.getChildAt(0);
        assertEquals("Nature", ((TextView) nature.findViewById(R.id.textView)).getText().toString());
        // Thumbnails load separately, so the test waits until the first cell has a drawable.
        waitFor(() -> ((ImageView) nature.findViewById(R.id.imageView)).getDrawable() != null);

        nature.performClick();
        ShadowActivity.IntentForResult list = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(BackgroundsActivity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals("Nature", list.intent.getStringExtra("DisplayCategoryName"));

        // The backgrounds screen is built from the same intent the categories screen started,
        // carrying the category name.
        BackgroundsActivity images = Robolectric.buildActivity(BackgroundsActivity.class, list.intent).setup().get();
        RecyclerView imageGrid = images.findViewById(R.id.recyclerView);
        waitFor(() -> imageGrid.getChildCount() == 2);
        // The cell of the 80 x 100 image keeps its aspect.
        View first = imageGrid.getChildAt(0);
        // For the 80 x 100 image, height equals width * 100 / 80 within 2 px. For example, a width
        // of 160 gives a height of 200.
        assertEquals(first.getWidth() * 100 / 80, first.getHeight(), 2);
        first.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(images).getResultCode());
        assertEquals(IMAGE_URL, shadowOf(images).getResultIntent().getStringExtra("ImagePath"));

        // When the image screen's result is fed back, the categories screen finishes. It passes
        // the path on and marks it as a server file.
        shadowOf(categories).receiveResult(list.intent, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        assertTrue(categories.isFinishing());
        assertEquals(IMAGE_URL, shadowOf(categories).getResultIntent().getStringExtra("ImagePath"));
        assertTrue(shadowOf(categories).getResultIntent().getBooleanExtra("isFileOnServer", false));
    }

    @Test
    public void homeDownloadsTheServerImageWithProgressCropsItAndShowsIt() throws Exception {
        startServer();
        IntroTextActivity home = Robolectric.buildActivity(IntroTextActivity.class).setup().get();
        // isFileOnServer true makes the home screen download the image before cropping.
        ShadowActivity.IntentForResult crop = cropRequestOfHome(home,
                new Intent().putExtra("ImagePath", IMAGE_URL).putExtra("isFileOnServer", true));

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The latest dialog is the download progress. It reached 100 and was dismissed before the
        // crop screen started.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        File downloaded = new File(Constants.getTempDirectoryLocation(home), "temp.jpg");
        assertEquals(downloaded.getPath(), crop.intent.getStringExtra("imagePath"));
        // The download is saved as temp.jpg in the temp folder, byte for byte equal to the served
        // PNG.
        assertArrayEquals(Files.readAllBytes(new File(FOLDER, "Nature/1.png").toPath()), Files.readAllBytes(downloaded.toPath()));

        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.btn_done).performClick();
        // The crop result is fed back to home, which must then show a bitmap as its background.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
        ImageView background = home.findViewById(R.id.bg_drawable);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void unreachableServerShowsTheErrorAndHidesTheProgress() throws Exception {
        int closedPort;
        // The socket takes a free port and closes again, so nothing listens there and proxied
        // requests fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        proxyTo(closedPort);
        BackgroundCategoriesActivity categories = Robolectric.buildActivity(BackgroundCategoriesActivity.class).setup().get();
        TextView status = categories.findViewById(R.id.textView);
        waitFor(() -> status.getText().toString().startsWith(categories.getString(R.string.bgs_error)));
        // The status reads the error text first and the try-again text last, and the progress bar
        // is hidden.
        assertTrue(status.getText().toString().endsWith(categories.getString(R.string.bgs_tryagain)));
        assertEquals(View.GONE, categories.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void badJsonShowsTheErrorAndHidesTheProgress() throws Exception {
        badServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        badServer.createContext("/", exchange -> {
            // The body is valid JSON with an empty rows array. The status text is expected to
            // include NullPointerException between the error and try-again texts.
            byte[] body = "{\"rows\":[]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        badServer.start();
        proxyTo(badServer.getAddress().getPort());
        BackgroundCategoriesActivity categories = Robolectric.buildActivity(BackgroundCategoriesActivity.class).setup().get();
        TextView status = categories.findViewById(R.id.textView);
        waitFor(() -> status.getText().toString().startsWith(categories.getString(R.string.bgs_error)));
        assertTrue(status.getText().toString().contains("NullPointerException"));
        assertEquals(View.GONE, categories.findViewById(R.id.progressBar).getVisibility());
    }

    /** The gallery's provider: it knows one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance; tests set the path before
         * registering it.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // The gallery tests use item 7 for the found case and item 8 for the empty case.
            if (uri.getLastPathSegment().equals("7")) {
                cursor.addRow(new Object[]{picture});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPickGoesToCropAsALocalFile() throws Exception {
        Gallery.picture = new File(FOLDER, "Nature/2.png").getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        BackgroundCategoriesActivity categories = Robolectric.buildActivity(BackgroundCategoriesActivity.class).setup().get();
        categories.findViewById(R.id.gal_layout).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(categories).getNextStartedActivityForResult();
        // The gallery button starts a chooser, and the real pick intent is inside its
        // EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The chosen item 7 resolves through Gallery to a file path. The screen finishes with that
        // path and isFileOnServer false.
        shadowOf(categories).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent picked = shadowOf(categories).getResultIntent();
        assertEquals(Gallery.picture, picked.getStringExtra("ImagePath"));
        assertFalse(picked.getBooleanExtra("isFileOnServer", true));

        IntroTextActivity home = Robolectric.buildActivity(IntroTextActivity.class).setup().get();
        // A local path goes to the crop screen unchanged, with no download.
        assertEquals(Gallery.picture, cropRequestOfHome(home, picked).intent.getStringExtra("imagePath"));
    }

    @Test
    public void galleryUriWithoutAPathShowsTheErrorDialog() {
        Robolectric.setupContentProvider(Gallery.class, "media");
        BackgroundCategoriesActivity categories = Robolectric.buildActivity(BackgroundCategoriesActivity.class).setup().get();
        categories.findViewById(R.id.gal_layout).performClick();
        // Item 8 has no row, so no path can be read. The screen stays open and shows the image
        // error in its dialog.
        shadowOf(categories).receiveResult(shadowOf(categories).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));

        assertFalse(categories.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(categories.getString(R.string.error_msg_img), ((TextView) dialog.findViewById(R.id.txt_free)).getText().toString());
    }

    @Test
    public void cameraCaptureGoesThroughTheFileProviderIntoTemp1AndToCropAfterARecreate() throws Exception {
        // As on a device, DCIM lies under external storage (the provider's external-path); FileProvider
        // keeps its roots in a static cache, while each Robolectric test has its own storage folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The controller is kept so the screen can be recreated while the camera is open.
        ActivityController<BackgroundCategoriesActivity> controller = Robolectric.buildActivity(BackgroundCategoriesActivity.class).setup();
        BackgroundCategoriesActivity categories = controller.get();
        categories.findViewById(R.id.cam_layout).performClick();
        // The capture intent's output uri comes from the app's FileProvider authority and points
        // at temp1.jpg in the temp folder under DCIM.
        ShadowActivity.IntentForResult capture = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.torrolin.videoquotes.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("/DCIM/.VideoQuotes/Temp/temp1.jpg"));

        // The camera app writes the picture where the uri points.
        File temp1 = new File(Constants.getTempDirectoryLocation(categories), "temp1.jpg");
        // Copying the PNG stands in for the camera app writing its picture to that uri.
        Files.copy(new File(FOLDER, "Nature/1.png").toPath(), temp1.toPath());

        // The system recreated this screen while the camera app was open.
        controller.recreate();
        categories = controller.get();
        // The result goes to the new instance with null data, so the returned path cannot come
        // from the data intent.
        categories.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        Intent taken = shadowOf(categories).getResultIntent();
        assertNotNull(taken);
        assertEquals(temp1.getPath(), taken.getStringExtra("ImagePath"));
        assertFalse(taken.getBooleanExtra("isFileOnServer", true));

        IntroTextActivity home = Robolectric.buildActivity(IntroTextActivity.class).setup().get();
        // The camera file also reaches the crop screen unchanged as a local path.
        assertEquals(temp1.getPath(), cropRequestOfHome(home, taken).intent.getStringExtra("imagePath"));
    }
}

/*
 * Drives MainActivity under Robolectric against a real HTTP server on a free local port, which
 * serves a temporary folder of three tiny JPEGs. Each test launches the activity and waits for
 * background loading by running the main looper's posted tasks. It then checks the gallery, the
 * file cache, saved preferences, toasts and dialogs. The file cache and the preferences last
 * across launches within one test, and the relaunch checks depend on that.
 */
package com.amazingmilyar.projecthouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppPreferences.AppPreferences;

import imageserver.ImageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The app's jobs, each through MainActivity against the stub image server holding 3 images. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder images = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Writes 1.jpg to 3.jpg as 4x4 images with different colours, so the files differ. For
        // example, n = 3 gives blue 240, which stays within the blue byte of the opaque colour.
        for (int n = 1; n <= 3; n++) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 + n * 80);
            try (FileOutputStream out = new FileOutputStream(new File(images.getRoot(), n + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Port 0 lets the system pick a free port. The static URLs are repointed here, before any
        // launch() reads them.
        server = ImageServer.start(0, images.getRoot());
        MainActivity.ImageDownloadBaseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        MainActivity.fileCountPhp = MainActivity.ImageDownloadBaseUrl + "count.php";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls for up to 10 seconds. Each turn runs the main looper's queued tasks, because loaders
     * post their results there from pool threads.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static MainActivity launch() {
        // setup() takes the activity through its start-up lifecycle, so onCreate's loading has
        // begun when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Gallery gallery(MainActivity activity) throws InterruptedException {
        Gallery gallery = activity.findViewById(R.id.gallery);
        // The adapter is set only once background loading finishes, so a null adapter means still
        // loading.
        waitFor(() -> gallery.getAdapter() != null);
        return gallery;
    }

    private static void tap(Gallery gallery, int position) {
        // Child views are indexed from the first visible position. Tapping position 3 with
        // position 1 first on screen clicks child 2. Idling afterwards runs the work the click
        // posted.
        gallery.performItemClick(gallery.getChildAt(position - gallery.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File cacheFile(Context context, int n) {
        File cacheDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        // Rebuilds FullScreenImageLoader's file name from the full image URL, so it is only right
        // after startServer has set the base URL.
        return new File(cacheDir, String.valueOf((MainActivity.ImageDownloadBaseUrl + n + ".jpg").hashCode()));
    }

    /** Puts images 1..count in the app's file cache, as earlier downloads would have. */
    private void cache(Context context, int count) throws Exception {
        // Copies the served files byte for byte, so a cached file matches what a download would
        // write.
        for (int n = 1; n <= count; n++) {
            cacheFile(context, n).getParentFile().mkdirs();
            Files.copy(new File(images.getRoot(), n + ".jpg").toPath(), cacheFile(context, n).toPath());
        }
    }

    /** True when each image tile on screen shows its bitmap with its progress bar gone. */
    private static boolean tilesShown(Gallery gallery) {
        for (int i = 0; i < gallery.getChildCount(); i++) {
            View tile = gallery.getChildAt(i);
            // Skips the last adapter position, the load-more tile, which holds no image.
            if (gallery.getFirstVisiblePosition() + i == gallery.getCount() - 1)
                continue;
            if (((ImageView) tile.findViewById(R.id.image)).getDrawable() == null
                    || tile.findViewById(R.id.progressBar1).getVisibility() != View.GONE)
                return false;
        }
        return true;
    }

    private static AlertDialog rateDialog(Context context) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rate dialog is recognised by its message matching dialog_title. Any other dialog, a
        // dismissed one or none gives null.
        boolean rate = dialog != null && dialog.isShowing()
                && context.getString(R.string.dialog_title).equals(shadowOf(dialog).getMessage().toString());
        return rate ? dialog : null;
    }

    @Test
    public void browseListsCachedImagesThenTheLoadMoreTile() throws Exception {
        // Two cached images plus the load-more tile make 3 tiles. The saved count of 3 is the
        // server's three files.
        cache(RuntimeEnvironment.getApplication(), 2);
        MainActivity activity = launch();
        Gallery gallery = gallery(activity);
        assertEquals(3, gallery.getCount());
        assertTrue(tilesShown(gallery));
        assertEquals(3, new AppPreferences(activity).getDownloadCompleteNumber());
    }

    @Test
    public void loadMoreDownloadsTheNextBatchUntilNoneAreLeft() throws Exception {
        MainActivity activity = launch();
        // Saved before the gallery is ready. With nothing cached, only the load-more tile shows,
        // count 1.
        new AppPreferences(activity).saveDownloadPairNumber(2);
        Gallery gallery = gallery(activity);
        assertEquals(1, gallery.getCount());

        // Load-more with 2 per load adds images 1 and 2 before the tile, count 3, and downloads
        // them into the file cache.
        tap(gallery, 0);
        assertEquals(3, gallery.getCount());
        waitFor(() -> gallery.getChildCount() == 3 && tilesShown(gallery));
        assertTrue(cacheFile(activity, 1).isFile());

        // Only image 3 is left, so one tile is added, count 4.
        tap(gallery, 2);
        assertEquals(4, gallery.getCount());
        // Waits until image 3's file is fully written, so the relaunch below finds all three
        // cached.
        waitFor(() -> cacheFile(activity, 3).length() == new File(images.getRoot(), "3.jpg").length());
        // Nothing is left to load, so the count stays at 4 and a toast says so.
        tap(gallery, 3);
        assertEquals(4, gallery.getCount());
        assertEquals("No more image left to load", ShadowToast.getTextOfLatestToast());

        Gallery relaunched = gallery(launch());
        assertEquals(4, relaunched.getCount());
        assertTrue(tilesShown(relaunched));
    }

    @Test
    public void tappingAnImagePutsItIntoTheCropView() throws Exception {
        cache(RuntimeEnvironment.getApplication(), 2);
        MainActivity activity = launch();
        Gallery gallery = gallery(activity);
        // Tapping position 1 must put the very bitmap object shown in that tile, not a copy, into
        // cropBitmap and the crop view's inner ImageView.
        tap(gallery, 1);
        Bitmap tile = ((BitmapDrawable) ((ImageView) gallery.getChildAt(1).findViewById(R.id.image)).getDrawable()).getBitmap();
        assertSame(tile, MainActivity.cropBitmap);
        assertEquals(1, MainActivity.selectedPOS);
        ImageView cropImage = activity.findViewById(R.id.cropImageView).findViewById(com.edmodo.cropper.R.id.ImageView_image);
        assertSame(tile, ((BitmapDrawable) cropImage.getDrawable()).getBitmap());
    }

    @Test
    public void offlineUsesTheSavedCountAndTheCachedImages() throws Exception {
        MainActivity first = launch();
        gallery(first);
        // The first launch was online and saved the count of 3. Images 1 and 2 are then cached.
        cache(first, 2);
        // The server now counts 4 images and lacks 3.jpg: only the saved count pages to 3.
        new File(images.getRoot(), "3.jpg").delete();
        // Empty files still count on the server, since it counts by file name alone.
        images.newFile("4.jpg");
        images.newFile("5.jpg");
        ConnectivityManager connectivity = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // Two rounds: first no active network, then a network reported while the server is
        // stopped, so requests fail. Both rounds must use the saved count of 3. Load-more adds
        // image 3's tile even though it can't be fetched, and the next tap finds none left.
        for (boolean network : new boolean[] {false, true}) {
            // A null active network is what ConnectivityManagers reads as offline.
            shadowOf(connectivity).setActiveNetworkInfo(network ? connected : null);
            if (network)
                server.stop(0);
            Gallery gallery = gallery(launch());
            assertEquals(3, gallery.getCount());
            assertTrue(tilesShown(gallery));
            tap(gallery, 2);
            assertEquals(4, gallery.getCount());
            tap(gallery, 3);
            assertEquals(4, gallery.getCount());
            assertEquals("No more image left to load", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void imagesPerLoadIsSavedFromTheMainScreen() throws Exception {
        MainActivity activity = launch();
        Gallery gallery = gallery(activity);
        click(activity.findViewById(R.id.imagesPerLoad));
        // Confirming with an empty field gives the "Input Are Empty" toast and saves nothing, so
        // the value stays 0.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Input Are Empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new AppPreferences(activity).getDownloadPairNumber());

        click(activity.findViewById(R.id.imagesPerLoad));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText("2");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(activity.getString(R.string.downloadpair), ShadowToast.getTextOfLatestToast());
        // With 2 saved, load-more on the empty gallery adds two image tiles, count 3.
        tap(gallery, 0);
        assertEquals(3, gallery.getCount());
    }

    @Test
    public void theSixthLaunchAsksForARatingUntilLaterIsChosen() throws Exception {
        // Launches one to five show no prompt; the launch counter is kept in preferences between
        // launches.
        for (int i = 1; i <= 5; i++)
            assertNull(rateDialog(launch()));
        MainActivity activity = launch();
        click(rateDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.amazingmilyar.projecthouse",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Now startActivity throws for an intent no activity resolves, so the positive button
        // shows the "couldnt launch market" toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity = launch();
        click(rateDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("couldnt launch market", ShadowToast.getTextOfLatestToast());

        activity = launch();
        // After the negative button, rateStart reads 6 and the next launch shows no prompt.
        click(rateDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(6, new AppPreferences(activity).getRateStart());
        assertNull(rateDialog(launch()));
    }
}

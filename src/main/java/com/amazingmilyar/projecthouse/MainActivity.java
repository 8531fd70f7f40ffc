/*
 * Runs the app's one screen. onCreate gives one new list to a GalleryImageAdapter and to
 * LoadImageFromSdcard, along with the gallery and the crop view, so both work on the same list
 * object. It then runs the rating prompt and has the images-per-load button open a CustomDialog.
 * The static fields are read and written from outside this class: the server URLs, and the tapped
 * image and its position.
 */
package com.amazingmilyar.projecthouse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppRatingManager.AppRating;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.CustomDialog.CustomDialog;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.GalleryAdapter.GalleryImageAdapter;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.sdcardimageload.LoadImageFromSdcard;

import java.util.ArrayList;

/**
 * The app's start: the image gallery, the crop view and the images-per-load control.
 */
public class MainActivity extends Activity {
    // The image server: its image count, and its images at ImageDownloadBaseUrl + n + ".jpg".
    public static String fileCountPhp = "http://localhost:8080/count.php";
    /**
     * Not final, so the test can point both URLs at its local server before any launch.
     */
    public static String ImageDownloadBaseUrl = "http://localhost:8080/";
    public static int selectedPOS;
    public static Bitmap cropBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ArrayList<String> arrayList = new ArrayList<>();
        GalleryImageAdapter adapter = new GalleryImageAdapter(this, arrayList);
        new LoadImageFromSdcard(this, adapter, arrayList, findViewById(R.id.gallery),
                findViewById(R.id.cropImageView)).execute();
        // Called on every launch; the test expects the prompt on the sixth.
        new AppRating().setRateAlert(this);
        findViewById(R.id.imagesPerLoad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog(MainActivity.this).DownloadPairSetCustomDialog(getString(R.string.images_per_load));
            }
        });
    }
}

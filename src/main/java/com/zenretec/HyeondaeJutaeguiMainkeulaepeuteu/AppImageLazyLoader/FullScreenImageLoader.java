/*
 * DisplayImage shows a memory hit at once. Otherwise it shows the progress bar, loads through
 * getBitmap on AsyncTask's thread pool, puts any bitmap in the shared MemoryCache and posts the
 * result back to the main thread. getBitmap reads the file cache first and downloads only a file
 * that is missing. The view's tag holds the URL it last asked for, so a late result meant for a
 * reused view is dropped.
 */
package com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppImageLazyLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows an image by URL: from memory, else from the file cache, else downloaded into the file
 * cache. The file cache is <external storage>/<package name>/<url.hashCode()>.
 */
public class FullScreenImageLoader {
    private MemoryCache memoryCache = new MemoryCache();
    private File cacheDir;
    // Adapters may be built off the UI thread, so results are posted to the main looper.
    private Handler handler = new Handler(Looper.getMainLooper());

    public FullScreenImageLoader(Context context) {
        cacheDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        // The result of mkdirs is ignored. If the folder can't be made, opening the output file in
        // getBitmap throws, and that load yields null.
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView, final ProgressBar progressBar) {
        // A recycled row shows only the image it was last asked for.
        imageView.setTag(url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            progressBar.setVisibility(View.GONE);
            imageView.setImageBitmap(bitmap);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Clears the previous bitmap so a reused view doesn't show the old image while the new one
        // loads.
        imageView.setImageBitmap(null);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url);
                // A failed load is not cached, so a later DisplayImage call for the same URL tries
                // again.
                if (loaded != null)
                    memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the view was rebound to another URL meanwhile, nothing is shown,
                        // but the bitmap stays in the memory cache for later.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(loaded);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        // The file name is the whole URL's hashCode, so a different base URL gives a different
        // file. The test's cacheFile builds the same path.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.isFile()) {
                InputStream in = new URL(url).openStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; )
                        out.write(buffer, 0, n);
                } finally {
                    in.close();
                    out.close();
                }
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            // A broken download's file goes, as LoadImageFromSdcard would count it as a cached image.
            file.delete();
            Log.d("FullScreenImageLoader", "failed: " + url, e);
            return null;
        }
    }
}

/*
 * Supplies gallery cells for a list of image URLs in which the string "first" marks a load-more
 * cell. For each other URL, getView looks for a file named by the URL's hashCode in a folder named
 * after the package on external storage. It decodes that file directly when it exists, and
 * otherwise hands the URL, image view and progress bar to FullScreenImageLoader. The list is held
 * by reference, so entries added elsewhere appear after notifyDataSetChanged.
 */
package com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.GalleryAdapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.amazingmilyar.projecthouse.R;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppImageLazyLoader.FullScreenImageLoader;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppImageLazyLoader.MemoryCache;

import java.io.File;
import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter {
    private Context context;

    ArrayList<String> arrayList = new ArrayList<>();
    private FullScreenImageLoader imageLoader;
    private LayoutInflater inflater;
    private int defaultItemBackground;
    private boolean firsttimebitmapcall = false;// to identify first time bitmap
    // call
    MemoryCache memoryCache = new MemoryCache();

    public GalleryImageAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new FullScreenImageLoader(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the URL string, so callers wanting the URL must
        // index arrayList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // Rows are inflated only when no recycled view is given. attachToRoot is false because the
        // gallery adds the row itself.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_gallery_image, parent,
                    false);
        }
        ImageView imageView = rowView.findViewById(R.id.image);
        ProgressBar progressBar = rowView
                .findViewById(R.id.progressBar1);

        /************ Set Default Gallery Item Background ************/
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.PicGallery);
        // The styled attribute is read again on every getView call. It yields 0 when the theme
        // lacks it, and a resource of 0 clears the background. recycle returns the TypedArray for
        // reuse.
        defaultItemBackground = typedArray.getResourceId(R.styleable.PicGallery_android_galleryItemBackground, 0);
        typedArray.recycle();

        imageView.setFocusable(true);
        imageView.setPadding(7, 7, 7, 7);
        imageView.setScaleType(ScaleType.FIT_CENTER);
        imageView.setBackgroundResource(defaultItemBackground);

        if (arrayList.get(position).equals("first")) {
            progressBar.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.loadmore);
        } else {
            File sdDir = Environment.getExternalStorageDirectory();
            File cacheDir = new File(sdDir, context.getPackageName());
            // The cache file name is the signed decimal hashCode of the URL, so a name can look
            // like "-1234". Two URLs with equal hashes map to the same file.
            String filename = String
                    .valueOf(arrayList.get(position).hashCode());
            File f = new File(cacheDir, filename);
            if (f.isFile()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    // A sample size of 1 decodes at full resolution, and an OutOfMemoryError from
                    // the decode is caught below.
                    options.inSampleSize = 1;
                    Bitmap bitmap = BitmapFactory.decodeFile(
                            f.getPath(), options);
                    if (firsttimebitmapcall) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        firsttimebitmapcall = true;
                    }
                    progressBar.setVisibility(View.GONE);
                    imageView.setImageBitmap(bitmap);
                } catch (Throwable ex) {
                    if (ex instanceof OutOfMemoryError)
                        memoryCache.clear();
                    Log.d("Mem Clear", "Done Mem Clear");
                }
            } else {
                imageLoader.DisplayImage(arrayList.get(position), imageView,
                        progressBar);
            }
        }

        return rowView;
    }

}

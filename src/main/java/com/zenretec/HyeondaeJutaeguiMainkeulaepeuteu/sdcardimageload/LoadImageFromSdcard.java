/*
 * Fills a gallery with image URLs in the background, then shows tapped images in a crop view and
 * pages in more URLs on demand. doInBackground settles the total image count, from a URL response
 * when connected or from preferences otherwise. It adds one URL per entry already in the package
 * folder on external storage, appends the "first" marker and builds a new adapter on the shared
 * list. onPostExecute installs that adapter and a click listener. Tapping the marker calls
 * loadMore, which swaps the marker for the next batch of URLs up to the total and then appends it
 * again.
 */
package com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.sdcardimageload;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazingmilyar.projecthouse.MainActivity;
import com.amazingmilyar.projecthouse.R;
import com.edmodo.cropper.CropImageView;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppConnectivityManager.ConnectivityManagers;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppPreferences.AppPreferences;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.GalleryAdapter.GalleryImageAdapter;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.http_post.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class LoadImageFromSdcard extends AsyncTask<Void, String, String> {

    /**
     * The constructor argument is replaced in doInBackground by a new adapter over arrayList, and
     * the gallery uses and notifies that new adapter.
     */
    private GalleryImageAdapter adapter;
    private ArrayList<String> arrayList;
    private CropImageView pictureCropImageView;
    private Gallery pictureGallery;
    private ProgressDialog appProgressDialog;
    private Context context;
    /**
     * Total number of images available. It is set in the background and read by the click listener
     * and loadMore to cap paging.
     */
    private int indexmax = 0;
    private AppPreferences preferences;
    private HttpRequest httpRequest;

    public LoadImageFromSdcard(Context context, GalleryImageAdapter adapter,
                               ArrayList<String> arrayList, Gallery pictureGallery, CropImageView pictureCropImageView) {
        this.context = context;
        this.adapter = adapter;
        this.arrayList = arrayList;
        this.pictureGallery = pictureGallery;
        this.pictureCropImageView = pictureCropImageView;
        // Shown in onPreExecute and dismissed in onPostExecute once the adapter is set.
        appProgressDialog = new ProgressDialog(context);
        preferences =new AppPreferences(context);
        httpRequest =new HttpRequest();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        appProgressDialog.setMessage("Loading...");
        appProgressDialog.show();
    }

    @Override
    protected String doInBackground(Void... arg0) {

       if(new ConnectivityManagers(context).isNetworkConnected()){
           try {
               // When isNetworkConnected is true, the server count becomes indexmax and is
               // saved. A failed or non-numeric response falls back to the saved count, and so
               // does the false branch.
               indexmax = Integer.parseInt(HttpRequest.getResponseFromUrl(MainActivity.fileCountPhp));
               preferences.setDownloadCompleteNumber(indexmax);
           } catch (Exception e) {
               e.printStackTrace();
               indexmax = preferences.getDownloadCompleteNumber();
           }
           Log.i("No",String.valueOf(indexmax));
       }else{
           indexmax = preferences.getDownloadCompleteNumber();
           Log.i("YES",String.valueOf(indexmax));
       }
        // Only the number of entries in this folder is used. With three files the list gets URLs
        // ending 1.jpg, 2.jpg and 3.jpg, whatever the files are named.
        File dir = new File(Environment.getExternalStorageDirectory()
                + "/"+context.getPackageName());
        // A missing folder, or a path that is not a directory, adds no URLs and leaves just the
        // marker.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                if (dir.listFiles().length > 0) {
                    for (int i = 0; i < dir.listFiles().length; i++) {
                        Log.d("WallPaper", "img: " + (i + 1));
                        arrayList.add(MainActivity.ImageDownloadBaseUrl + (i + 1) + ".jpg");
                    }
                }
            }
        }

        // The marker is always last, and the click listener and loadMore both rely on its index
        // being size - 1.
        arrayList.add("first");
        adapter = new GalleryImageAdapter(context, arrayList);
        // doInBackground returns only this value, so the check in onPostExecute passes whenever it
        // completes.
        return "Done";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("Done")) {
            if (appProgressDialog.isShowing())
                appProgressDialog.dismiss();
            pictureGallery.setAdapter(adapter);
            pictureGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                      @Override
                                                      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                                          try {
                                                              // A tap on any cell except the last one, the marker,
                                                              // stores that cell's bitmap in
                                                              // MainActivity.cropBitmap and its position in
                                                              // selectedPOS, then shows the bitmap in the crop
                                                              // view.
                                                              if (position + 1 != arrayList.size()) {
                                                                  if (v != null) {
                                                                      ImageView img = v.findViewById(R.id.image);
                                                                      // A null or non-bitmap drawable throws here. The
                                                                      // catch below then sets cropBitmap to null.
                                                                      BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
                                                                      MainActivity.selectedPOS = position;
                                                                      MainActivity.cropBitmap = drawable.getBitmap();
                                                                      pictureCropImageView.setImageBitmap(MainActivity.cropBitmap);
                                                                  }
                                                              }
                                                              Log.i("pictureGallery.getChildCount()", String.valueOf(arrayList.size())+"--"+(position+1));
                                                              // The size includes the sentinel, so the images number
                                                              // size - 1. Paging runs only when the sentinel is tapped;
                                                              // once indexmax images are listed, any tap shows this toast.
                                                              if (arrayList.size() - 1 < indexmax){
                                                                  if (arrayList.size()==position + 1) {
                                                                      loadMore();
                                                                  }
                                                              } else {
                                                                  Toast.makeText(context, "No more image left to load", Toast.LENGTH_LONG).show();
                                                              }
                                                          } catch (Exception ex) {
                                                              MainActivity.cropBitmap=null;
                                                              ex.printStackTrace();
                                                          }

                                                      }
                                                  }

            );
        }
    }

    private void loadMore() {
        // The stored page size, where 0 means a default of 10.
        int number = preferences.getDownloadPairNumber();
        // The marker's index equals the number of URLs already listed, so image numbering
        // continues from startPoint + 1.
        int startPoint = (arrayList.size()-1);
        int endPoint=(startPoint)+(number==0?10:number);
        arrayList.remove(startPoint);
        Log.d("WallPaper", "doInBackground: " + startPoint+ "," + endPoint);
        // Example: 20 URLs plus the marker, a page size of 10 and an indexmax of 25 give
        // startPoint 20 and endPoint 30, capped to 25. This adds 21.jpg to 25.jpg and leaves 26
        // entries, so the next tap shows the no-more toast.
        if (endPoint > indexmax) {
            endPoint = indexmax;
        }
        for (int i = startPoint; i < endPoint; i++) {
            Log.d("WallPaper", "img: " + (i + 1));
            arrayList.add(MainActivity.ImageDownloadBaseUrl + (i + 1) + ".jpg");
        }
        arrayList.add("first");
        // This makes the gallery rebuild its cells from the enlarged list.
        adapter.notifyDataSetChanged();
    }
}

/*
 * Shows the videos saved in a DCIM subfolder as a two-column grid, newest first, and lets the user
 * open or delete them. onCreate sets up banner and interstitial ads unless the "isAdsDisabled"
 * preference is true, then starts GetFilesAsync, which scans the folder off the main thread and
 * passes the sorted list to GalleryImageRecyclerAdapter. A tap, or "open" in the long-press
 * options dialog, checks the file with checkforValidFiles before starting ShareActivity and
 * showing an interstitial. "Delete" goes through a confirm dialog that tries MediaStore removal
 * first, then plain file deletion, and drops the grid item on success.
 */
package com.torrolin.videoquotes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inhouse.adslibrary.Ads_init;
import com.fennotro.audioeditor.audioSelection.VideoFile;
import com.torrolin.videoquotes.adapter.GalleryImageRecyclerAdapter;
import com.torrolin.videoquotes.textureutils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryActivity extends AppCompatActivity {
    /**
     * Container for the banner: hidden when ads are disabled, when the device is offline or when
     * the banner fails to load, and shown once it loads.
     */
    private RelativeLayout mAdViewLayout;
    private AdView mAdView;
    /**
     * Created only when ads were enabled during onCreate, so every use below sits behind the same
     * preference check.
     */
    private InterstitialAd mInterstitialAd;
    private RecyclerView recycler_gallery;
    private TextView txt_no_video;
    /**
     * Full display width in pixels, used to size the options dialog to 65% of the screen.
     */
    private float availableScreenWidth;
    private float availableScreenHeight;
    private SharedPreferences appPreferences;
    /**
     * Placeholder inside the banner container, hidden by onAdLoaded once a banner arrives.
     */
    private TextView mAdViewLoadingTextview;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);

        appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Example: on a 1080-pixel-wide display, showOptionsDialog later makes the dialog
        // (int)(1080 * 0.65) = 702 pixels wide.
        availableScreenWidth = metrics.widthPixels;
        availableScreenHeight = metrics.heightPixels - ImageUtils.dpToPx(this, 200);

        mAdView = findViewById(R.id.adView);
        mAdViewLayout = findViewById(R.id.adView_layout);
        mAdViewLoadingTextview = findViewById(R.id.adView_loading_text);

        // With ads disabled, no ad object is created, mInterstitialAd included; the else branch
        // only hides the banner area.
        if (!appPreferences.getBoolean("isAdsDisabled", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Ties the container's visibility to the load outcome: a failure hides the whole area,
            // and a success swaps the loading text for the banner.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    mAdViewLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdViewLoadingTextview.setVisibility(View.GONE);
                    mAdViewLayout.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            mAdView.loadAd(adRequest);

            // Offline, the area is hidden at once instead of waiting for the load to fail; a later
            // onAdLoaded would still make it visible again.
            if (!Constants.isNetworkAvailable(this))
                mAdViewLayout.setVisibility(View.GONE);

            // The interstitial is loaded once here; the click handlers show it only if this load
            // has finished.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

            requestNewInterstitial();
        }else
        {
            mAdViewLayout.setVisibility(View.GONE);
        }

        txt_no_video = findViewById(R.id.txt_no_video);
        recycler_gallery = findViewById(R.id.recycler_gallery);
        // Fixed size tells RecyclerView that adapter changes, such as a removal after a delete, do
        // not change its own size.
        recycler_gallery.setHasFixedSize(true);
        recycler_gallery.setLayoutManager(new GridLayoutManager(this, 2));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Scanning starts last, after the grid and the empty-state view are looked up, because
        // onPostExecute writes to both.
        new GetFilesAsync().execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so the banner disappears once the preference has been set
        // elsewhere, for example by MySubscription after a purchase.
        if (appPreferences.getBoolean("isAdsDisabled", false)) {
            mAdViewLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the gallery off the main thread: onPreExecute blocks the screen with a progress dialog
     * that cannot be cancelled, doInBackground builds the list, and onPostExecute dismisses the
     * dialog and fills the grid.
     */
    public class GetFilesAsync extends AsyncTask<String, Void, List<Object>> {
        /**
         * Built with the activity as context when the task object is created, which happens on the
         * main thread in onCreate.
         */
        final ProgressDialog progressDialog = new ProgressDialog(GalleryActivity.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(ImageUtils.getSpannableString(GalleryActivity.this, Constants.getTextTypeface(GalleryActivity.this), R.string.plase_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // The folder is DCIM/<saved_video_loacation string>; if it does not exist, the empty
            // list is returned and the "no video" text is shown.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File file = new File(dir + "/" + getResources().getString(R.string.saved_video_loacation));
            if (file.exists()) {
                File[] list_files = file.listFiles();
                // listFiles returns null when the path is not a directory or cannot be read, which
                // also gives an empty gallery.
                if (list_files == null) {
                    return list;
                }
                // Keyed by last-modified time so that sorting the keys orders the videos by age; a
                // second file with the same timestamp replaces the first in the map.
                Map<Long, Object> mapping = new HashMap<>();
                for (File file_ : list_files) {
                    // Plain case-sensitive suffix check on the full path: "a.mp4" matches and
                    // "a.MP4" does not.
                    if (file_.getAbsolutePath().endsWith("mp4") || file_.getAbsolutePath().endsWith("m4v") || file_.getAbsolutePath().endsWith("mov")) {
                        VideoFile videoFile = new VideoFile();
                        videoFile.setPath(file_.getPath());
                        mapping.put(file_.lastModified(), videoFile);
                    }
                }
                // Keys are sorted in ascending order and read back from the end, giving newest
                // first: timestamps 100, 300, 200 sort to [100, 200, 300], and the list becomes
                // the videos for 300, 200, 100.
                List<Long> keyList = new ArrayList<>(mapping.keySet());
                Collections.sort(keyList);
                int count = keyList.size() - 1;
                while (count >= 0) {
                    list.add(mapping.get(keyList.get(count)));
                    count = count - 1;
                }
                return list;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Object> list) {
            // Dismissed before the try block, so the dialog goes away even if building the adapter
            // throws.
            progressDialog.dismiss();
            if (list != null) {
                try {
                    // For a non-empty list, the empty-state text is hidden and the grid shown; for
                    // an empty one, only the empty-state text is made visible.
                    if (list.size() > 0) {
                        txt_no_video.setVisibility(View.GONE);
                        recycler_gallery.setVisibility(View.VISIBLE);
                        GalleryImageRecyclerAdapter adapter = new GalleryImageRecyclerAdapter(GalleryActivity.this, list);
                        adapter.setListner(new GalleryImageRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, Uri fileUri) {
                                if (fileUri != null) {
                                    if (checkforValidFiles(fileUri.getPath())) {
                                        Intent intent1 = new Intent(GalleryActivity.this, ShareActivity.class);
                                        intent1.putExtra("uri", fileUri.getPath());
                                        intent1.putExtra("fromEditor", false);
                                        startActivity(intent1);
                                        // Ad order: the preloaded interstitial if it is ready,
                                        // else the Ads_init interstitial if loaded; otherwise an
                                        // Ads_init load is started and nothing is shown this time.
                                        if (!appPreferences.getBoolean("isAdsDisabled", false)) {
                                            if (mInterstitialAd.isLoaded()) {
                                                mInterstitialAd.show();
                                            } else {
                                                String devName = getResources().getString(R.string.dev_name);
                                                if (Ads_init.isLoaded())
                                                    Ads_init.showInterstitialAd(getApplicationContext(), getPackageName(), devName);
                                                else {
                                                    Ads_init ad = new Ads_init(getApplicationContext(), getPackageName(), devName) ;
                                                    ad.loadInterstitialAds();
                                                }
                                            }

                                        }
                                    } else {
                                        Toast.makeText(GalleryActivity.this, getResources().getString(R.string.unsupported_file), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onItemLongClick(int position, Uri fileUri) {
                                // The position is passed along so that a delete confirmed later
                                // removes the matching grid item.
                                showOptionsDialog(fileUri, position);
                            }
                        });
                        recycler_gallery.setAdapter(adapter);

                    } else
                        txt_no_video.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // Exceptions are only printed, and the screen keeps whatever visibility state
                    // it had reached.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Treats a file as playable only when MediaMetadataRetriever reports METADATA_KEY_HAS_VIDEO as
     * "yes"; a missing key, an unreadable path, or any Exception or Error from setDataSource gives
     * false.
     */
    private boolean checkforValidFiles(String path) {
        String isValid = "";
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            isValid = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            Log.i("isValid", "" + isValid);
            if (isValid != null) {
                Log.i("isValid1", "" + isValid);
                return isValid.equals("yes");
            }
        } catch (Exception | Error ex) {
            Log.i("isValid", "Excwption : " + ex.getMessage());
            return false;
        } finally {
            try {
                // Runs on every path, including the early returns; release declares IOException,
                // which is only printed.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds a dialog with no title and three entries: "open" runs the same validation and ad flow
     * as a tap, "delete" hands off to the confirm dialog, and "cancel" just closes it.
     */
    private void showOptionsDialog(final Uri fileUri, final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);

        TextView tv = dialog.findViewById(R.id.open);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry dismisses the options dialog first, so it does not stay on screen
                // under the next activity or dialog.
                dialog.dismiss();

                if (checkforValidFiles(fileUri.getPath())) {
                    Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                    intent.putExtra("uri", fileUri.getPath());
                    intent.putExtra("fromEditor", false);
                    startActivity(intent);
                    if (!appPreferences.getBoolean("isAdsDisabled", false)) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            String devName = getResources().getString(R.string.dev_name);
                            if (Ads_init.isLoaded())
                                Ads_init.showInterstitialAd(getApplicationContext(), getPackageName(), devName);
                            else
                            {
                                Ads_init ad = new Ads_init(getApplicationContext(), getPackageName(), devName);
                                ad.loadInterstitialAds();
                            }
                        }
                    }
                } else {
                    Toast.makeText(GalleryActivity.this, getResources().getString(R.string.unsupported_file), Toast.LENGTH_SHORT).show();
                }

            }
        });

        TextView tv1 = dialog.findViewById(R.id.delete);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                showDeleteConfirmDialog(fileUri, position);
            }
        });

        TextView tv2 = dialog.findViewById(R.id.cancel);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Width is 65% of the screen width captured in onCreate; height wraps the content.
        int tempWindowWith = (int) (availableScreenWidth * .65f);
        dialog.getWindow().setLayout(tempWindowWith, WindowManager.LayoutParams.WRAP_CONTENT);
        // Dim amount and animation are written to the window attributes before show().
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }
    //region Show delete confirm dialog
    private void showDeleteConfirmDialog(final Uri fileUri, final int position) {
        // Reuses the exit-alert layout, overwriting its header, message and both button labels
        // with delete text; cancelable, so back or an outside tap just closes it.
        final Dialog dialog = new Dialog(GalleryActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        TextView descText;
        Resources res = getResources();

        TextView heaterText = dialog.findViewById(R.id.header_text);
        heaterText.setText(res.getString(R.string.delete));
        descText = dialog.findViewById(R.id.msg);
        descText.setText(res.getString(R.string.delete_confirm));
        descText = dialog.findViewById(R.id.yes);
        descText.setText(res.getString(R.string.delete));
        descText = dialog.findViewById(R.id.no);
        descText.setText(res.getString(R.string.cancel));

        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Tries the MediaStore row first and falls back to deleteFile on the path. Only a
                // success removes the item at the position captured at long press, and removing
                // the last one brings back the "no video" text.
                if (deleteByContentProvider(fileUri, false)) {
                    ((GalleryImageRecyclerAdapter) recycler_gallery.getAdapter()).removeItem(position);
                    if (((GalleryImageRecyclerAdapter) recycler_gallery.getAdapter()).getItemCount() == 0)
                        txt_no_video.setVisibility(View.VISIBLE);
                } else if (deleteFile(fileUri)) {
                    ((GalleryImageRecyclerAdapter) recycler_gallery.getAdapter()).removeItem(position);
                    if (((GalleryImageRecyclerAdapter) recycler_gallery.getAdapter()).getItemCount() == 0)
                        txt_no_video.setVisibility(View.VISIBLE);
                }

            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }
    //endregion

    //----------------------------------------
    //region remove file from memory
    private boolean deleteFile(Uri uri) {
        // Each step runs only if the file still exists: delete the path as given, then its
        // canonical path, then Context.deleteFile on the bare name, which targets the app's
        // private files directory. The result returned is that of the last attempt made.
        boolean deletedSuccessfully = false;
        try {
            File file = new File(uri.getPath());
            deletedSuccessfully = file.delete();
            if (file.exists()) {
                try {
                    deletedSuccessfully = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    deletedSuccessfully = getApplicationContext().deleteFile(file.getName());
                }
            }
            // The scanner broadcast for this file lets MediaStore catch up with the change, and it
            // is sent whether or not the deletion succeeded.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception ex) {

            // The toast replaces any result; what was already in deletedSuccessfully is returned,
            // false unless an earlier attempt succeeded.
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        return deletedSuccessfully;
    }

    /**
     * Looks up the video table, or the image table when isImage is true, for the row whose DATA
     * column equals the file's absolute path and deletes it by _ID. Returns true only when at
     * least one row is deleted, and false for a null path or no matching row.
     */
    public boolean deleteByContentProvider(Uri fileUri, boolean isImage) {
        if (fileUri.getPath() != null) {
            File file = new File(fileUri.getPath());
            Uri targetUri;
            if (isImage)
                targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            else
                targetUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            // The Audio.Media column constants are the shared MediaStore column names, so they
            // work against the video and image tables too.
            String selection = MediaStore.Audio.Media.DATA + " = ?";
            String[] selectionArgs = new String[]{file.getAbsolutePath()};
            ContentResolver contentResolver = getContentResolver();
            Cursor c = contentResolver.query(targetUri, new String[]{MediaStore.Audio.Media._ID}, selection, selectionArgs, null);
            // Only the first matching row is deleted, and the cursor is closed in both branches.
            if (c != null && c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                Uri deleteUri = ContentUris.withAppendedId(targetUri, id);
                int deleted = contentResolver.delete(deleteUri, null, null);
                c.close();
                return deleted > 0;
            } else {
                if (c != null)
                    c.close();
            }
        }
        return false;
    }
    //endregion


    private void requestNewInterstitial() {
        // Needs mInterstitialAd to exist, so it is called only from the ads-enabled branch of
        // onCreate.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}

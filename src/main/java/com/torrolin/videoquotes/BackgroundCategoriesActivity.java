/*
 * Shows background categories fetched from a web service in a staggered grid and returns a chosen
 * image to the caller: a server image picked on the next screen, a gallery image or a camera
 * photo. onCreate sets up the grid and starts the request, whose response fills two parallel lists
 * of names and thumbnails that back the adapter; a tap opens BackgroundsActivity for that
 * category. onActivityResult turns each successful outcome into a result carrying "ImagePath" and
 * an "isFileOnServer" flag, then finishes. The camera path relies on imageFile, set before the
 * camera starts and kept across recreation through the saved state.
 */
package com.torrolin.videoquotes;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torrolin.videoquotes.adapter.RecyclerViewAdaptor;
import com.torrolin.videoquotes.textureutils.ImageUtils;
import com.torrolin.videoquotes.utilities.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundCategoriesActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    RecyclerViewAdaptor recyclerViewAdaptor;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Parallel lists: index i of each holds the name and thumbnail of the same category, in the
     * order the server sent them.
     */
    ArrayList<String> displayCategoryNames = new ArrayList<>();
    ArrayList<String> categoryThumbs = new ArrayList<>();
    String packageName;
    /**
     * Set while a category request is in flight and cleared by both the success and the error
     * callback.
     */
    private boolean isRequesting = false;
    int spanCount = 2;
    /**
     * Hold the last per-event scroll deltas reported by the listener, not absolute offsets; they
     * are passed to scrollTo after a configuration change.
     */
    int dx = 0;
    int dy = 0;
    /**
     * Target file for the camera capture; it must still be set when onActivityResult runs, which
     * builds the result path from it.
     */
    File imageFile;
    /**
     * Request code that marks results coming back from BackgroundsActivity.
     */
    int REQUEST_CODE = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_background_categories);

        getSupportActionBar().hide();

        // Sent to the service as the PackageName query parameter and forwarded to
        // BackgroundsActivity with each category tap.
        packageName = "com.torrolin.videoquotes";

        // The camera app may outlive this activity; the file it writes to comes back with the state.
        if (savedInstanceState != null) {
            imageFile = (File) savedInstanceState.getSerializable("imageFile");
        }

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Both orientations end with two columns, since landscape sets the same value as the
        // default.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 2;
        }

        initRecyclerView();

        if(!isRequesting) {
            requestCategories(packageName);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                BackgroundCategoriesActivity.this.dx = dx;
                BackgroundCategoriesActivity.this.dy = dy;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Empties both lists so a following request starts from nothing, then installs a fresh
     * vertical staggered layout manager with spanCount columns and 2 dp of padding on every side.
     */
    public void initRecyclerView(){

        displayCategoryNames.clear();
        categoryThumbs.clear();

        staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        int padding = Util.dpToPx(BackgroundCategoriesActivity.this, 2);
        recyclerView.setPadding(padding, padding, padding, padding);
    }

    public void requestCategories(final String packageName){

        isRequesting = true;

        // A new request queue is created on each call; Volley delivers both callbacks on the main
        // thread, which is why they can update views directly.
        RequestQueue requestQueue = Volley.newRequestQueue(BackgroundCategoriesActivity.this);

        String URL = "http://backgrounds.example/SEGAds/webservices/BackgroundSystem/GetCategories.php?PackageName=" + packageName;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            jsonObject.optInt("row_count");

                            // An empty data array sets no adapter, so the grid stays blank while
                            // the status text is cleared below. A response without a data array
                            // leaves jsonArray null, so the length call throws and the catch
                            // reports NullPointerException.
                            if(jsonArray.length()>0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject subJsonObject = jsonArray.getJSONObject(i);

                                    displayCategoryNames.add(subJsonObject.optString("DisplayCategoryName"));
                                    categoryThumbs.add(subJsonObject.optString("CategoryThumb"));

                                }

                                // The adapter is given the same list objects, so it shows exactly
                                // what was appended above.
                                recyclerViewAdaptor = new RecyclerViewAdaptor(BackgroundCategoriesActivity.this.getApplicationContext(),displayCategoryNames,categoryThumbs);

                                recyclerViewAdaptor.setSpanCount(spanCount);
                                recyclerView.setAdapter(recyclerViewAdaptor);

                                // Each tap launches BackgroundsActivity for a result, with the
                                // category's display name and the package name as extras.
                                recyclerViewAdaptor.setListner(new RecyclerViewAdaptor.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int selectedPosition, String categoryName) {

                                        Intent intent = new Intent(BackgroundCategoriesActivity.this, BackgroundsActivity.class);
                                        intent.putExtra("DisplayCategoryName",categoryName);
                                        intent.putExtra("packageName",packageName);

                                        BackgroundCategoriesActivity.this.startActivityForResult(intent, REQUEST_CODE);
                                    }
                                });

                            }
                            ((TextView)findViewById(R.id.textView)).setText(" ");

                        }catch (Exception e){
                            // Any failure in parsing shows a three-line message: the background
                            // error text, the error label followed by the exception's simple class
                            // name, and a retry hint. For a malformed body, for instance, the
                            // middle line ends in " : JSONException.".
                            e.printStackTrace();

                            ((TextView) findViewById(R.id.textView)).setText(
                                    BackgroundCategoriesActivity.this.getResources().getString(R.string.bgs_error)
                                    +"\n"+
                                    BackgroundCategoriesActivity.this.getResources().getString(R.string.error)
                                    + " : "
                                    + e.getClass().getSimpleName() + "."

                                    +"\n"
                                    + BackgroundCategoriesActivity.this.getResources().getString(R.string.bgs_tryagain));
                        }

                        // Runs after success and after a caught failure alike, so the progress bar
                        // hides and the request flag resets either way.
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        isRequesting = false;
                    }
                }, new Response.ErrorListener() {
            // Network and HTTP failures build the same three-line message as a parse failure,
            // naming the VolleyError subclass instead.
            @Override
            public void onErrorResponse(VolleyError error) {
                ((TextView) findViewById(R.id.textView)).setText(

                        BackgroundCategoriesActivity.this.getResources().getString(R.string.bgs_error)
                        +"\n"+
                        BackgroundCategoriesActivity.this.getResources().getString(R.string.error)
                        + " : "
                        + error.getClass().getSimpleName() + "."
                        +"\n"
                        + BackgroundCategoriesActivity.this.getResources().getString(R.string.bgs_tryagain));

                findViewById(R.id.progressBar).setVisibility(View.GONE);
                isRequesting = false;
            }
        });

        requestQueue.add(stringRequest);
        // The progress bar is shown only after the request is queued; both callbacks hide it
        // again.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the pending camera target is stored directly; a null value is
        // stored too and reads back as null.
        outState.putSerializable("imageFile", imageFile);
    }

    /**
     * Runs only for configuration changes the activity handles itself, so the loaded lists are
     * reused: the layout manager takes the current span count and recomputes spans, a new adapter
     * is built over the same lists and the tap handler is attached again, with no new request.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if(staggeredGridLayoutManager!=null) {
            staggeredGridLayoutManager.setSpanCount(spanCount);
            staggeredGridLayoutManager.invalidateSpanAssignments();
        }

        recyclerViewAdaptor = new RecyclerViewAdaptor(BackgroundCategoriesActivity.this.getApplicationContext(), displayCategoryNames, categoryThumbs);

        recyclerViewAdaptor.setSpanCount(spanCount);
        recyclerView.setAdapter(recyclerViewAdaptor);

        recyclerViewAdaptor.setListner(new RecyclerViewAdaptor.OnItemClickListener() {
            @Override
            public void onItemClick(int selectedPosition,String categoryName) {
                Intent intent = new Intent(BackgroundCategoriesActivity.this, BackgroundsActivity.class);
                intent.putExtra("DisplayCategoryName",categoryName);
                intent.putExtra("packageName",packageName);
                BackgroundCategoriesActivity.this.startActivityForResult(intent, REQUEST_CODE);
            }
        });
        recyclerView.scrollTo(dx,dy);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results return without setting a result.
        if (resultCode == RESULT_OK) {
            // A pick from BackgroundsActivity is passed on as "ImagePath" with isFileOnServer
            // true; a null data intent is skipped here.
            if (requestCode == REQUEST_CODE && data != null) {
                String selectedImage = data.getStringExtra("ImagePath");
                Intent intent = new Intent();
                intent.putExtra("ImagePath", selectedImage);
                intent.putExtra("isFileOnServer", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            // image picked from the gallery
            if (requestCode == Constants.SELECT_PICTURE_FROM_GALLERY) {

                // The returned content URI is resolved to a file path; a null URI or an unresolved
                // path shows the error dialog and keeps this screen open.
                Uri uri = data.getData();

                if (uri != null) {
                    String filePath = ImageUtils.getRealPathFromURI(uri, this);

                    if (filePath != null) {
                        Intent intent = new Intent();
                        intent.putExtra("ImagePath", filePath);
                        intent.putExtra("isFileOnServer", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        errorDialog();
                    }
                } else {
                    errorDialog();
                }
            }

            // image taken with the camera
            if (requestCode == Constants.SELECT_PICTURE_FROM_CAMERA) {

                // The photo path comes from imageFile, the file given to the camera as
                // EXTRA_OUTPUT, rather than from the returned intent.
                Uri uri = Uri.fromFile(imageFile);

                if (uri != null) {
                    String filePath = ImageUtils.getRealPathFromURI(uri, this);

                    if (filePath != null) {
                        Intent intent = new Intent();
                        intent.putExtra("ImagePath", filePath);
                        intent.putExtra("isFileOnServer", false);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        errorDialog();
                    }

                } else {
                    errorDialog();
                }
            }
        }
    }

    /**
     * Reuses the save-success dialog layout with an error header and the image error message; the
     * OK button or the back key dismisses it.
     */
    private void errorDialog() {
        final Dialog dialog_imgAdd = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog_imgAdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_imgAdd.setCancelable(true);
        dialog_imgAdd.setContentView(R.layout.save_success_dialog);

        final TextView txt_header = dialog_imgAdd.findViewById(R.id.header_text);
        txt_header.setText(getResources().getString(R.string.error));

        TextView txt_footer_img_path = dialog_imgAdd.findViewById(R.id.txt_free);
        txt_footer_img_path.setText(getResources().getString(R.string.error_msg_img));

        Button btn_ok = dialog_imgAdd.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_imgAdd.dismiss();
            }
        });

        dialog_imgAdd.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.gal_layout:
                // ACTION_PICK limited to image types, wrapped in a chooser so the user picks the
                // app; the result returns under SELECT_PICTURE_FROM_GALLERY.
                Intent chooseFromGalleryIntent = new Intent();
                chooseFromGalleryIntent.setType("image/*");
                chooseFromGalleryIntent.setAction(Intent.ACTION_PICK);

                startActivityForResult(Intent.createChooser(chooseFromGalleryIntent, getString(R.string.select_picture)),
                        Constants.SELECT_PICTURE_FROM_GALLERY);
                break;
            case R.id.cam_layout:
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File imageDir = Constants.getTempDirectoryLocation(this);
                // If the temporary directory is missing and cannot be created, only a debug log is
                // written and the camera is not started.
                if (!imageDir.exists() && !imageDir.mkdirs()) {
                    Log.d("", "Can't create directory to save image.");
                }
                else {
                    // The name always comes out as "temp1.jpg", so each capture overwrites the
                    // previous one in that directory.
                    imageFile = new File(imageDir, "temp" + 1 + ".jpg");

                    if (imageFile != null) {

                        // The authority is the app package plus ".provider";
                        // FileProvider.getUriForFile throws IllegalArgumentException unless a
                        // provider with that authority covers the file's directory.
                        String authority = getApplicationContext().getPackageName() + ".provider";
                        Uri imageUri = FileProvider.getUriForFile(this.getApplicationContext(), authority, imageFile);
                        // Read and write access is granted explicitly to every activity that can
                        // handle the capture intent, alongside the grant flags set on the intent;
                        // inside the loop, packageName is the handling app's package and shadows
                        // the field.
                        List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {

                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivityForResult(captureIntent, Constants.SELECT_PICTURE_FROM_CAMERA);
                    }
                }
                break;
        }
    }
}

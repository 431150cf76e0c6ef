/*
 * Fetches the background images of one category from a web service and shows them in a two-column
 * staggered grid, returning the tapped image's URL to the activity that started it. onCreate sets
 * up the header, the back button and the grid, then calls requestBackgrounds with the package and
 * category names from the starting intent. The Volley reply is parsed into the parallel lists
 * imageUrls and imageSizes before the adapter is built from them. The progress bar is shown when
 * the request is queued and hidden on both the success and the failure path. A failure writes a
 * message naming the exception or error class into the textView.
 */
package com.torrolin.videoquotes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torrolin.videoquotes.adapter.ImageAdaptor;
import com.torrolin.videoquotes.utilities.Size;
import com.torrolin.videoquotes.utilities.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the backgrounds of one server category ("DisplayCategoryName") in a grid. A tap returns
 * the image's URL under "ImagePath" with RESULT_OK.
 */
public class BackgroundsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageAdaptor imageAdaptor;
    /**
     * Parallel to imageSizes: index i of both lists describes the same image. They are only
     * appended to, so a second requestBackgrounds call would add its items after the first call's
     * items.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<Size> imageSizes = new ArrayList<>();
    /**
     * The same value goes to the layout manager and to the adapter, so both work with the same
     * column count.
     */
    int spanCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_backgrounds);

        getSupportActionBar().hide();

        String categoryName = getIntent().getStringExtra("DisplayCategoryName");
        String packageName = getIntent().getStringExtra("packageName");

        ((TextView) findViewById(R.id.header_text)).setText(categoryName);
        // Back runs the normal back path, which finishes without setResult, so the caller gets
        // RESULT_CANCELED and no ImagePath.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        // 2dp of padding on every side of the grid.
        int padding = Util.dpToPx(this, 2);
        recyclerView.setPadding(padding, padding, padding, padding);

        requestBackgrounds(packageName, categoryName);
    }

    public void requestBackgrounds(String packageName, String categoryName) {

        // Each call builds its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // Only the category is percent-encoded, so a name with spaces, such as "Love Quotes", is
        // sent as "Love%20Quotes"; the package name goes in as it is.
        String URL = "http://backgrounds.example/SEGAds/webservices/BackgroundSystem/GetBackgrounds.php?PackageName=" + packageName
                + "&CategoryName=" + Uri.encode(categoryName);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be an object whose "data" array holds items with
                            // "ImagePath" and optional "Width" and "Height". A missing "data" or
                            // "ImagePath" throws into the catch. A missing size becomes 0 through
                            // optInt.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                imageUrls.add(item.getString("ImagePath"));
                                imageSizes.add(new Size(item.optInt("Width"), item.optInt("Height")));
                            }

                            // The adapter is built only after the whole array has been parsed, so
                            // a parse error partway through leaves the grid without an adapter.
                            imageAdaptor = new ImageAdaptor(BackgroundsActivity.this);
                            imageAdaptor.setData(imageUrls, imageSizes, spanCount);
                            imageAdaptor.setListner(new ImageAdaptor.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, String url) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ImagePath", url);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            recyclerView.setAdapter(imageAdaptor);
                            ((TextView) findViewById(R.id.textView)).setText(" ");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed reply shows, for example, "JSONException" as the cause.
                            showError(e.getClass().getSimpleName());
                        }
                        // Placed after the try/catch, so the bar is hidden whether parsing worked
                        // or failed.
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the Volley error's class name, such as NoConnectionError
                // or TimeoutError.
                showError(error.getClass().getSimpleName());
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
        });

        requestQueue.add(stringRequest);
        // Volley delivers its callbacks later on the main thread, so this runs before either
        // listener can hide the bar again.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    /**
     * Builds the message from three string resources, with the cause between the second and the
     * third.
     */
    private void showError(String cause) {
        ((TextView) findViewById(R.id.textView)).setText(getString(R.string.bgs_error) + "\n"
                + getString(R.string.error) + " : " + cause + ".\n" + getString(R.string.bgs_tryagain));
    }
}

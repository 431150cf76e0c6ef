/*
 * Lets the user pick an aspect ratio from a horizontal list and previews it by resizing a tile
 * inside the main layout, then returns the choice to the caller. The starting ratio and icon
 * arrive as intent extras. List clicks rewrite ratioX, ratioY and ratioIcon, and the Done button
 * sends those three fields back with RESULT_OK. Sizing waits for layout: two posted runnables read
 * measured view sizes, one building the list and one storing the main layout size that
 * updateRatioAndUI uses to scale the tile.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videoquotes.adapter.RatioOptionRecyclerAdapter;
import com.torrolin.videoquotes.textureutils.ImageUtils;

public class SelectRatioActivity extends AppCompatActivity {

    private Context context;
    private RelativeLayout main_layout;
    private RecyclerView recycler_ratio_option;
    private ImageView img_tile;
    private TextView text_ratio;

    /**
     * These starting values are replaced in onCreate by the intent extras, which default to 1:1
     * when absent.
     */
    private int ratioX = 9;
    private int ratioY = 16;
    private String ratioIcon = "ic_insta";

    /**
     * Measured size of main_layout in pixels, zero until the main_layout runnable stores it; both
     * getSizeUsingRatio calls scale the tile within these bounds.
     */
    private int mainLayoutWidth, mainLayoutHeight;

    private SharedPreferences appPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_ratio);
        getSupportActionBar().hide();

        context =this;
        appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        ratioX = getIntent().getIntExtra("ratioX", 1);
        ratioY = getIntent().getIntExtra("ratioY", 1);
        // Null when the caller sends no icon extra; it is handed unchanged to the adapter's
        // selection and back in the result.
        ratioIcon = getIntent().getStringExtra("ratioIcon");

        main_layout =(RelativeLayout) findViewById(R.id.main_layout);
        img_tile =(ImageView) findViewById(R.id.img_tile);
        text_ratio =(TextView) findViewById(R.id.text_ratio);

        recycler_ratio_option =(RecyclerView) findViewById(R.id.recycler_ratio_option);
        recycler_ratio_option.setHasFixedSize(true);
        recycler_ratio_option.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Runs after layout so the list has a real height to derive item sizes from.
        recycler_ratio_option.post(new Runnable() {
            @Override
            public void run() {
                Log.w("ratiolog", recycler_ratio_option.getWidth()+" and "+recycler_ratio_option.getHeight());
                // Item tiles are the list height less 2 dp and half as wide: a 124 px tall list
                // where 2 dp is 4 px gives tiles 120 px high and 60 px wide.
                final int heightset = (int) (recycler_ratio_option.getHeight() - ImageUtils.dpToPx(SelectRatioActivity.this, 2));
                final int widthset = heightset/2;
                final RatioOptionRecyclerAdapter ratioOptionRecyclerAdapter = new RatioOptionRecyclerAdapter(SelectRatioActivity.this, Constants.ratioDataArray, Constants.ratioImageArray, widthset, heightset);
                recycler_ratio_option.setAdapter(ratioOptionRecyclerAdapter);
                ratioOptionRecyclerAdapter.setListner(new RatioOptionRecyclerAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position, String ratio, String icon) {
                        // Marks the tapped item, parses its "W:H" string into ratioX and ratioY,
                        // and resizes the preview; the icon is stored last so Done returns it with
                        // the new ratio.
                        ratioOptionRecyclerAdapter.setSelected(ratio, icon);
                        updateRatioAndUI(ratio);
                        ratioIcon = icon;
                    }

                });
                // Highlights the incoming ratio, built in the same "W:H" form that item clicks
                // report, and applies it to the label and tile.
                ratioOptionRecyclerAdapter.setSelected(ratioX+":"+ratioY, ratioIcon);
                updateRatioAndUI(ratioX+":"+ratioY);
            }
        });



        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("ratioX", ratioX);
                intent.putExtra("ratioY", ratioY);
                intent.putExtra("ratioIcon", ratioIcon);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Finishing without setResult leaves the default RESULT_CANCELED and no extras for the
        // caller.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Once main_layout is measured, this records its size for later updateRatioAndUI calls and
        // scales the tile to whatever ratio is current at that moment, so the preview is right
        // even if the list applied the ratio first.
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                //get ratio wise size
                mainLayoutWidth =main_layout.getWidth();
                mainLayoutHeight =main_layout.getHeight();
                // Index 0 is used as the tile width and index 1 as its height.
                int[] actualSize = ImageUtils.getSizeUsingRatio(ratioX, ratioY, mainLayoutWidth, mainLayoutHeight);

                img_tile.getLayoutParams().width = actualSize[0];
                img_tile.getLayoutParams().height = actualSize[1];

                img_tile.requestLayout();
                img_tile.postInvalidate();
            }
        });
    }

    /**
     * Expects "W:H" with integer parts; for example "4:5" sets ratioX to 4 and ratioY to 5 and
     * shows "4 x 5". A string without ':' or with a non-numeric part throws.
     */
    private void updateRatioAndUI(String ratio){
        String[] ratioArray = ratio.split(":");
        ratioX = Integer.parseInt(ratioArray[0]);
        ratioY = Integer.parseInt(ratioArray[1]);

        text_ratio.setText(ratioX+" x "+ratioY);

        int[] actualSize = ImageUtils.getSizeUsingRatio(ratioX, ratioY, mainLayoutWidth, mainLayoutHeight);

        img_tile.getLayoutParams().width = actualSize[0];
        img_tile.getLayoutParams().height = actualSize[1];

        img_tile.requestLayout();
        img_tile.postInvalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

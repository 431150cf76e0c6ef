/*
 * Runs the quote-video editor: it fits a GLTextureView preview to the video's aspect ratio inside
 * the screen area left by the header and footer, plays a looping soundtrack in step with the
 * rendered animation, and lets the user change template, font, color option, background opacity,
 * pause time, text, background image and audio. Template, font, color, pause-time, text and
 * background changes store the new value in fields (some also in shared preferences) and call
 * initTextureView, which swaps in a fresh preview; onTextureAvailable then starts its renderer
 * with whatever the fields hold at that moment. Sub-screens are opened with
 * startActivityForResult, and onActivityResult routes their results by request code.
 * SaveVideoAsync encodes the final video with the same fields and opens the share screen.
 * DownloadFile fetches a chosen background, and loadingWatermarkAsync builds the flipping
 * watermark off the UI thread.
 */
package com.torrolin.videoquotes;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inhouse.adslibrary.Ads_init;
import com.fennotro.audioeditor.rangeBar.interfaces.OnSeekbarChangeListener;
import com.fennotro.audioeditor.rangeBar.interfaces.OnSeekbarFinalValueListener;
import com.fennotro.audioeditor.rangeBar.widgets.CrystalSeekbar;
import com.torrolin.videoquotes.adapter.ColorOptionRecyclerAdapter;
import com.torrolin.videoquotes.adapter.FontOptionRecyclerAdapter;
import com.torrolin.videoquotes.adapter.TemplateRecyclerAdapter;
import com.torrolin.videoquotes.db.DatabaseHandler;
import com.torrolin.videoquotes.model.ColorOptionInfo;
import com.torrolin.videoquotes.model.TemplateInfo;
import com.torrolin.videoquotes.model.VideoInfo;
import com.torrolin.videoquotes.recording.CustomVideoRecorder;
import com.torrolin.videoquotes.textureutils.ImageUtils;
import com.torrolin.videoquotes.view.AutoResizeTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, GLTextureView.TextureAnimationListener {

    static {
        // Runs once when the class is initialized, so the native library is loaded before onCreate
        // of any instance runs.
        System.loadLibrary("native-lib2");
    }

    private SharedPreferences appPreferences;
    private TextView btn_style, btn_color, btn_fonts, process_txt;
    private RecyclerView recycler_template, recycler_color_option, recycler_font_option;
    private View divider1, divider2;
    private RelativeLayout color_option_layout, color_option_recycler_layout, watermark_rel;

    private Context context;
    private GLTextureView textureView;
    private ProgressBar progressBar;
    private ImageButton button_mute, button_replay, button_save;
    /**
     * templateId is overwritten from preferences on every initTextureView call. colorOptionId 0 is
     * what the renderer and the recorder receive until the user picks a color option.
     */
    private int templateId = 1, colorOptionId = 0;
    private VideoInfo videoInfo;
    private String templateText = "";
    private String fontName = "Mexcellent3D_0.ttf";
    /**
     * Preview size in pixels, made even in initTextureView. The same values become the saved
     * video's size, the crop target passed to CropActivity and the watermark placement area.
     */
    private float designerWidth, designerHeight;
    /**
     * Background opacity as a fraction from 0 to 1, derived as seekbar percent / 100. The 0.75
     * start matches the opacity seekbar's start value of 75.
     */
    private float mBackgroundOpacity = 0.75f;
    /**
     * The area the preview may fill: full display width, and 65% of the height left after the
     * header, the footer and a small gap.
     */
    private float availableScreenWidth, availableScreenHeight;
    /**
     * Becomes true on the first user drag of the opacity bar. After that, picking a color option
     * stops moving the bar to 50.
     */
    private boolean isOpacityChangedByUser = false;
    private CrystalSeekbar opacity_seekbar,time_seekbar;


    /**
     * Name of a raw audio resource, resolved to an id with Constants.getResourceId. onCreate
     * replaces this default with a random entry, and it is the active track whenever mp3Path is
     * null.
     */
    private String audioResId = "optimistic_acoustic";
    /**
     * Non-null when the picked audio is a path or URI rather than a raw resource. The audio picker
     * result sets or clears it, and the save task passes it to the recorder.
     */
    private String mp3Path = null;
    private CustomProgressDialog progressDialog = null;
    private MediaPlayer mediaPlayer;
    private boolean isMediaPlayerMuted = false;
    /**
     * Set by onTextureDestroyed and cleared once a surface is available again. The audio-pick
     * result reads it to decide whether to call resetAnimation.
     */
    private boolean isTextureSurfaceDestroyed = false;
    private LinearLayout color_option_button_layout;
    private InterstitialAd mInterstitialAd;
    /**
     * Passed unchanged to both the preview renderer and the video recorder, so preview and saved
     * video use the same animation type.
     */
    private int mAnimationType = 2;
    private RelativeLayout main_rel;
    private RelativeLayout button_change_audio_layout;
    private RelativeLayout button_change_image_layout;

    /**
     * Equals 9 minus the time seekbar value. The default of 3 matches that bar's start value of 6
     * (9 - 6 = 3).
     */
    private float mPauseTimeFactor = 3;
    private Dialog videoProcessdialog;

    private String filePath;

    private Animation right_in;
    /**
     * Also sent to the recorder, so clearing it removes the watermark from saved videos as well as
     * from the preview.
     */
    private boolean showWatermark = true;

    private String backgroundImagePath = null;


    private ImageView watermark_image;
    private AutoResizeTextView watermark_text;
    /**
     * Which face of the watermark flip is showing: false means the image is in front, true means
     * the text is.
     */
    private boolean mIsBackVisible = false;


    private AnimatorSet mSetRightOut;
    private AnimatorSet mSetLeftIn;

    private static final int SEND_EMAIL_INTENT = 478;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is measured without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        context = MainActivity.this;
        appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The same isAdsDisabled preference decides whether the interstitial below is created and
        // whether one is shown after a save.
        showWatermark = !appPreferences.getBoolean("isAdsDisabled", false);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        availableScreenWidth = displaymetrics.widthPixels;
        // Height left for the preview, for example on a 1080x2000 display with a 150 px header, a
        // 200 px footer and dpToPx returning 12: 2000 - 150 - 200 - 12 = 1638.
        availableScreenHeight = displaymetrics.heightPixels - getResources().getDimension(R.dimen.activity_header_height) - getResources().getDimension(R.dimen.activity_footer_height) - ImageUtils.dpToPx(this, 4);
        // Only 65% of that height is used, so 1638 becomes about 1064.7 and the controls below
        // keep their room.
        availableScreenHeight *= 0.65f;


        // OpenGL ES 2.0 is required; emulators are accepted regardless of the reported version
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0. The
        // emulator fingerprint and model checks only count from API 15.
        boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("AndroidSDKbuiltforx86")));

        // One dialog is reused for every renderer start. onTextureAvailable shows it,
        // onRendereProgressUpdate fills in the percentage, and it is dismissed when the animation
        // starts or the surface is destroyed.
        progressDialog = new CustomProgressDialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(true);
        progressDialog.setContentView(R.layout.dialog_progress);
        // When the check fails, no views are looked up: a toast is shown and the activity
        // finishes.
        if (supportsEs2) {
            if (!appPreferences.getBoolean("isAdsDisabled", false)) {
                // The interstitial object exists only when ads are enabled, so every later use
                // first checks the same preference.
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
                requestNewInterstitial();
            }
            opacity_seekbar = findViewById(R.id.opacity_seekbar);
            time_seekbar = findViewById(R.id.time_seekbar);
            textureView = findViewById(R.id.textureView);
            button_mute = findViewById(R.id.btn_mute);
            button_replay = findViewById(R.id.button_replay);
            button_save = findViewById(R.id.btn_save);
            main_rel = (RelativeLayout) findViewById(R.id.main_rel);
            color_option_layout = (RelativeLayout) findViewById(R.id.color_option_layout);
            color_option_recycler_layout = (RelativeLayout) findViewById(R.id.color_option_recycler_layout);
            button_change_audio_layout = (RelativeLayout) findViewById(R.id.button_change_audio_layout);
            button_change_image_layout = (RelativeLayout) findViewById(R.id.button_change_image_layout);
            color_option_button_layout = (LinearLayout) findViewById(R.id.color_option_button_layout);

            btn_style = findViewById(R.id.btn_style);
            btn_color = findViewById(R.id.btn_color);
            btn_fonts = findViewById(R.id.btn_fonts);
            divider1 = findViewById(R.id.divider1);
            divider2 = findViewById(R.id.divider2);

            watermark_rel = (RelativeLayout) findViewById(R.id.watermark_rel);
            watermark_image = (ImageView) findViewById(R.id.watermark_image);
            watermark_text = (AutoResizeTextView) findViewById(R.id.watermark_text);

            watermark_text.setMinTextSize(1);
            watermark_text.setMaxLines(1);

            watermark_rel.setOnClickListener(this);

            // Starts with a random soundtrack from Constants.soundDataArray. Its name is kept in
            // audioResId and resolved to a raw resource id when the player is created.
            audioResId = Constants.soundDataArray[new Random().nextInt(Constants.soundDataArray.length)];
            templateText = getIntent().getStringExtra("text");
            // The launching intent must carry a "bundle" extra that holds the "videoInfo"
            // parcelable. initTextureView sizes the preview from it.
            videoInfo = getIntent().getBundleExtra("bundle").getParcelable("videoInfo");
            backgroundImagePath = getIntent().getStringExtra("imagePath");

            // MediaPlayer.create returns null when the resource can't be prepared, which is why
            // every later use of mediaPlayer checks for null first.
            mediaPlayer = MediaPlayer.create(context, Constants.getResourceId(this, "raw", audioResId));
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }

            // Must run after videoInfo, the text and the background path are read, because the
            // first preview is built from them.
            initActivity();
            right_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Rebuilds the preview from scratch: it computes an even size, replaces child 0 of main_rel
     * with a new GLTextureView and resizes main_rel to match. The renderer is not started here;
     * that happens in onTextureAvailable once the new view has a surface, so the fields in effect
     * at that moment decide what is drawn.
     */
    private void initTextureView() {
        // Fits the video's width and height into the available area and returns a two-element
        // array, read here as width then height.
        int[] size = ImageUtils.getSizeUsingRatio(videoInfo.getVideoWidth(), videoInfo.getVideoHeight(), (int) availableScreenWidth, (int) availableScreenHeight);
        // Odd dimensions are rounded down to even, for example 1080x1065 becomes 1080x1064. Video
        // encoders using 4:2:0 chroma need even sizes, and these values are later used as the
        // output size.
        if (size[0] % 2 != 0) {
            size[0]--;
        }
        if (size[1] % 2 != 0) {
            size[1]--;
        }

        designerWidth = size[0];
        designerHeight = size[1];
        // Removes the layout's original preview on the first call and the previous GLTextureView
        // on later calls. The new view is added back at index 0, so it is drawn beneath main_rel's
        // other children.
        main_rel.removeViewAt(0);

        // -1 means no template was saved, which falls back to template 1. The template click
        // handler writes the preference before calling this method, so the value read here is the
        // one just picked.
        int templateIdFromPreferencs = appPreferences.getInt("templateId", -1);
        if (templateIdFromPreferencs < 0) {
            templateId = 1;
        } else {
            templateId = templateIdFromPreferencs;
        }

        textureView = new GLTextureView(this);
        // Posted so these calls run on the UI thread after this method has finished and the view
        // has been added to main_rel.
        textureView.post(new Runnable() {
            @Override
            public void run() {
                textureView.setListener(new GLTextureView.onCreateRendererError() {
                    @Override
                    public void onRendererCreateError(String errorMsg) {
                        // A renderer creation failure leads to a report dialog that can open an
                        // email containing the error text.
                        showFeatureUnSuppotedDialog(errorMsg);
                    }
                });

                textureView.setOpaque(false);
            }
        });
        // Set before the surface exists, so the renderer starts with the current opacity.
        textureView.setmBackgroundOpacity(mBackgroundOpacity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) designerWidth, (int) designerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textureView.setLayoutParams(layoutParams);
        main_rel.addView(textureView, 0);
        // main_rel takes the same size as the preview, so anything positioned inside it with the
        // designer size, such as the watermark, lines up with the video frame.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) designerWidth, (int) designerHeight);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        main_rel.setLayoutParams(layoutParams2);
        main_rel.requestLayout();
        main_rel.postInvalidate();

        main_rel.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onTextureAvailable() {
        // Starts a renderer for the new surface, feeding it every current setting. The wait dialog
        // stays up until onTextureAnimtionStarted dismisses it.
        showProgressDialog();
        textureView.setFps(30);
        textureView.initRenderer(backgroundImagePath, templateId, colorOptionId, fontName, templateText, mAnimationType, designerWidth, designerHeight, mPauseTimeFactor, false);
        isTextureSurfaceDestroyed = false;
    }

    @Override
    public void onTextureDestroyed() {
        // Records the loss of the surface and drops the wait dialog, since no start callback will
        // follow for this surface.
        isTextureSurfaceDestroyed = true;
        progressDialog.dismiss();
    }

    @Override
    public void onRendereProgressUpdate(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("(" + progress + "%) " + getResources().getString(R.string.init_data));
            }
        });
    }

    @Override
    public void onTextureAnimtionStarted() {
        if (mediaPlayer != null) {
            if (!isActivityPaused) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                button_replay.setVisibility(View.GONE);
                if (isActivityPaused) {
                    textureView.setPaused(true);
                    button_replay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onTextureAnimtionCompleted() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            button_replay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One-time setup called from onCreate: builds the first preview and the watermark, then wires
     * the buttons, the three option lists and the two seekbars.
     */
    private void initActivity() {
        initTextureView();

        if (!showWatermark) {
            watermark_rel.setVisibility(View.GONE);
        } else {
            // The preview size is passed as the watermark area, and the task pins the watermark to
            // its bottom-right corner.
            new loadingWatermarkAsync().execute((int) designerWidth, (int) designerHeight);
        }

        button_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between volume 0 and 1 and swaps the icon. isMediaPlayerMuted outlives
                // the player, so a track picked later in onActivityResult starts with the same
                // mute state.
                if (mediaPlayer != null) {
                    if (isMediaPlayerMuted) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        button_mute.setBackgroundResource(R.drawable.ic_unmute);
                        isMediaPlayerMuted = false;
                    } else {
                        mediaPlayer.setVolume(0, 0);
                        button_mute.setBackgroundResource(R.drawable.ic_mute);
                        isMediaPlayerMuted = true;
                    }
                }
            }
        });

        button_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the renderer reports its initialization done, so a half-built
                // preview is not restarted.
                if (textureView.isInitializationDone()) {
                    textureView.resetAnimation();
                }
            }
        });

        button_change_audio_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textureView.isInitializationDone()) {
                    Intent in = new Intent(MainActivity.this, AudioListActivity.class);
                    // The current audio is either an mp3 path or a raw resource name. isRawFile
                    // tells the picker which one it is, and both extras come back in the
                    // REQ_CODE_PICK_SOUNDFILE result.
                    in.putExtra("resourcePath", mp3Path != null ? mp3Path : audioResId);
                    in.putExtra("isRawFile", mp3Path == null);
                    startActivityForResult(in, Constants.REQ_CODE_PICK_SOUNDFILE);
                }
            }
        });

        button_change_image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a background present the user can replace or remove it; with none, the
                // background picker opens directly.
                if (backgroundImagePath != null && !backgroundImagePath.equals("")) {
                    showOptionsDialog();
                } else {
                    Intent in = new Intent(MainActivity.this, BackgroundCategoriesActivity.class);
                    startActivityForResult(in, Constants.REQ_CODE_CHOOSE_BACKGROUND);
                }

            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The designer size is passed as both template size and output size, so a
                // 1080x1064 preview saves as a 1080x1064 video. The raw audio id is resolved from
                // audioResId here, while mp3Path is read from the field inside the task.
                new SaveVideoAsync(context, Constants.getResourceId(MainActivity.this, "raw", audioResId), templateId, colorOptionId, fontName, (int) designerWidth, (int) designerHeight, (int) designerWidth, (int) designerHeight).execute();
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recycler_template = findViewById(R.id.recycler_template);
        recycler_template.setHasFixedSize(true);
        recycler_template.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        recycler_color_option = findViewById(R.id.recycler_color_option);
        recycler_color_option.setHasFixedSize(true);
        recycler_color_option.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        recycler_font_option = findViewById(R.id.recycler_font_option);
        recycler_font_option.setHasFixedSize(true);
        recycler_font_option.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Templates are read once per initActivity call, and the handler is closed right after the
        // list is built.
        DatabaseHandler databaseHandler = DatabaseHandler.getDbHandler(context);
        ArrayList<TemplateInfo> templateList = databaseHandler.getTemplateList();
        databaseHandler.close();


        final TemplateRecyclerAdapter templateRecyclerAdapter = new TemplateRecyclerAdapter(this, templateList);
        recycler_template.setAdapter(templateRecyclerAdapter);
        templateRecyclerAdapter.setListner(new TemplateRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TemplateInfo templateInfo) {
                // Marks the picked template, saves it under "templateId", which initTextureView
                // reads back, and rebuilds the preview with it.
                templateId = templateInfo.getTEMPLATE_ID();
                templateRecyclerAdapter.setSelected(templateId);
                SharedPreferences.Editor editor = appPreferences.edit();
                editor.putInt("templateId", templateId);
                editor.commit();
                initTextureView();
            }
        });

        final FontOptionRecyclerAdapter fontOptionRecyclerAdapter = new FontOptionRecyclerAdapter(this, Constants.fontArray);
        recycler_font_option.setAdapter(fontOptionRecyclerAdapter);
        fontOptionRecyclerAdapter.setListner(new FontOptionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String fontId) {
                // The font is stored both in fontName, which the renderer and recorder read, and
                // in preferences, before the preview is rebuilt.
                fontName = fontId;
                fontOptionRecyclerAdapter.setSelected(fontName);
                SharedPreferences.Editor editor = appPreferences.edit();
                editor.putString("fontName", fontName);
                editor.commit();
                initTextureView();
            }
        });


        // The opacity bar runs to 100 and starts at 75, matching the 0.75 default of
        // mBackgroundOpacity. apply() commits the settings made before it.
        opacity_seekbar.setBarHeight(getResources().getDimension(R.dimen.opacity_seekbar_height));
        opacity_seekbar.setMaxValue(100f);
        opacity_seekbar.setBarHighlightColorMode(0);
        opacity_seekbar.setMinStartValue(75f);
        opacity_seekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        opacity_seekbar.apply();

        // Attached once the bar is configured. Later code detaches it before moving the bar and
        // reattaches it through this same method.
        setOpacitySeekbarListener();



        time_seekbar.setBarHeight(getResources().getDimension(R.dimen.opacity_seekbar_height));
        // The time bar runs from 0 to 9 and starts at 6. The listener turns the value into
        // mPauseTimeFactor = 9 - value.
        time_seekbar.setMaxValue(9f);
        time_seekbar.setMinValue(0f);
        time_seekbar.setBarHighlightColorMode(0);
        time_seekbar.setMinStartValue(6f);
        time_seekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        time_seekbar.apply();
        time_seekbar.setOnSeekbarFinalValueListener(new OnSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number value, boolean fromUser) {
                // For example, a value of 2 gives a factor of 7. The preview is only rebuilt when
                // the factor actually changes, because finalValue may report the same value again.
                float pauseTimeFactor = 9f - value.floatValue();
                Log.e("DS","SeekValue : "+pauseTimeFactor+" "+fromUser);
                if(pauseTimeFactor != mPauseTimeFactor){
                    mPauseTimeFactor = pauseTimeFactor;
                    initTextureView();
                }
            }
        });

    }

    /**
     * Converts the bar's integer percent to a fraction, so 50 becomes 0.5. The new value reaches
     * the renderer directly without a rebuild, and only while a surface exists. A paused animation
     * is restarted so the change becomes visible.
     */
    private void setOpacitySeekbarListener() {
        opacity_seekbar.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number seekValue, boolean fromUser) {
                int value = seekValue.intValue();
                Log.e("DS", "SeekValue : " + value + " " + fromUser);
                // Only real drags set the flag, and it is never cleared here, so later color picks
                // and crop results leave the user's chosen opacity alone.
                if (fromUser) {
                    isOpacityChangedByUser = true;
                }

                mBackgroundOpacity = (float) value / 100;
                if (textureView.isTextureSurfaceAvailable()) {
                    textureView.setmBackgroundOpacity(mBackgroundOpacity);
                    if (textureView != null && textureView.isPaused()) {
                        textureView.resetAnimation();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving the editor always goes through a confirmation dialog instead of finishing
        // directly.
        showBackDialog();
    }

    /**
     * Reuses the report layout as a plain alert with one OK button and no cancel-on-touch. Any
     * error while building it is printed and ignored, so the editor stays open.
     */
    private void showDownloadErrorDialog() {
        try {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_report);

            TextView text_header = (TextView) dialog.findViewById(R.id.text_header);
            TextView text_msg = (TextView) dialog.findViewById(R.id.text_msg);

            text_header.setText(getResources().getString(R.string.alert));
            text_msg.setText(getResources().getString(R.string.check_internet));

            TextView button_report = (TextView) dialog.findViewById(R.id.text_report);
            button_report.setText(getResources().getString(R.string.ok));

            button_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.getWindow().getAttributes().dimAmount = 0.8f;
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "Yes" hands the current text and background path back to the caller as RESULT_OK and
     * finishes; "No" only closes the dialog.
     */
    private void showBackDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);

        Resources resource = getResources();
        TextView header_text = (TextView) dialog.findViewById(R.id.header_text);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView no = (TextView) dialog.findViewById(R.id.no);

        header_text.setText(resource.getString(R.string.unsaved_work));
        msg.setText(resource.getString(R.string.leavepage_alert));
        yes.setText(resource.getString(R.string.yes));
        no.setText(resource.getString(R.string.no));

        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("templateText", templateText);
                returnIntent.putExtra("backgroundImagePath", backgroundImagePath);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Offered when a background image is set: change it, remove it, or cancel. The dialog width is
     * 65% of the available screen width.
     */
    private void showOptionsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);

        ImageView image_preview = (ImageView) dialog.findViewById(R.id.image_preview);
        image_preview.setBackgroundResource(R.drawable.ic_replace_image);

        ImageView image_delete = (ImageView) dialog.findViewById(R.id.image_delete);
        image_delete.setBackgroundResource(R.drawable.ic_remove_image);

        TextView open = (TextView) dialog.findViewById(R.id.open);
        open.setText(getResources().getString(R.string.chnage_bg));
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The picker only opens once the renderer is initialized. The dialog is dismissed
                // either way.
                if (textureView.isInitializationDone()) {
                    Intent in = new Intent(MainActivity.this, BackgroundCategoriesActivity.class);
                    startActivityForResult(in, Constants.REQ_CODE_CHOOSE_BACKGROUND);
                }
            }
        });

        TextView delete = (TextView) dialog.findViewById(R.id.delete);
        delete.setText(getResources().getString(R.string.remove_bg));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removing the image moves the opacity bar to 100 with its listener detached, so
                // this programmatic move cannot flag isOpacityChangedByUser. The opacity field is
                // then set to 1.0 directly before the rebuild.
                backgroundImagePath = null;
                opacity_seekbar.setOnSeekbarChangeListener(null);
                opacity_seekbar.setMinStartValue(100f);
                opacity_seekbar.apply();
                setOpacitySeekbarListener();
                mBackgroundOpacity = 1.0f;
                initTextureView();
            }
        });

        ((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout((int) (availableScreenWidth * 0.65f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Made non-cancelable while a renderer initializes, even though it was created cancelable in
     * onCreate.
     */
    private void showProgressDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * True between onPause and onResume. It is also set when a crop screen is launched from a
     * result and cleared by the audio and crop results, so onTextureAnimtionStarted knows whether
     * to start audio or to pause the new animation.
     */
    private boolean isActivityPaused = false;

    @Override
    public void onResume() {
        super.onResume();
        isActivityPaused = false;
        // Re-enables the change-text button, which its click handler disables to block a second
        // launch while IntroTextActivity is opening.
        findViewById(R.id.btn_change_text).setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only acts when audio is playing: it pauses both audio and animation and shows replay,
        // and the user resumes with that button.
        isActivityPaused = true;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (textureView != null && textureView.isTextureSurfaceAvailable()) {
                    textureView.setPaused(true);
                    button_replay.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Encodes the final video. onPreExecute shows a non-cancelable dialog and pauses the preview.
     * doInBackground runs the recorder into a new DCIM file while progress updates the dialog.
     * onPostExecute either registers the file with the media scanner and opens the share screen,
     * or deletes the file and shows an error. Text, background, opacity, mp3Path, animation type,
     * pause factor and watermark flag are read from the activity when the encode starts.
     */
    public class SaveVideoAsync extends AsyncTask<String, Integer, Boolean> {
        private Context context;
        private String mOutput;
        /**
         * audioResId is the resolved raw resource id, not the name, and it shadows the activity's
         * String field of the same name.
         */
        int audioResId = 0;
        private CustomProgressDialog pd;
        int templateId = 1;
        int colorOptionId = 0;
        String fontName;
        int templateWidth = 0;
        int templateHeight = 0;
        int outputWidth = 0;
        int outputHeight = 0;

        public SaveVideoAsync(Context context, int audioResId, int templateId, int colorOptionId, String fontName, int templateWidth, int templateHeight, int outputWidth, int outputHeight) {
            this.context = context;
            this.audioResId = audioResId;
            this.templateId = templateId;
            this.colorOptionId = colorOptionId;
            this.fontName = fontName;
            this.templateWidth = templateWidth;
            this.templateHeight = templateHeight;
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
        }

        @Override
        protected void onPreExecute() {
            pd = new CustomProgressDialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
            pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pd.setCancelable(false);
            pd.setContentView(R.layout.dialog_progress);
            // The first message stays until the recorder reports progress, which replaces it with
            // a percentage.
            pd.setMessage(getResources().getString(R.string.decoding_audio));
            pd.show();

            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        if (textureView != null && textureView.isTextureSurfaceAvailable()) {
                            textureView.setPaused(true);
                            button_replay.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The recorder reports progress through publishProgress, which delivers it to
            // onProgressUpdate on the UI thread.
            CustomVideoRecorder videoRecorder = new CustomVideoRecorder();
            try {
                videoRecorder.setProgressListener(new ProgressInterface() {
                    @Override
                    public void onUpdateProgress(int progress) {
                        Log.d("DS", "Progress : " + progress);
                        SaveVideoAsync.this.publishProgress(progress);
                    }
                });
                File outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // The target is a folder named by the saved_video_loacation string inside public
                // DCIM. Failure to create it is only logged; the createNewFile call below then
                // throws and the task returns false.
                outputDir = new File(outputDir, "/" + getResources().getString(R.string.saved_video_loacation));
                if (!outputDir.exists() && !outputDir.mkdirs()) {
                    Log.d("", "Can't create directory to save image.");
                }

                // Timestamped names such as Video_<millis>.mp4 keep each save from overwriting
                // earlier ones.
                String fileName = "Video_" + System.currentTimeMillis() + ".mp4";
                mOutput = outputDir.getPath() + File.separator + fileName;
                File file = new File(mOutput);
                if (!file.exists()) {
                    file.createNewFile();
                }


                // Any Throwable, including errors from native or codec code, is caught below and
                // turned into a false result.
                videoRecorder.customExtractDecodeEditEncodeMuxAudioVideo(mBackgroundOpacity,backgroundImagePath,templateText,mp3Path,audioResId, context, templateWidth, templateHeight, outputWidth, outputHeight, templateId, colorOptionId, fontName, mOutput, mAnimationType, mPauseTimeFactor,showWatermark);

                return true;
            } catch (Throwable th) {
                th.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            try {
                // For example, 40 becomes "40 % " followed by the completed string.
                pd.setMessage(values[0] + " % " + getResources().getString(R.string.completed));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            pd.dismiss();
            if (result) {

                // The scan callback runs on a thread other than the UI thread, so the ad code
                // below is posted with runOnUiThread.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mOutput}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // A scan broadcast is also sent for the same file after the direct scan
                        // completes.
                        MainActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mOutput))));

                        // The share screen receives the file path and the mute state, so it can
                        // play the video with the same audio setting.
                        Intent intent = new Intent(MainActivity.this, ShareActivity.class);
                        intent.putExtra("uri", mOutput);
                        intent.putExtra("isMediaPlayerMuted", isMediaPlayerMuted);
                        MainActivity.this.startActivity(intent);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!appPreferences.getBoolean("isAdsDisabled", false)) {
                                    // Ads are only tried when not disabled, which is also the only
                                    // case where mInterstitialAd was created in onCreate. If that
                                    // ad is not loaded, an Ads_init ad is shown when ready;
                                    // otherwise Ads_init starts loading one.
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                    } else {
                                        String devName = getResources().getString(R.string.dev_name);
                                        if (Ads_init.isLoaded()) {
                                            Ads_init.showInterstitialAd(getApplicationContext(), getPackageName(), devName);
                                        } else {
                                            Ads_init ads = new Ads_init(getApplicationContext(), getPackageName(), devName);
                                            ads.loadInterstitialAds();
                                        }
                                    }
                                }
                            }
                        });

                    }
                });

            } else {
                // On failure, the partially written file is deleted so no broken video stays in
                // DCIM.
                File file = new File(mOutput);
                if (file.exists()) {
                    file.delete();
                }
                Toast.makeText(context, getResources().getString(R.string.saving_video_error), Toast.LENGTH_SHORT).show();
            }
        }


    }


    /**
     * Shown when the renderer reports a creation error. It cannot be dismissed by touch; its one
     * button closes it and starts an email containing the error text.
     */
    private void showFeatureUnSuppotedDialog(final String stackTrace) {
        try {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_report);

            TextView button_report = (TextView) dialog.findViewById(R.id.text_report);
            button_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    sendUnSuppotedFeatureEmail(stackTrace);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendUnSuppotedFeatureEmail(String stackTrace) {
        // Subject and body text are URI-encoded so spaces and symbols survive in the mailto query.
        // The error text comes after the body.
        String uriText =
                "mailto:" + getResources().getString(R.string.support_email_id) +
                        "?cc=" +
                        "&subject=" + Uri.encode(getResources().getString(R.string.app_name) + " V1.0 2") +
                        "&body=" + Uri.encode(getResources().getString(R.string.email_message)) + "\n\n" + Uri.encode(stackTrace);

        Uri uri = Uri.parse(uriText);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);

        try {
            // With no activity able to handle ACTION_SENDTO, the exception is caught: a toast is
            // shown and the editor finishes.
            startActivityForResult(sendIntent, SEND_EMAIL_INTENT);
        } catch (Exception ex) {
            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the views that send their clicks to this activity.
        switch (view.getId()) {
            case R.id.btn_change_text: {
                // Disabled so repeated taps cannot open the text editor twice; onResume enables it
                // again.
                findViewById(R.id.btn_change_text).setEnabled(false);
                Intent in = new Intent(this, IntroTextActivity.class);
                in.putExtra("forChangeText", true);
                in.putExtra("text", templateText);
                in.putExtra("imagePath", backgroundImagePath);
                Bundle bundle = new Bundle();
                bundle.putParcelable("videoInfo", videoInfo);
                in.putExtra("bundle", bundle);
                // The edited text comes back as a REQ_CODE_CHANGE_TEXT result, which rebuilds the
                // preview.
                startActivityForResult(in, Constants.REQ_CODE_CHANGE_TEXT);
                break;
            }
            case R.id.btn_style: {
                onButtonStyleClick();
                break;
            }
            case R.id.btn_color: {
                onButtonColorClick();
                break;
            }
            case R.id.btn_fonts: {
                onButtonFontsClick();
                break;
            }
            // Each of the three category buttons opens the option list filtered to its color-info
            // type.
            case R.id.button_gradient_option:
                onTextureButtonClick(Constants.COLOR_INFO_GRADIENT);
                break;
            case R.id.button_color_option:
                onTextureButtonClick(Constants.COLOR_INFO_SOLID);
                break;
            case R.id.button_texture_option:
                onTextureButtonClick(Constants.COLOR_INFO_ANIMATED);
                break;
            case R.id.button_hide_recycler:
                color_option_button_layout.setVisibility(View.VISIBLE);
                color_option_recycler_layout.setVisibility(View.GONE);
                break;
            case R.id.watermark_rel:
                // The watermark tap opens the premium screen under request code 9761, which the
                // end of onActivityResult handles.
                Intent in = new Intent(MainActivity.this, PremiumActivity.class);
                in.putExtra("showVideoAds", true);
                startActivityForResult(in, 9761);
                break;
        }

    }

    /**
     * Swaps the category buttons for a sliding-in list of color options of the given type. The
     * list is read from the database each time, and the current colorOptionId is marked as
     * selected.
     */
    private void onTextureButtonClick(String listType) {
        color_option_button_layout.setVisibility(View.GONE);
        color_option_recycler_layout.setVisibility(View.VISIBLE);
        color_option_recycler_layout.startAnimation(right_in);

        DatabaseHandler databaseHandler = DatabaseHandler.getDbHandler(context);
        ArrayList<ColorOptionInfo> colorOptionInfoList = databaseHandler.getColorOptionInfoList(listType);
        databaseHandler.close();


        final ColorOptionRecyclerAdapter colorOptionRecyclerAdapter = new ColorOptionRecyclerAdapter(MainActivity.this, colorOptionInfoList);
        recycler_color_option.setAdapter(colorOptionRecyclerAdapter);
        colorOptionRecyclerAdapter.setListner(new ColorOptionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ColorOptionInfo colorOptionInfo) {
                // Until the user has dragged the opacity bar, a color pick moves the bar to 50
                // with its listener detached, then reattaches it.
                if (!isOpacityChangedByUser) {
                    opacity_seekbar.setOnSeekbarChangeListener(null);
                    opacity_seekbar.setMinStartValue(50f);
                    opacity_seekbar.apply();
                    setOpacitySeekbarListener();
                }

                // The pick is saved under "colorOptionId" and the preview is rebuilt to show it.
                colorOptionId = colorOptionInfo.getID();
                colorOptionRecyclerAdapter.setSelected(colorOptionId);
                SharedPreferences.Editor editor = appPreferences.edit();
                editor.putInt("colorOptionId", colorOptionId);
                editor.commit();
                initTextureView();
            }
        });

        colorOptionRecyclerAdapter.setSelected(colorOptionId);
    }


    /**
     * Style tab: highlights it, hides the divider next to it, and shows only the template list.
     */
    public void onButtonStyleClick() {
        btn_style.setTextColor(Color.WHITE);
        btn_color.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorTextGray));
        btn_fonts.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorTextGray));

        btn_style.setBackgroundResource(R.drawable.rounded_corner_left_button);
        btn_color.setBackgroundResource(0);
        btn_fonts.setBackgroundResource(0);

        divider1.setBackgroundColor(0);
        divider2.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ColorSegmentedTabBorder));

        recycler_template.setVisibility(View.VISIBLE);
        color_option_layout.setVisibility(View.GONE);
        recycler_font_option.setVisibility(View.GONE);

    }


    /**
     * Color tab: hides both dividers and shows the color panel. An open option list is collapsed
     * back to the category buttons.
     */
    public void onButtonColorClick() {
        btn_style.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorTextGray));
        btn_color.setTextColor(Color.WHITE);
        btn_fonts.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorTextGray));

        btn_style.setBackgroundResource(0);
        btn_color.setBackgroundResource(R.drawable.rounded_corner_midlde_button);
        btn_fonts.setBackgroundResource(0);

        divider1.setBackgroundColor(0);
        divider2.setBackgroundColor(0);

        recycler_template.setVisibility(View.GONE);
        color_option_layout.setVisibility(View.VISIBLE);
        recycler_font_option.setVisibility(View.GONE);

        if (color_option_recycler_layout.getVisibility() == View.VISIBLE) {
            color_option_recycler_layout.setVisibility(View.GONE);
            color_option_button_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Font tab: highlights it, hides the divider next to it, and shows only the font list.
     */
    public void onButtonFontsClick() {
        btn_style.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorTextGray));
        btn_color.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorTextGray));
        btn_fonts.setTextColor(Color.WHITE);

        btn_style.setBackgroundResource(0);
        btn_color.setBackgroundResource(0);
        btn_fonts.setBackgroundResource(R.drawable.rounded_corner_right_button);

        divider1.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ColorSegmentedTabBorder));
        divider2.setBackgroundColor(0);

        recycler_template.setVisibility(View.GONE);
        color_option_layout.setVisibility(View.GONE);
        recycler_font_option.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player if it is playing, then releases it. Setting the field to null makes
        // every later null check skip it.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds a default request and starts loading the interstitial; isLoaded() reports when it can
     * be shown.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Each request code has its own independent block
        // below.
        if (resultCode == RESULT_OK) {

            // Swaps the soundtrack: the old player is stopped and released, and a new one is
            // created from a raw resource name or from a URI. The new player loops and keeps the
            // current mute state. The animation is then reset so onTextureAnimtionStarted restarts
            // the audio from 0 with it.
            if (requestCode == Constants.REQ_CODE_PICK_SOUNDFILE) {
                isActivityPaused = false;
                // A missing flag defaults to true, so the path is treated as a raw resource name.
                boolean isRawFile = data.getBooleanExtra("isRawFile", true);
                String resourcePath = data.getStringExtra("resourcePath");
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }

                if (isRawFile) {
                    mp3Path = null;
                    int id = Constants.getResourceId(MainActivity.this, "raw", resourcePath);
                    audioResId = resourcePath;
                    mediaPlayer = MediaPlayer.create(context, id);
                } else {
                    mp3Path = resourcePath;
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(mp3Path));
                }

                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    if (!isMediaPlayerMuted) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        button_mute.setBackgroundResource(R.drawable.ic_unmute);
                    } else {
                        mediaPlayer.setVolume(0, 0);
                        button_mute.setBackgroundResource(R.drawable.ic_mute);
                    }
                }

                if (textureView.isTextureSurfaceAvailable()) {
                    // After a surface loss the flag is just cleared and no reset is issued.
                    if (isTextureSurfaceDestroyed) {
                        isTextureSurfaceDestroyed = false;
                    } else {
                        textureView.resetAnimation();
                    }
                }
            }

            // Gallery picks are turned into a file path. A null path ends handling here; otherwise
            // the crop screen opens at the preview size and the preview is paused while it is
            // open.
            if (requestCode == Constants.SELECT_PICTURE_FROM_GALLERY) {
                String imagePath = ImageUtils.getRealPathFromURI(data.getData(), this);
                if (imagePath != null) {
                    Intent in = new Intent(this, CropActivity.class);
                    in.putExtra("designerWidth", (int) designerWidth);
                    in.putExtra("designerHeight", (int) designerHeight);
                    in.putExtra("imagePath", imagePath);
                    startActivityForResult(in, Constants.OPEN_CUSTOM_ACITIVITY);
                    isActivityPaused = true;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            if (textureView != null && textureView.isTextureSurfaceAvailable()) {
                                textureView.setPaused(true);
                                button_replay.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            if (requestCode == Constants.REQ_CODE_CHOOSE_BACKGROUND) {
                // The default is true, so a missing extra is treated as a server path and
                // downloaded first. A local path goes straight to cropping. Both routes end in
                // the crop request.
                boolean isFileOnServer = data.getBooleanExtra("isFileOnServer", true);
                String download_imagePath = data.getStringExtra("ImagePath");
                if (isFileOnServer) {
                    new DownloadFile(MainActivity.this).execute(download_imagePath);
                } else {
                    Intent in = new Intent(this, CropActivity.class);
                    in.putExtra("designerWidth", (int) designerWidth);
                    in.putExtra("designerHeight", (int) designerHeight);
                    in.putExtra("imagePath", download_imagePath);
                    startActivityForResult(in, Constants.OPEN_CUSTOM_ACITIVITY);
                }


                // Playback is paused while the download or crop screen is up. isActivityPaused
                // keeps a restarted animation from starting audio meanwhile.
                isActivityPaused = true;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        if (textureView != null && textureView.isTextureSurfaceAvailable()) {
                            textureView.setPaused(true);
                            button_replay.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            // The crop result carries the new background path. An empty or missing path leaves the
            // preview as it is. Exceptions are printed and ignored.
            if (requestCode == Constants.OPEN_CUSTOM_ACITIVITY) {
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        backgroundImagePath = bundle.getString("imagePath");
                        if (backgroundImagePath != null && !backgroundImagePath.equals("")) {

                            // An opacity above 0.9, such as 1.0 after removing a background, moves
                            // the bar back to 50 with its listener detached.
                            if (mBackgroundOpacity > 0.9f) {
                                opacity_seekbar.setOnSeekbarChangeListener(null);
                                opacity_seekbar.setMinStartValue(50f);
                                opacity_seekbar.apply();
                                setOpacitySeekbarListener();
                            }
                            isActivityPaused = false;
                            initTextureView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == Constants.REQ_CODE_CHANGE_TEXT) {
                // The edited text replaces templateText, and the rebuilt preview renders it.
                templateText = data.getStringExtra("text");
                initTextureView();
            }

            // The watermark is hidden if ads are now disabled, or if the premium screen reports a
            // watched ad. Clearing showWatermark also removes it from videos saved afterwards.
            if (requestCode == 9761) {

                    if (appPreferences.getBoolean("isAdsDisabled", false)) {
                        showWatermark=false;
                        watermark_rel.setVisibility(View.GONE);
                    } else {
                        boolean isUserWatchedAds = data.getBooleanExtra("isUserWatchedAds", false);
                        if (isUserWatchedAds) {
                            showWatermark=false;
                            watermark_rel.setVisibility(View.GONE);
                        }
                    }

            }

        }
    }




    /**
     * Each call swaps roles: the visible face plays the out animation while the hidden face plays
     * the in animation, then mIsBackVisible flips. Repeated calls alternate between image and
     * text.
     */
    public void flipCard() {
        if (!mIsBackVisible) {
            mSetRightOut.setTarget(watermark_image);
            mSetLeftIn.setTarget(watermark_text);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = true;
        } else {
            mSetRightOut.setTarget(watermark_text);
            mSetLeftIn.setTarget(watermark_image);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = false;
        }
    }


    /**
     * Builds the watermark bitmap for the preview width off the UI thread. It then sizes
     * watermark_rel to the bitmap, pins it to the bottom-right of the preview area and starts the
     * flip loop.
     */
    private class loadingWatermarkAsync extends AsyncTask<Integer, Void, Integer> {

        int areaWidth = 0;
        int areaHeight = 0;
        Bitmap watermarkBitmap = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... areaSize) {

            areaWidth = areaSize[0];
            areaHeight = areaSize[1];


            watermarkBitmap = ImageUtils.getWatermarkBitmap(MainActivity.this, areaWidth, 1.0f);

            // The return value is not read by onPostExecute.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            watermark_image.setImageBitmap(watermarkBitmap);

            watermark_text.setText(getResources().getString(R.string.tap_to_remove));

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
            watermark_rel.setLayoutParams(layout);

            // Bottom-right placement with a 2 dp margin. For example, a 1080x1064 area, a 300x80
            // bitmap and a 6 px margin give x = 774 and y = 978.
            watermark_rel.setX(areaWidth - watermarkBitmap.getWidth() - ImageUtils.dpToPx(MainActivity.this, 2));
            watermark_rel.setY(areaHeight - watermarkBitmap.getHeight() - ImageUtils.dpToPx(MainActivity.this, 2));

            // Flip animations that alternate the watermark image and its text
            mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(MainActivity.this, R.animator.out_animation);
            mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(MainActivity.this, R.animator.in_animation);


            // Each time the in-animation ends, another flip is scheduled one second later, so the
            // watermark keeps alternating.
            mSetLeftIn.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd runs on the UI thread, so this Handler posts the next flip
                    // back to it. The flips end with the activity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The check stops the loop once the activity is destroyed; isDestroyed
                            // needs API 17 or later.
                            if (!isDestroyed()) {
                                flipCard();
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


            flipCard();
        }
    }

    /**
     * Downloads a background image into temp.jpg in the app's temp directory while showing a
     * horizontal progress dialog. On success it opens the crop screen at the preview size; on
     * failure it shows the connection error dialog.
     */
    class DownloadFile extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        Context context;

        public DownloadFile(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.downloading));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            int count;
            InputStream in = null;
            OutputStream output = null;

            try {
                URL ur = new URL(url[0]);
                URLConnection connection = ur.openConnection();
                connection.connect();
                // Content length is -1 when the server does not send one. Progress is total * 100
                // / length, so 51200 bytes of 204800 gives 25.
                int lenghtOfFile = connection.getContentLength();
                in = new BufferedInputStream(ur.openStream(), 8192);

                File dir = Constants.getTempDirectoryLocation(context);
                if (!dir.exists() && !dir.mkdirs()) {
                    Log.d("", "Can't create directory to save image.");
                    return null;
                }
                // A fixed file name, so each download replaces the previous one; the old file is
                // deleted before a new one is created.
                File imageFile = new File(dir, "temp.jpg");
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                imageFile.createNewFile();
                output = new FileOutputStream(imageFile.getPath());

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = in.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    Log.d("DS", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // The path is returned only after the full copy succeeds. Any exception is logged
                // and the method returns null, which onPostExecute shows as the error dialog.
                return imageFile.getPath();
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
            } finally {
                // The output is flushed and closed, and the input is closed, on both the success
                // and failure paths.
                try {
                    if (output != null)
                        output.flush();
                    if (output != null)
                        output.close();
                    if (in != null)
                        in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress arrives as a string and is parsed back to an int for the dialog bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String filePath) {
            progressDialog.dismiss();
            if (filePath == null) {
                showDownloadErrorDialog();
            } else {
                Log.w("DS", filePath);
                Intent in = new Intent(MainActivity.this, CropActivity.class);
                in.putExtra("designerWidth", (int) designerWidth);
                in.putExtra("designerHeight", (int) designerHeight);
                in.putExtra("imagePath", filePath);
                // The crop result comes back as OPEN_CUSTOM_ACITIVITY, where the cropped path
                // becomes the background and the preview is rebuilt.
                MainActivity.this.startActivityForResult(in, Constants.OPEN_CUSTOM_ACITIVITY);
            }
        }
    }


}

/*
 * Lets the user write or pick a short quote and frame it over a background, then hands the text,
 * background path and aspect ratio on to MainActivity. The forChangeText extra, read once in
 * onCreate, picks one of two modes: editing text for a caller, where Done returns the text with
 * setResult, or a fresh start that reloads the last saved quote and builds a random background
 * path. The edit text, backgroundImagePath and ratioX/ratioY are the shared state. Choosing a
 * ratio or a background leads to CropActivity, and its result replaces backgroundImagePath and
 * calls updateRatio to resize the preview. Backgrounds marked as on the server are first fetched
 * by the DownloadFile task into a temporary file, and only then cropped.
 */
package com.torrolin.videoquotes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torrolin.videoquotes.model.VideoInfo;
import com.torrolin.videoquotes.textureutils.ImageUtils;
import com.torrolin.videoquotes.textureutils.TextUtils;
import com.torrolin.videoquotes.view.AutoFitEditText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

/**
 * onClick tells buttons apart by view id. The same handler serves both modes; in change-text mode
 * onCreate hides the buttons that do not apply, so their cases are simply never reached there.
 */
public class IntroTextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preview container. updateRatio gives it the bitmap's size or a size fitted to the ratio, and
     * centres it in its parent.
     */
    private RelativeLayout main_rel;
    private RelativeLayout button_change_bg_layout;
    private RelativeLayout button_change_ratio_layout;
    private RelativeLayout button_change_quotes_layout;
    private RelativeLayout button_my_creations_layout;
    private RelativeLayout button_randon_quotes_layout;
    private ImageButton button_done, btn_premium;

    /**
     * Placeholder text, visible only while the edit box is empty; the text watcher in onCreate
     * toggles it.
     */
    private TextView hint_txt;
    /**
     * Shows the current length against 80. For example, 12 characters reads "12/80".
     */
    private TextView text_char_count;
    /**
     * Holds the quote itself. Done trims it and saves it under the "quotes" preference, so the
     * next fresh start shows it again.
     */
    private AutoFitEditText auto_fit_edit_text;
    /**
     * Receives the scaled background bitmap in updateRatio; the video-ratio branch leaves it
     * untouched.
     */
    private ImageView bg_drawable;
    /**
     * Default shared preferences. "quotes" keeps the last text accepted by Done, and "language"
     * (default 1, used values 1 to 7) chooses which set of quote arrays getCategoryArray reads.
     */
    private SharedPreferences appPreferences;
    /**
     * Set only in onCreate from the launching intent. It decides the back behaviour, which
     * controls show, and whether Done returns a result or starts the preview.
     */
    private boolean forChangeText = false;
    /**
     * Starts at 4:5. A SelectRatioActivity result replaces it, and so do the video's width and
     * height when updateRatio runs with no background path. Both values go to SelectRatioActivity
     * and CropActivity, and become the VideoInfo size on Done.
     */
    private int ratioX = 4, ratioY = 5;
    /**
     * Resource-style name passed to SelectRatioActivity and replaced by whatever string it
     * returns, which is null if the result has no "ratioIcon" extra.
     */
    private String ratioIcon = "ic_insta";
    /**
     * Either a plain path (from the intent, a crop result or the preview result) or a generated
     * "background:dx:dy:w:h" string. When it is null, updateRatio sizes the preview from the
     * VideoInfo in the intent instead.
     */
    private String backgroundImagePath = null;
    /**
     * Set once in onCreate. updateRatio fits the preview within these two values (in pixels), and
     * they are not recomputed on later calls.
     */
    private float availableScreenWidth;
    private float availableScreenHeight;

    /**
     * Builds the screen in a fixed order. The views and font are set up first, then the mode is
     * read, then the text and background, and updateRatio runs last, so the background path must
     * be settled before the first resize.
     */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Hides the status bar so that the display metrics read below match the area the layout
        // can use.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With ADJUST_RESIZE the window shrinks when the keyboard opens, instead of the keyboard
        // covering the bottom controls.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_intro_text);

        getSupportActionBar().hide();

        // The application context is used so the preferences object is not tied to this activity
        // instance.
        appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        availableScreenWidth = metrics.widthPixels;
        // The full display height minus the pixel value of 135 dp, so the preview box fits the
        // part of the screen left for it rather than the whole display.
        availableScreenHeight = metrics.heightPixels - ImageUtils.dpToPx(this, 135.0F);

        main_rel = findViewById(R.id.main_rel);

        button_change_bg_layout = findViewById(R.id.button_change_bg_layout);
        button_change_ratio_layout = findViewById(R.id.button_change_ratio_layout);
        button_change_quotes_layout = findViewById(R.id.button_change_quotes_layout);
        button_my_creations_layout = findViewById(R.id.button_my_creations_layout);
        button_randon_quotes_layout = findViewById(R.id.button_randon_quotes_layout);
        button_done = findViewById(R.id.button_done);
        btn_premium = findViewById(R.id.btn_premium);
        text_char_count = findViewById(R.id.text_char_count);

        bg_drawable = findViewById(R.id.bg_drawable);
        hint_txt = findViewById(R.id.hint_txt);

        auto_fit_edit_text = findViewById(R.id.auto_fit_edit_text);

        //APPLY FONT TO AUTOFIT EDITTEXT AND TEXTVIEW...
        Typeface font = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.edittext_font_name));
        // The same asset font goes to the hint and the edit box, so the placeholder looks like the
        // text that replaces it. The asset file name comes from a string resource.
        hint_txt.setTypeface(font);
        auto_fit_edit_text.setTypeface(font);

        // Bounds for AutoFitEditText's text size: 10 as the least, 1000 as the largest.
        auto_fit_edit_text.setMinTextSize(10.0F);
        auto_fit_edit_text.setMaxTextSize(1000.0F);
        // Renders the edit box in software rather than on a hardware layer.
        auto_fit_edit_text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Defaults to false, so a launch without the extra takes the fresh-start path.
        forChangeText = getIntent().getBooleanExtra("forChangeText", false);
        //LOAD PATH

        if (forChangeText) {
            // Used only in change-text mode. If the extra is missing the field stays null, and
            // updateRatio then reads the VideoInfo from the "bundle" extra instead.
            String path = getIntent().getStringExtra("imagePath");
            if (path != null) {
                backgroundImagePath = path;
            }
        }

        // Runs on every edit, including setText calls made by this class, so the hint and the
        // counter follow pasted, random or returned text too.
        auto_fit_edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box shows the hint; any character, even a space, hides it.
                if (s.length() == 0) {
                    hint_txt.setVisibility(View.VISIBLE);
                } else {
                    hint_txt.setVisibility(View.GONE);
                }
                text_char_count.setText(s.length() + "/80");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Change-text mode shows a back button and hides privacy, premium, random, gallery, ratio
        // and background controls. It keeps only the random-quote layout and Done, because the
        // caller owns the background and ratio.
        if (forChangeText) {

            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            findViewById(R.id.privacypolicy).setVisibility(View.GONE);

            findViewById(R.id.btn_premium).setVisibility(View.GONE);
            findViewById(R.id.btn_random).setVisibility(View.GONE);

            button_my_creations_layout.setVisibility(View.GONE);
            button_change_ratio_layout.setVisibility(View.GONE);
            button_change_bg_layout.setVisibility(View.GONE);
            button_randon_quotes_layout.setVisibility(View.VISIBLE);

            // Loads the caller's text and moves the cursor to its end, so typing continues after
            // the existing quote.
            auto_fit_edit_text.setText(getIntent().getStringExtra("text"));
            auto_fit_edit_text.setSelection(auto_fit_edit_text.getText().length());
            auto_fit_edit_text.setPressed(true);
            auto_fit_edit_text.setCursorVisible(true);

            TextView header_text = findViewById(R.id.header_text);
            header_text.setText(getResources().getString(R.string.edit_text));
        } else {
            // Reloads the last quote saved by Done. The trim check means text that is only
            // whitespace is ignored and the box stays empty.
            String quotes = appPreferences.getString("quotes", "");
            if (quotes != null && !quotes.trim().isEmpty()) {
                auto_fit_edit_text.setText(quotes);
                auto_fit_edit_text.setSelection(auto_fit_edit_text.getText().length());
                auto_fit_edit_text.setPressed(true);
                auto_fit_edit_text.setCursorVisible(true);
            }

            // The fractions are built against a fixed 800 by 1000 frame. For example, if the
            // fitted size came back as 600 by 1000, then extrawidth is 200 and divideextrawidth is
            // 0.25, extraheight and divideextraheight are 0, divw is 0.75 and divh is 1.0.
            int[] sizeArrays = ImageUtils.getSizeUsingRatio(ratioX, ratioY, 800, 1000);
            float extrawidth = 800 - sizeArrays[0];
            float extraheight = 1000 - sizeArrays[1];
            float divideextrawidth = extrawidth / 800;
            float divideextraheight = extraheight / 1000;

            float w = sizeArrays[0];
            float h = sizeArrays[1];
            float divw = w / 800;
            float divh = h / 1000;

            // Picks an index from 0 up to length minus one, so any entry of
            // Constants.backgroundArray can be chosen.
            int selectedIndex = new Random().nextInt(Constants.backgroundArray.length);
            // Joins five fields with colons, for example "<entry>:0.25:0.0:0.75:1.0".
            // onActivityResult later splits on ":" and keeps only the first field for cropping.
            backgroundImagePath = Constants.backgroundArray[selectedIndex] + ":" + divideextrawidth + ":" + divideextraheight + ":" + divw + ":" + divh;
        }

        auto_fit_edit_text.clearComposingText();
        // registerForContextMenu runs after this line. Android's setOnCreateContextMenuListener
        // turns long-click back on, so a long press still opens this activity's own context menu.
        auto_fit_edit_text.setLongClickable(false);
        registerForContextMenu(auto_fit_edit_text);

        // onCreateActionMode returns false, so the system text-selection toolbar never starts.
        // Copy and paste go only through the context menu built in onCreateContextMenu.
        auto_fit_edit_text.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        // The counter starts from the initial text; the watcher above keeps it in step with
        // later edits.
        text_char_count.setText(auto_fit_edit_text.getText().length() + "/80");

        //SET INITIAL AVAILABLE WIDTH
        updateRatio();
    }

    /**
     * All three entries share the view's id as their item id, so onContextItemSelected tells them
     * apart by comparing titles with the same string resources.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, v.getId(), 0, getResources().getString(R.string.paste));//groupId, itemId, order, title
        menu.add(0, v.getId(), 0, getResources().getString(R.string.copy_all));
        menu.add(0, v.getId(), 0, getResources().getString(R.string.replace_all));
    }


    /**
     * Handles paste, copy-all and replace-all, matched by title. It returns true in every case, so
     * the selection is always reported as consumed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (getResources().getString(R.string.paste).equals(item.getTitle())) {
            try {
                // If the clipboard holds no clip or the first item has no text, the call throws.
                // The catch below leaves the text as it was and only moves the cursor.
                String clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                String previous_Edittext_text = auto_fit_edit_text.getText().toString();

                // The clip goes in at the selection start. For example, "Hello world" with the
                // cursor at 5 and clip "," gives "Hello" + "," + " world", which is "Hello,
                // world".
                int position = auto_fit_edit_text.getSelectionStart();

                // Start and end insertions are handled on their own, so substring is only reached
                // with a position strictly inside the text.
                if (position == 0) {
                    String new_Text = clip + previous_Edittext_text;
                    auto_fit_edit_text.setText(new_Text);
                } else if (position >= previous_Edittext_text.length()) {
                    String new_Text = previous_Edittext_text + clip;
                    auto_fit_edit_text.setText(new_Text);
                } else {
                    String firstHalf = previous_Edittext_text.substring(0, position);
                    String secondHalf = previous_Edittext_text.substring(position);

                    String new_Text = firstHalf + clip + secondHalf;

                    auto_fit_edit_text.setText(new_Text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the paste failed, so the cursor always ends up after the last
            // character.
            auto_fit_edit_text.setSelection(auto_fit_edit_text.getText().length());
        } else if (getResources().getString(R.string.copy_all).equals(item.getTitle())) {
            // The text is trimmed before copying. If nothing is left, the clipboard is not changed
            // and no toast appears.
            String All_text = auto_fit_edit_text.getText().toString().trim();
            if (All_text.length() != 0) {
                ClipData ClipDataValues = ClipData.newPlainText("quotes", All_text);
                clipboard.setPrimaryClip(ClipDataValues);
                Toast.makeText(IntroTextActivity.this, this.getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
            }
        } else if (getResources().getString(R.string.replace_all).equals(item.getTitle())) {
            try {
                // The clip is trimmed, and an empty result leaves the current text in place.
                String clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim();
                if (clip != null && clip.length() > 0) {
                    auto_fit_edit_text.setText("");
                    auto_fit_edit_text.setText(clip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            auto_fit_edit_text.setSelection(auto_fit_edit_text.getText().length());
        }
        return true;
    }


    /**
     * Sizes main_rel for the current state. With a background path it scales the bitmap into the
     * available area and uses the bitmap's own size. Without one it fits the VideoInfo's width and
     * height into that area and overwrites ratioX and ratioY with them.
     */
    private void updateRatio() {

        if (backgroundImagePath != null) {
            //get original image reference
            Bitmap bitmap = ImageUtils.getImageBitmapBestSize(backgroundImagePath, this, availableScreenWidth, availableScreenHeight);
            bitmap = ImageUtils.resizeBitmap(bitmap, (int) availableScreenWidth, (int) availableScreenHeight);

            // main_rel takes the scaled bitmap's exact pixel size, so the text area matches the
            // visible background.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            main_rel.setLayoutParams(params);
            // requestLayout applies the new size, and postInvalidate schedules a redraw; both are
            // needed because the size and the content change together.
            main_rel.requestLayout();
            main_rel.postInvalidate();
            bg_drawable.setImageBitmap(bitmap);
        } else {
            Intent intent = getIntent();
            // This branch needs the launching intent to carry a "bundle" extra holding a
            // "videoInfo" parcelable.
            Bundle bundle = intent.getBundleExtra("bundle");
            VideoInfo videoinfo = bundle.getParcelable("videoInfo");
            int selectedVideoWidth = videoinfo.getVideoWidth();
            int selectedVideoHeight = videoinfo.getVideoHeight();

            // The video's width and height replace ratioX and ratioY, and Done passes them on as
            // the ratio.
            this.ratioX = selectedVideoWidth;
            this.ratioY = selectedVideoHeight;

            // The box is fitted from the video's dimensions within the available pixel size.
            int[] selectedViewSize = ImageUtils.getSizeUsingRatio(ratioX, ratioY, (int) availableScreenWidth, (int) availableScreenHeight);

            //MAIN RELATIVE ADAPT AS SELECTED SIZE
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(selectedViewSize[0], selectedViewSize[1]);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            main_rel.setLayoutParams(params);
            main_rel.requestLayout();
            main_rel.postInvalidate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dispatches on the clicked view's id. Most cases start another activity whose answer arrives
     * in onActivityResult under the matching request code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.privacypolicy:
                // Opens the privacy-policy address from a string resource in whatever app handles
                // ACTION_VIEW.
                String url = getResources().getString(R.string.privacy_policy_uri);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.btn_premium:
                Intent intent = new Intent(this, PremiumActivity.class);
                // 9761 is a literal request code, and onActivityResult checks the same literal.
                startActivityForResult(intent, 9761);
                break;
            case R.id.button_change_bg_layout:
                Intent intent3 = new Intent(this, BackgroundCategoriesActivity.class);
                // The chosen background comes back under REQ_CODE_CHOOSE_BACKGROUND and is then
                // downloaded or cropped.
                startActivityForResult(intent3, Constants.REQ_CODE_CHOOSE_BACKGROUND);
                break;
            case R.id.button_change_ratio_layout:
                openSelectRatioActivity();
                break;
            case R.id.button_my_creations_layout:
                Intent intent1 = new Intent(this, GalleryActivity.class);
                // The "way" extra of "intro" tells GalleryActivity which screen opened it.
                intent1.putExtra("way", "intro");
                startActivity(intent1);
                break;
            case R.id.button_change_quotes_layout:
                Intent intent2 = new Intent(this, QuotesCategoryActivity.class);
                // The chosen quote comes back under REQUEST_CODE_CHOOSE_QUOTES and is formatted to
                // the box's size before it is shown.
                startActivityForResult(intent2, Constants.REQUEST_CODE_CHOOSE_QUOTES);
                break;
            case R.id.btn_random:
            case R.id.button_randon_quotes_layout:
                // Picks a category from 1 to 16 and takes the array for the saved language. One
                // random entry is then formatted by TextUtils for the font and the edit box's
                // current pixel width and height.
                int random = getRandomCategoryPosition();
                String[] categoryArray = getCategoryArray(random);
                String quotes = getRandomItem(categoryArray);
                String quotes2 = TextUtils.getAutoFormattedText(this, quotes, getResources().getString(R.string.edittext_font_name)
                        , new RectF(0, 0, auto_fit_edit_text.getWidth(), auto_fit_edit_text.getHeight()));
                auto_fit_edit_text.setText(quotes2);
                auto_fit_edit_text.setSelection(auto_fit_edit_text.getText().length());
                break;
            case R.id.button_done:
                // Only trimmed text is checked and saved. An empty or blank box shows the alert
                // and returns, so nothing is stored and no activity starts.
                String text = auto_fit_edit_text.getText().toString().trim();
                if (text.length() == 0) {
                    showAlert(R.string.alert, R.string.alert_msg);
                    return;
                } else if (forChangeText) {
                    // In change-text mode the text is saved and returned to the caller with
                    // RESULT_OK; the MainActivity class in the intent only carries the extra.
                    updateQuotesInPrefrence(text);
                    Intent intent4 = new Intent(this, MainActivity.class);
                    intent4.putExtra("text", text);

                    setResult(RESULT_OK, intent4);
                    finish();
                } else {
                    updateQuotesInPrefrence(text);

                    // This VideoInfo is built only from the current ratio numbers, so MainActivity
                    // receives ratioX and ratioY as its width and height.
                    VideoInfo selectedVideoInfo = new VideoInfo();
                    selectedVideoInfo.setVideoWidth(ratioX);
                    selectedVideoInfo.setVideoHeight(ratioY);

                    String bgImagePath = backgroundImagePath;

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("videoInfo", selectedVideoInfo);

                    Intent intent4 = new Intent(this, MainActivity.class);
                    intent4.putExtra("bundle", bundle);
                    intent4.putExtra("text", text);
                    intent4.putExtra("imagePath", bgImagePath);

                    // The result may bring back template text and a background path;
                    // onActivityResult applies them.
                    startActivityForResult(intent4, Constants.SHOW_PREVIEW_ACTIVITY);
                }
                break;
        }
    }

    /**
     * In change-text mode back returns to the caller as usual; on a fresh start it asks before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (forChangeText) {
            super.onBackPressed();
        } else {
            exitAlertDialog();
        }
    }


    /**
     * Confirms leaving the app. "Yes" finishes the activity and then calls System.exit(0), which
     * ends the whole process; "no" or cancelling only closes the dialog.
     */
    public void exitAlertDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        Resources resource = getResources();

        ((TextView) dialog.findViewById(R.id.header_text)).setText(resource.getString(R.string.exit_title));
        ((TextView) dialog.findViewById(R.id.msg)).setText(resource.getString(R.string.exit_warning));
        ((TextView) dialog.findViewById(R.id.yes)).setText(resource.getString(R.string.yes));
        ((TextView) dialog.findViewById(R.id.no)).setText(resource.getString(R.string.no));


        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dims whatever lies behind the dialog by 0.8 and applies the app's own dialog animation
        // before showing it.
        dialog.getWindow().getAttributes().dimAmount = 0.8F;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();

    }

    /**
     * Passes the current ratio and icon so the picker can show the present choice; the answer
     * returns under REQUEST_CODE_CHOOSE_RATIO.
     */
    private void openSelectRatioActivity() {
        Intent i = new Intent(this, SelectRatioActivity.class);
        i.putExtra("ratioX", ratioX);
        i.putExtra("ratioY", ratioY);
        i.putExtra("ratioIcon", ratioIcon);
        startActivityForResult(i, Constants.REQUEST_CODE_CHOOSE_RATIO);
    }


    /**
     * Shows a title and a message from resource ids with a single OK button. The dialog cannot be
     * cancelled, so only OK closes it, and any exception while building it is printed and no
     * dialog appears.
     */
    private void showAlert(int titleIndex, int msgIndex) {
        try {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_report);
            TextView header = dialog.findViewById(R.id.text_header);
            TextView msg = dialog.findViewById(R.id.text_msg);

            //VIEW HEADER TEXT
            String title = getResources().getString(titleIndex);
            header.setText(title);

            //VIEW REPORT CONTENT TEXT
            String message = getResources().getString(msgIndex);
            msg.setText(message);

            //REPORT
            TextView report = dialog.findViewById(R.id.text_report);
            report.setText(getResources().getString(R.string.ok));
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getWindow().getAttributes().dimAmount = 0.8F;
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit writes at once and on the calling thread, so the saved quote is on disk before Done
     * starts or finishes an activity.
     */
    private void updateQuotesInPrefrence(String quotes) {
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putString("quotes", quotes);
        editor.commit();
    }

    /**
     * Acts only on RESULT_OK. Each request code has its own independent if, so exactly the branch
     * whose code matches runs, and a cancelled child leaves all state as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 9761) {
                appPreferences.getBoolean("isAdsDisabled", false);
            }
            if (requestCode == Constants.REQUEST_CODE_CHOOSE_RATIO) {
                // A missing extra falls back to 1, which gives a 1:1 ratio.
                ratioX = data.getIntExtra("ratioX", 1);
                ratioY = data.getIntExtra("ratioY", 1);
                ratioIcon = data.getStringExtra("ratioIcon");

                // Only the image part before the first colon is sent to cropping. The crop result
                // replaces the whole path.
                String[] temp = backgroundImagePath.split(":");

                //OPEN CROP ACTIVITY...
                Intent intent = new Intent(IntroTextActivity.this, CropActivity.class);
                // The new ratio goes to the cropper as the target size; backgroundImagePath is
                // replaced only when the crop result arrives.
                intent.putExtra("designerWidth", ratioX);
                intent.putExtra("designerHeight", ratioY);
                // Keeps only the first colon field. For example, "a.jpg:0.25:0.0:0.75:1.0" sends
                // "a.jpg".
                intent.putExtra("imagePath", temp[0]);
                startActivityForResult(intent, Constants.OPEN_CUSTOM_ACITIVITY);
            }

            if (requestCode == Constants.REQ_CODE_CHOOSE_BACKGROUND) {
                // A missing flag counts as on the server, so the path is treated as a URL and
                // downloaded.
                boolean isFileOnServer = data.getBooleanExtra("isFileOnServer", true);
                String path = data.getStringExtra("ImagePath");

                Log.w("DS", path + " : " + isFileOnServer);

                if (isFileOnServer) {
                    // The download runs in the background; its onPostExecute opens CropActivity,
                    // so cropping follows only a successful download.
                    new DownloadFile(this).execute(path);
                } else {
                    //OPEN CROP ACTIVITY...
                    Intent intent = new Intent(IntroTextActivity.this, CropActivity.class);
                    intent.putExtra("designerWidth", ratioX);
                    intent.putExtra("designerHeight", ratioY);
                    intent.putExtra("imagePath", path);
                    startActivityForResult(intent, Constants.OPEN_CUSTOM_ACITIVITY);
                }
            }

            // The crop result's "imagePath" becomes the background, and updateRatio resizes the
            // preview to it. If the extras are missing, nothing changes.
            if (requestCode == Constants.OPEN_CUSTOM_ACITIVITY) {
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        backgroundImagePath = extras.getString("imagePath");
                        updateRatio();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == Constants.REQUEST_CODE_CHOOSE_QUOTES) {
                String quotes = data.getStringExtra("quotes");
                // Formats the chosen quote for the app font and the edit box's current pixel size,
                // the same way the random-quote button does.
                String quotes2 = TextUtils.getAutoFormattedText(this, quotes, getResources().getString(R.string.edittext_font_name)
                        , new RectF(0, 0, auto_fit_edit_text.getWidth(), auto_fit_edit_text.getHeight()));
                auto_fit_edit_text.setText(quotes2);
                auto_fit_edit_text.setSelection(auto_fit_edit_text.getText().length());
            }

            // The preview may send back edited text and a background path. Either one may be
            // missing, and each is handled on its own.
            if (requestCode == Constants.SHOW_PREVIEW_ACTIVITY) {
                String templateText = data.getStringExtra("templateText");

                String bgImagePath = data.getStringExtra("backgroundImagePath");

                if (templateText != null) {
                    auto_fit_edit_text.setText(templateText);
                    auto_fit_edit_text.setSelection(auto_fit_edit_text.getText().length());
                }

                // With no path returned, a new random background string is built from the current
                // ratio, using the same fractions as onCreate.
                if (bgImagePath == null) {
                    //SET BACKGROUND PATH
                    int[] sizeArrays = ImageUtils.getSizeUsingRatio(ratioX, ratioY, 800, 1000);
                    float extrawidth = 800 - sizeArrays[0];
                    float extraheight = 1000 - sizeArrays[1];
                    float divideextrawidth = extrawidth / 800;
                    float divideextraheight = extraheight / 1000;

                    float w = sizeArrays[0];
                    float h = sizeArrays[1];
                    float divw = w / 800;
                    float divh = h / 1000;

                    int selectedIndex = new Random().nextInt(Constants.backgroundArray.length);
                    backgroundImagePath = Constants.backgroundArray[selectedIndex] + ":" + divideextrawidth + ":" + divideextraheight + ":" + divw + ":" + divh;
                } else {
                    backgroundImagePath = bgImagePath;
                }

                // Runs for both cases, so the preview is resized even when only the text came
                // back.
                updateRatio();
            }
        }
    }


    //GENERATE RANDOM CATEGORY
    private int getRandomCategoryPosition() {
        // nextInt(16) gives 0 to 15, and adding 1 makes it 1 to 16. Every category case is
        // reachable this way except the empty case 0.
        int categoryId = 0;
        Random r = new Random();
        categoryId = r.nextInt(16) + 1;
        return categoryId;
    }

    //GET CATEGORIES STRINGS[]
    private String[] getCategoryArray(int position) {
        // Starts as an empty array. A language value outside 1 to 7, or a position with no case,
        // returns it unchanged.
        String[] categoryArray = new String[0];

        switch (position) {
            // Case 0 always returns an empty array.
            case 0:
                categoryArray = new String[]{
                };
                break;
            case 1:
                // Each branch reads the "language" preference again with default 1: 1 picks the
                // unsuffixed array, and 2 to 7 pick the array with that number as suffix. The same
                // pattern repeats in every category below.
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.lovequotes);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.lovequotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.lovequotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.lovequotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.lovequotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.lovequotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.lovequotes7);
                }
                break;
            case 2:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.GetWellSoon);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.GetWellSoon2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.GetWellSoon3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.GetWellSoon4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.GetWellSoon5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.GetWellSoon6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.GetWellSoon7);
                }
                break;
            case 3:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.SpecialDays);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.SpecialDays2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.SpecialDays3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.SpecialDays4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.SpecialDays5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.SpecialDays6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.SpecialDays7);
                }
                break;
            case 4:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.Sympathy);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.Sympathy2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.Sympathy3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.Sympathy4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.Sympathy5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.Sympathy6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.Sympathy7);
                }
                break;
            case 5:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.weddingquotes);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.weddingquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.weddingquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.weddingquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.weddingquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.weddingquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.weddingquotes7);
                }
                break;
            case 6:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.Motivational);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.Motivational2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.Motivational3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.Motivational4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.Motivational5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.Motivational6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.Motivational7);
                }
                break;
            case 7:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.Congratulations);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.Congratulations2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.Congratulations3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.Congratulations4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.Congratulations5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.Congratulations6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.Congratulations7);
                }
                break;
            case 8:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.funnyquotes);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.funnyquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.funnyquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.funnyquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.funnyquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.funnyquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.funnyquotes7);
                }
                break;
            case 9:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.friendshipquotes);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.friendshipquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.friendshipquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.friendshipquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.friendshipquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.friendshipquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.friendshipquotes7);
                }
                break;
            case 10:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.birthdayquotes);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.birthdayquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.birthdayquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.birthdayquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.birthdayquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.birthdayquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.birthdayquotes7);
                }
                break;
            case 11:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.ReligiousEvents);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.ReligiousEvents2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.ReligiousEvents3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.ReligiousEvents4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.ReligiousEvents5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.ReligiousEvents6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.ReligiousEvents7);
                }
                break;
            case 12:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.familyquotes);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.familyquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.familyquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.familyquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.familyquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.familyquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.familyquotes7);
                }
                break;
            case 13:
                // Only this category logs the position it was asked for.
                Log.e("dddddd5", "" + position);
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.ThankYou);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.ThankYou2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.ThankYou3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.ThankYou4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.ThankYou5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.ThankYou6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.ThankYou7);
                }
                break;
            case 14:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.JustBecause);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.JustBecause2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.JustBecause3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.JustBecause4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.JustBecause5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.JustBecause6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.JustBecause7);
                }

                break;
            case 15:
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.Emoji);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.Emoji2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.Emoji3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.Emoji4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.Emoji5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.Emoji6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.Emoji7);
                }
                break;
            case 16:
                // Last category, reached when getRandomCategoryPosition returns 16.
                if (appPreferences.getInt("language", 1) == 1) {
                    categoryArray = this.getResources().getStringArray(R.array.famousquotes);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    categoryArray = this.getResources().getStringArray(R.array.famousquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    categoryArray = this.getResources().getStringArray(R.array.famousquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    categoryArray = this.getResources().getStringArray(R.array.famousquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    categoryArray = this.getResources().getStringArray(R.array.famousquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    categoryArray = this.getResources().getStringArray(R.array.famousquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    categoryArray = this.getResources().getStringArray(R.array.famousquotes7);
                }
                break;
        }
        return categoryArray;
    }

    //GET RANDOM STRING FROM ARRAY
    public static String getRandomItem(String[] array) {
        // Returns one entry chosen uniformly. The array must hold at least one item, because
        // Random.nextInt throws IllegalArgumentException for a bound of zero.
        return array[new Random().nextInt(array.length)];
    }


    //Background file downloader
    class DownloadFile extends AsyncTask<String, String, String> {
        /**
         * The activity that started the task. The inner class also calls the outer activity's
         * getResources, showAlert and startActivityForResult directly.
         */
        Context context;
        /**
         * Created in onPreExecute, and then used by onProgressUpdate and onPostExecute, so those
         * two rely on onPreExecute having run first.
         */
        private ProgressDialog progressDialog;

        public DownloadFile(Context context) {
            this.context = context;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The horizontal style shows a bar, which onProgressUpdate moves with the percent
            // values published from doInBackground.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancellable, so the user waits until the download finishes or fails.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.downloading));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Downloads the file at the first argument into a fixed temp file and returns that
            // file's path. It returns null on any failure, and onPostExecute reads that null as a
            // reason to show the connection alert.
            int count;
            OutputStream output = null;
            InputStream input = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // The first connection is used only to read the content length. url.openStream
                // opens a second connection to read the body.
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file

                //SAVE IMAGE INTO TEMP FOLDER
                File tempDir = Constants.getTempDirectoryLocation(context);

                // If the temp folder is missing and cannot be created, the input is closed and
                // null is returned, which leads to the connection alert.
                if (!tempDir.exists()) {
                    if (!tempDir.mkdirs()) {
                        Log.d("", "Can't create directory to save image.");
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                }

                //DECLARE tempfile to store downlaoded file...
                File tempFile = new File(tempDir, "temp.jpg");

                //REMOVE IF ALREADY EXSIST
                if (tempFile.exists()) {
                    // The file name is always "temp.jpg", so each download replaces the previous
                    // one.
                    tempFile.delete();
                }

                //CREATE NEW FILE AND APPEND THE STREAM
                tempFile.createNewFile();
                output = new FileOutputStream(tempFile.getPath());

                // Reads the stream in 1024-byte chunks, and each chunk is written as soon as it is
                // read.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total counts the bytes so far and becomes a percent of the reported length.
                    // For example, 51200 of 204800 bytes publishes "25".
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    Log.d("DS", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // The path is returned from inside the try block, and the finally block still
                // flushes and closes both streams before onPostExecute receives it.
                return tempFile.getPath();

            } catch (Exception e) {
                // Any exception, including a bad URL or a network error, is logged, and control
                // falls through to return null.
                Log.e("Error: ", "" + e.getMessage());
            } finally {
                // Flushes before closing, and a flush failure is printed but does not stop the
                // streams from being closed.
                if (output != null) {
                    try {
                        output.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress arrives as decimal text and is parsed back to an int for the bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the alert or the cropper that follows is not hidden behind it.
            progressDialog.dismiss();

            // Any failure returns null, including one from folder creation, and each one shows the
            // same check-internet alert.
            if (result == null) {
                showAlert(R.string.alert, R.string.check_internet);
            } else {
                Log.w("DS", result);

                //OPEN CROP ACTIVITY....
                Intent intent = new Intent(IntroTextActivity.this, CropActivity.class);
                // The downloaded file is cropped at the current ratio; its result returns under
                // OPEN_CUSTOM_ACITIVITY and becomes the background.
                intent.putExtra("designerWidth", ratioX);
                intent.putExtra("designerHeight", ratioY);
                intent.putExtra("imagePath", result);
                startActivityForResult(intent, Constants.OPEN_CUSTOM_ACITIVITY);
            }
        }

    }
}

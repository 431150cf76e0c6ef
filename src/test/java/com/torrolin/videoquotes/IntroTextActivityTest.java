/*
 * Tests the home screen where the quote is entered. It covers restoring the saved quote, the hint
 * and the character counter, clipboard menu actions, random quotes in a chosen language, picking a
 * quote from categories, the ratio-then-crop flow that sets the background, blank-text validation,
 * starting the editor, edit mode returning text, back and the privacy link. Each test launches a
 * fresh activity, either through start() or a custom intent. Results of child screens are fed back
 * with receiveResult, and their launch intents are read from the shadow activity.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.torrolin.videoquotes.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroTextActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private IntroTextActivity start() {
        return Robolectric.buildActivity(IntroTextActivity.class).setup().get();
    }

    /**
     * Collapses each run of whitespace, newlines included, into one space and trims the ends. This
     * lets a quote broken into lines compare equal to its source string.
     */
    private static String words(CharSequence text) {
        return text.toString().replaceAll("\\s+", " ").trim();
    }

    @Test
    public void fieldRestoresSavedQuoteAndShowsHintOnlyWhileEmptyAndCounterFollowsLength() {
        // commit() writes synchronously, so onCreate already sees the saved quote.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("quotes", "Keep going").commit();
        IntroTextActivity activity = start();
        EditText field = activity.findViewById(R.id.auto_fit_edit_text);
        View hint = activity.findViewById(R.id.hint_txt);
        TextView counter = activity.findViewById(R.id.text_char_count);

        assertEquals("Keep going", field.getText().toString());
        assertEquals(View.GONE, hint.getVisibility());
        // "Keep going" is 10 characters, so the counter shows 10 of its 80 limit.
        assertEquals("10/80", counter.getText().toString());
        field.setText("");
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("0/80", counter.getText().toString());
        field.setText(" ");
        // A single space hides the hint, so the hint follows the raw length and not the trimmed
        // text.
        assertEquals(View.GONE, hint.getVisibility());
        field.append("Dream big");
        // One space plus "Dream big" (9 characters) gives 10.
        assertEquals("10/80", counter.getText().toString());
    }

    @Test
    public void contextMenuPastesCopiesAndReplacesThroughClipboard() {
        IntroTextActivity activity = start();
        EditText field = activity.findViewById(R.id.auto_fit_edit_text);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        field.setText("abcd");
        // The cursor sits between "b" and "c", where the paste goes.
        field.setSelection(2);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "X"));
        // The menu item is given only a title, so the activity has to pick the action from that
        // text.
        activity.onContextItemSelected(new RoboMenuItem().setTitle(context.getString(R.string.paste)));
        // "ab" + "X" + "cd".
        assertEquals("abXcd", field.getText().toString());

        activity.onContextItemSelected(new RoboMenuItem().setTitle(context.getString(R.string.copy_all)));
        assertEquals("abXcd", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("t", "  New quote "));
        activity.onContextItemSelected(new RoboMenuItem().setTitle(context.getString(R.string.replace_all)));
        // Replace all trims the clip, so "  New quote " becomes "New quote".
        assertEquals("New quote", field.getText().toString());
    }

    /**
     * Native graphics measures text with real fonts, which the line break checked below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void randomQuoteFillsFieldFromChosenLanguageBrokenIntoLines() {
        // Language index 3 selects the arrays whose names end in 3.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("language", 3).commit();
        IntroTextActivity activity = start();
        EditText field = activity.findViewById(R.id.auto_fit_edit_text);

        List<String> spanish = new ArrayList<>();
        // Gathers all sixteen category arrays for the language, so a random quote from any of them
        // passes.
        for (int id : new int[]{R.array.lovequotes3, R.array.GetWellSoon3, R.array.SpecialDays3, R.array.Sympathy3,
                R.array.weddingquotes3, R.array.Motivational3, R.array.Congratulations3, R.array.funnyquotes3,
                R.array.friendshipquotes3, R.array.birthdayquotes3, R.array.ReligiousEvents3, R.array.familyquotes3,
                R.array.ThankYou3, R.array.JustBecause3, R.array.Emoji3, R.array.famousquotes3}) {
            for (String quote : context.getResources().getStringArray(id)) spanish.add(quote);
        }

        activity.findViewById(R.id.btn_random).performClick();
        // The field text is the failure message. It is compared after words() because the field
        // holds line breaks.
        assertTrue(field.getText().toString(), spanish.contains(words(field.getText())));
        // A quote of several words is laid out on more than one line in the near-square field.
        assertTrue(field.getText().toString().contains("\n"));

        // A second control also fills the field with a random quote from the same language.
        activity.findViewById(R.id.button_randon_quotes_layout).performClick();
        assertTrue(spanish.contains(words(field.getText())));
    }

    @Test
    public void pickedQuoteFromCategoriesFillsField() {
        IntroTextActivity activity = start();
        activity.findViewById(R.id.button_change_quotes_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QuotesCategoryActivity.class.getName(), started.intent.getComponent().getClassName());
        // The category screen is started for a result with request code 2213.
        assertEquals(2213, started.requestCode);

        // The picked quote comes back in the "quotes" extra.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("quotes", "Small steps still move you forward."));
        EditText field = activity.findViewById(R.id.auto_fit_edit_text);
        assertEquals("Small steps still move you forward.", words(field.getText()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenRatioIsCroppedAndBecomesTheBackground() {
        IntroTextActivity activity = start();
        activity.findViewById(R.id.button_change_ratio_layout).performClick();
        ShadowActivity.IntentForResult ratio = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectRatioActivity.class.getName(), ratio.intent.getComponent().getClassName());
        // The ratio screen receives the current 4:5 ratio.
        assertEquals(4, ratio.intent.getIntExtra("ratioX", 0));
        assertEquals(5, ratio.intent.getIntExtra("ratioY", 0));

        // Returning 16:9 from the ratio screen starts the crop screen at once, with those numbers
        // as its designer size.
        shadowOf(activity).receiveResult(ratio.intent, Activity.RESULT_OK,
                new Intent().putExtra("ratioX", 16).putExtra("ratioY", 9).putExtra("ratioIcon", "ic_youtube"));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(16, crop.getIntExtra("designerWidth", 0));
        assertEquals(9, crop.getIntExtra("designerHeight", 0));
        // The background is one of the bundled images bkg1 to bkg5.
        assertTrue(crop.getStringExtra("imagePath").matches("bkg[1-5]"));

        // The crop screen's result: the lower half of bkg2 (blue-green 46,125,50).
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("imagePath", "bkg2:0.0:0.5:1.0:0.45"));
        // bkg2 is 4:5, so full width and 0.45 of the height make 4 by 2.25, which is 16:9 or about
        // 1.78 (= 80/45).
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.bg_drawable)).getDrawable()).getBitmap();
        assertEquals(80f / 45f, (float) shown.getWidth() / shown.getHeight(), 0.05f);
        // The centre pixel of the crop shows the expected colour of that half.
        assertEquals(0xFF2E7D32, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        View frame = activity.findViewById(R.id.main_rel);
        // The frame around the background is resized to exactly the cropped bitmap's pixel size.
        assertEquals(shown.getWidth(), frame.getLayoutParams().width);
        assertEquals(shown.getHeight(), frame.getLayoutParams().height);

        ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).setText("Wide");
        activity.findViewById(R.id.button_done).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        // The crop result path goes to the editor unchanged, and the video width follows the
        // chosen 16:9 ratio.
        assertEquals("bkg2:0.0:0.5:1.0:0.45", editor.getStringExtra("imagePath"));
        assertEquals(16, ((VideoInfo) editor.getBundleExtra("bundle").getParcelable("videoInfo")).getVideoWidth());
    }

    @Test
    public void doneWithBlankTextShowsAlertAndStays() {
        IntroTextActivity activity = start();
        ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).setText("   ");
        // Three spaces count as blank, so done shows the alert instead of moving on.
        activity.findViewById(R.id.button_done).performClick();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.alert_msg), ((TextView) alert.findViewById(R.id.text_msg)).getText().toString());
        // No next screen starts while the alert shows.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void doneSavesQuoteAndStartsEditorWithRatioTextAndBackground() {
        IntroTextActivity activity = start();
        ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).setText(" Hello there ");
        activity.findViewById(R.id.button_done).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // The text is trimmed before it is passed on.
        assertEquals("Hello there", editor.getStringExtra("text"));
        // Without a crop, the path is a bundled image with the whole-image fractions 0,0,1,1.
        assertTrue(editor.getStringExtra("imagePath").matches("bkg[1-5]:0\\.0:0\\.0:1\\.0:1\\.0"));
        Bundle bundle = editor.getBundleExtra("bundle");
        // The bundle needs the app's class loader to unparcel VideoInfo.
        bundle.setClassLoader(VideoInfo.class.getClassLoader());
        VideoInfo info = bundle.getParcelable("videoInfo");
        assertEquals(4, info.getVideoWidth());
        assertEquals(5, info.getVideoHeight());
        // The trimmed quote is saved under "quotes", the key the first test seeds so the next
        // launch restores it.
        assertEquals("Hello there", PreferenceManager.getDefaultSharedPreferences(context).getString("quotes", null));
    }

    @Test
    public void editModeDoneReturnsText() {
        // forChangeText switches the screen to edit mode, which starts from the given text and
        // image path.
        Intent intent = new Intent(context, IntroTextActivity.class)
                .putExtra("forChangeText", true).putExtra("text", "Old text").putExtra("imagePath", "bkg1:0.0:0.0:1.0:1.0");
        IntroTextActivity activity = Robolectric.buildActivity(IntroTextActivity.class, intent).setup().get();
        EditText field = activity.findViewById(R.id.auto_fit_edit_text);
        assertEquals("Old text", field.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_back).getVisibility());
        // Nothing of the premium control shows in this mode.
        ViewGroup premium = activity.findViewById(R.id.premium_frame);
        // Checks every child of the premium frame, so a new child that shows would fail here.
        for (int i = 0; i < premium.getChildCount(); i++) {
            assertEquals(View.GONE, premium.getChildAt(i).getVisibility());
        }

        field.setText("New text");
        activity.findViewById(R.id.button_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("New text", shadowOf(activity).getResultIntent().getStringExtra("text"));
        // In edit mode, done returns the text to the caller and finishes instead of starting the
        // editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOpensExitDialogAndPrivacyLinkOpensPolicy() {
        IntroTextActivity activity = start();
        // Back does not finish the screen; it shows the exit dialog.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        assertTrue(exit.isShowing());
        assertEquals(context.getString(R.string.exit_title), ((TextView) exit.findViewById(R.id.header_text)).getText().toString());
        assertTrue(!activity.isFinishing());
        // "No" closes the dialog and leaves the screen open.
        exit.findViewById(R.id.no).performClick();
        assertTrue(!exit.isShowing());

        activity.findViewById(R.id.privacypolicy).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The privacy link opens the policy address from resources with a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(context.getString(R.string.privacy_policy_uri), view.getDataString());
    }
}

/*
 * Robolectric tests for QuotesCategoryActivity. It shows category tiles in one RecyclerView and,
 * after a tap, that category's quotes in a second one, switching which of the two is visible. The
 * tests check the quote language picked with the spinner and kept under the language preference.
 * They check that favourites saved through DatabaseHandler add a My Quotes tile in front. They
 * also check that tapping a quote finishes the activity with that quote as its result.
 */
package com.torrolin.videoquotes;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.torrolin.videoquotes.db.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuotesCategoryActivityTest {

    /**
     * The test application, used for resources, preferences and the database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static View row(RecyclerView list, int position) {
        // Lays the list out at 480 by 2000 pixels so RecyclerView creates and binds its holders.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // only rows that fit in that height can be fetched. Calling it again after an adapter
        // change rebinds the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsCategoriesAndTapShowsQuotesInSpinnerLanguage() {
        QuotesCategoryActivity activity = Robolectric.buildActivity(QuotesCategoryActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_categories);
        RecyclerView quotes = activity.findViewById(R.id.recycler_quotes);
        assertEquals(16, grid.getAdapter().getItemCount());
        assertEquals("Love", text(row(grid, 0), R.id.txt_CateName));
        // The stored value is 1 rather than the fallback 0, so the activity saved a starting
        // language on its own.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("language", 0));

        // Tile 1 is Get Well Soon, and its English quotes come from the array with no number
        // suffix.
        row(grid, 1).performClick();
        assertEquals(View.VISIBLE, quotes.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("Get Well Soon", ((TextView) activity.findViewById(R.id.header_text)).getText().toString());
        String[] english = context.getResources().getStringArray(R.array.GetWellSoon);
        assertEquals(english.length, quotes.getAdapter().getItemCount());
        assertEquals(english[0], text(row(quotes, 0), R.id.textView1));

        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(3);
        // The spinner's selection listener runs on a later looper pass, so the test idles before
        // reading the preference. Position 3 is stored as language 4, position plus one, and
        // switches to the array with suffix 4.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(context).getInt("language", 0));
        assertEquals(context.getResources().getStringArray(R.array.GetWellSoon4)[1], text(row(quotes, 1), R.id.textView1));
    }

    @Test
    public void heartTogglesFavouriteAndBackShowsMyQuotesFirst() {
        // The same handler the activity saves favourites through, used here to check the stored
        // quotes directly.
        DatabaseHandler db = DatabaseHandler.getDbHandler(context);
        QuotesCategoryActivity activity = Robolectric.buildActivity(QuotesCategoryActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_categories);
        RecyclerView quotes = activity.findViewById(R.id.recycler_quotes);
        // The first Love quote, shown at row 0 after tile 0 is tapped.
        String quote = context.getResources().getStringArray(R.array.lovequotes)[0];

        row(grid, 0).performClick();
        ImageView heart = row(quotes, 0).findViewById(R.id.btn_favourite);
        heart.performClick();
        assertTrue(db.isQuoteExist(quote));
        assertEquals(R.drawable.heart_full, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertFalse(db.isQuoteExist(quote));
        assertEquals(R.drawable.heart_empty, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // A third tap saves the quote again, so the My Quotes tile exists after going back.
        heart.performClick();

        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, quotes.getVisibility());
        // One tile more than the 16 categories.
        assertEquals(17, grid.getAdapter().getItemCount());
        assertEquals("My Quotes", text(row(grid, 0), R.id.txt_CateName));

        // With "My Quotes" first, the first tile lists the saved quotes.
        row(grid, 0).performClick();
        assertEquals(1, quotes.getAdapter().getItemCount());
        assertEquals(quote, text(row(quotes, 0), R.id.textView1));
    }

    @Test
    public void tappingQuoteReturnsIt() {
        QuotesCategoryActivity activity = Robolectric.buildActivity(QuotesCategoryActivity.class).setup().get();
        // Tile 5 is the Motivational category, and its second quote is the one tapped.
        row((RecyclerView) activity.findViewById(R.id.recycler_categories), 5).performClick();
        row((RecyclerView) activity.findViewById(R.id.recycler_quotes), 1).findViewById(R.id.textView1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(context.getResources().getStringArray(R.array.Motivational)[1],
                shadowOf(activity).getResultIntent().getStringExtra("quotes"));
        assertTrue(activity.isFinishing());
    }
}

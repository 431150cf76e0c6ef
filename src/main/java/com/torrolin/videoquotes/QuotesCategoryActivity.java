/*
 * Lets the user pick a quote category from a two-column grid, then shows that category's quotes as
 * a single list and hands the tapped quote back to the calling activity as a result. onCreate
 * builds the grid, putting a "My Quotes" tile first when the database holds saved quotes, and sets
 * the language spinner from the stored "language" preference. Tapping a tile records its position
 * and calls refreshList, which turns the position into a case of getCategoryArray, adding one when
 * there is no "My Quotes" tile. getCategoryArray then picks the string-array resource that matches
 * the stored language. Changing the spinner rewrites the preference and rebuilds the list, and
 * back returns from the list to the grid before it leaves the activity.
 */
package com.torrolin.videoquotes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.audioeditor.audioSelection.DividerListItemDecoration;
import com.torrolin.videoquotes.adapter.QuotesAdapter;
import com.torrolin.videoquotes.adapter.QuotesCategoryAdapter;
import com.torrolin.videoquotes.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own spinner listener, and as a click listener whose only handled view is btn_back.
 */
public class QuotesCategoryActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * recycler_categories shows the tiles and recycler_quotes shows the quotes; the tile click
     * handler and onBackPressed always set them to opposite visibility, and onBackPressed checks
     * recycler_quotes to decide whether back leaves the activity.
     */
    private RecyclerView recycler_categories, recycler_quotes;
    /**
     * Kept as a field so onBackPressed can add or remove the "My Quotes" tile when the user comes
     * back from a list.
     */
    private QuotesCategoryAdapter quotesCategoryAdapter = null;
    /**
     * Replaced by a new instance on every refreshList call instead of being updated in place.
     */
    private QuotesAdapter quotesAdapter = null;

    /**
     * mTitleArrayList and mDrawableArrayList are parallel, so index i of each describes the same
     * tile, and any insert must go at the same index in both, as onCreate does at index 0.
     * mQuotesArrayList holds the quotes now shown, and the quote click handler reads from it to
     * pick the returned text.
     */
    private ArrayList<String> mTitleArrayList, mDrawableArrayList, mQuotesArrayList;
    /**
     * Holds the "language" int, 1 to 7 once set. It is read on every branch of getCategoryArray
     * and written by onCreate and onItemSelected.
     */
    private SharedPreferences appPreferences;
    private TextView header_text;
    private Spinner spinner1;
    private DatabaseHandler databaseHandler;
    /**
     * Number of saved quotes at the last check. When it is nonzero, tile 0 is "My Quotes" and tile
     * positions equal getCategoryArray cases. It is refreshed in onCreate and onBackPressed.
     */
    private int quotesCount;
    /**
     * Grid position of the last tapped tile, not the getCategoryArray case; refreshList converts
     * it. It stays 0 until a tile is tapped.
     */
    private int selectedPostion;

    /**
     * Copy of the stored preference, read only in onCreate to set the spinner.
     */
    private int language;
    /**
     * Seven spinner labels. The label at index i stands for the stored language value i + 1, which
     * picks the resource arrays with no suffix for 1 and with suffix 2 to 7 otherwise.
     */
    private String[] items = new String[]{"English", "Deutsche", "Español","français","italiano","português","\u0440\u0443\u0441\u0441\u043a\u0438\u0439"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar, and adjust-resize makes the window shrink when the soft
        // keyboard shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_quotes_category);

        // The layout's header_text serves as the title, so the action bar is hidden.
        getSupportActionBar().hide();
        appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Obtained through getDbHandler with the application context and closed in onDestroy.
        databaseHandler = DatabaseHandler.getDbHandler(getApplicationContext());

        spinner1 = findViewById(R.id.spinner1);
        header_text = findViewById(R.id.header_text);
        recycler_categories = findViewById(R.id.recycler_categories);
        recycler_categories.setHasFixedSize(true);
        // Two columns for the category tiles.
        recycler_categories.setLayoutManager(new GridLayoutManager(this, 2));
        recycler_quotes = findViewById(R.id.recycler_quotes);
        recycler_quotes.setHasFixedSize(true);
        // A one-column grid lays the quotes out as a vertical list, with a divider drawable
        // between rows.
        recycler_quotes.setLayoutManager(new GridLayoutManager(this, 1));
        recycler_quotes.addItemDecoration(new DividerListItemDecoration(this, DividerItemDecoration.VERTICAL, R.drawable.vw_divider_rv_file));

        // Copied into ArrayLists because Arrays.asList returns a fixed-size list, and the next
        // lines may insert at index 0.
        mTitleArrayList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.listOfManageQuotesItem)));
        mDrawableArrayList = new ArrayList<>(Arrays.asList(Constants.backgroundCategoryDrawable));
        // The count decides whether a "My Quotes" tile leads the grid. With 3 saved quotes the
        // resource titles move to positions 1 and up, so tile 1 maps straight to case 1. With 0
        // saved quotes, tile 0 is the first resource title and refreshList adds 1 to reach case 1.
        quotesCount = databaseHandler.getQuotesCount();
        if(quotesCount > 0) {
            mTitleArrayList.add(0, "My Quotes");
            mDrawableArrayList.add(0,"ic_my_quotes");
        }

        // The adapter receives these same list instances to build the tiles.
        quotesCategoryAdapter = new QuotesCategoryAdapter(this, mTitleArrayList, mDrawableArrayList);
        quotesCategoryAdapter.setQuotesCategoryItemClickeListener(new QuotesCategoryAdapter.QuotesCategoryItemClickeListener() {
            @Override
            public void onItemClick(int position) {
                // Stored for refreshList, and for later spinner changes that rebuild the same
                // category in the new language.
                selectedPostion = position;
                // The title comes from mTitleArrayList at the tapped position, so this list must
                // stay lined up with the tiles the adapter shows.
                header_text.setText(mTitleArrayList.get(position));
                // Builds the new adapter before the list is made visible, so the user never sees
                // the previous category's quotes.
                refreshList();
                recycler_categories.setVisibility(View.GONE);
                recycler_quotes.setVisibility(View.VISIBLE);
                // The spinner is shown only while a quote list is visible; onCreate and
                // onBackPressed hide it.
                spinner1.setVisibility(View.VISIBLE);
            }
        });
        recycler_categories.setAdapter(quotesCategoryAdapter);

        spinner1.setVisibility(View.VISIBLE);
        // The same dropdown item layout serves both the closed spinner and the dropdown rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner1.setAdapter(adapter);
        // Registered before the setSelection calls below, so any selection event they produce goes
        // through onItemSelected. That handler writes the preference and calls refreshList.
        spinner1.setOnItemSelectedListener(this);

        // A result of 0 means no choice has been stored, since getInt returns the default 0 when
        // the key is absent. Stored values 1 to 7 select spinner index value - 1; for example,
        // language 3 selects index 2, the third label. A value outside 1 to 7 leaves the spinner
        // as it is.
        if (appPreferences.getInt("language", 0) != 0) {
            language = appPreferences.getInt("language",0);
            if (language == 1) {
                spinner1.setSelection(0);
            } else if (language == 2) {
                spinner1.setSelection(1);
            }else if (language == 3) {
                spinner1.setSelection(2);
            }else if (language == 4) {
                spinner1.setSelection(3);
            }else if (language == 5) {
                spinner1.setSelection(4);
            }else if (language == 6) {
                spinner1.setSelection(5);
            }else if (language == 7) {
                spinner1.setSelection(6);
            }


        } else {
            // First run: select the first label and store 1, the same value getCategoryArray uses
            // as its default. commit writes synchronously, so the value is in place before any
            // later read.
            spinner1.setSelection(0);
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putInt("language", 1);
            editor.commit();
        }
        // Stays hidden until a category is opened.
        spinner1.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back from a quote list returns to the grid instead of finishing; from the grid it falls
        // through to the default handling.
        if (recycler_quotes.getVisibility() == View.VISIBLE) {
            // Counted again because quotes may have been saved while the list was open, and the
            // new count also changes the offset refreshList uses. For example, after the first
            // quote is saved the count goes from 0 to 1, addMyQuotesCategory is called, and
            // refreshList stops adding 1.
            quotesCount = databaseHandler.getQuotesCount();
            if (quotesCount > 0 && quotesCategoryAdapter != null) {
                quotesCategoryAdapter.addMyQuotesCategory();
            } else {
                // With no saved quotes the leading "My Quotes" tile is taken away.
                quotesCategoryAdapter.removeMyQuotesCategory();
            }
            recycler_categories.setVisibility(View.VISIBLE);
            recycler_quotes.setVisibility(View.GONE);
            // Restores the grid's header, which the tile click had replaced with the category
            // title.
            header_text.setText(getResources().getString(R.string.choose_category));
            spinner1.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Maps a category case to its quote strings. Case 0 reads the saved quotes from the database.
     * Cases 1 to 16 pick a string-array resource whose suffix matches the stored language: no
     * suffix for 1, suffix 2 to 7 otherwise. The language is read from the preferences again on
     * each comparison, with 1 as the default when the key is absent. For example, case 5 with
     * language 4 returns weddingquotes4.
     */
    private String[] getCategoryArray(int selectedPostion) {
        // Returned unchanged when the case is outside 0 to 16 or the language is outside 1 to 7,
        // so refreshList then builds an empty list instead of getting null.
        String[] list = new String[0];
        switch (selectedPostion) {
            case 0:
               // toArray with a zero-length array returns a new array sized to the database list.
               list =  databaseHandler.getQuotesList().toArray(new String[0]);
                break;
            case 1:
                // Language 1, or no stored language because of the default of 1, selects the base
                // array with no suffix; each later branch moves one suffix higher.
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.lovequotes);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.lovequotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.lovequotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.lovequotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.lovequotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.lovequotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.lovequotes7);
                }
                break;
            case 2:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.GetWellSoon);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.GetWellSoon2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.GetWellSoon3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.GetWellSoon4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.GetWellSoon5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.GetWellSoon6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.GetWellSoon7);
                }

                break;
            case 3:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.SpecialDays);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.SpecialDays2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.SpecialDays3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.SpecialDays4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.SpecialDays5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.SpecialDays6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.SpecialDays7);
                }
                break;
            case 4:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.Sympathy);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.Sympathy2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.Sympathy3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.Sympathy4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.Sympathy5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.Sympathy6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.Sympathy7);
                }
                break;
            case 5:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.weddingquotes);
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.weddingquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.weddingquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.weddingquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.weddingquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.weddingquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.weddingquotes7);
                }
                break;
            case 6:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.Motivational );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.Motivational2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.Motivational3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.Motivational4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.Motivational5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.Motivational6 );
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.Motivational7);
                }
                break;
            case 7:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.Congratulations );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.Congratulations2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.Congratulations3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.Congratulations4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.Congratulations5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.Congratulations6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.Congratulations7);
                }
                break;
            case 8:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.funnyquotes );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.funnyquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.funnyquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.funnyquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.funnyquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.funnyquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.funnyquotes7);
                }
                break;
            case 9:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.friendshipquotes );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.friendshipquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.friendshipquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.friendshipquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.friendshipquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.friendshipquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.friendshipquotes7);
                }
                break;
            case 10:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.birthdayquotes );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.birthdayquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.birthdayquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.birthdayquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.birthdayquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.birthdayquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.birthdayquotes7);
                }
                break;
            case 11:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.ReligiousEvents );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.ReligiousEvents2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.ReligiousEvents3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.ReligiousEvents4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.ReligiousEvents5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.ReligiousEvents6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.ReligiousEvents7);
                }
                break;
            case 12:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.familyquotes );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.familyquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.familyquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.familyquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.familyquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.familyquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.familyquotes7);
                }
                break;
            case 13:
                // Writes the position to the log at error level; it does not affect the returned
                // list.
                Log.e("dddddd5", "" + selectedPostion);
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.ThankYou );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.ThankYou2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.ThankYou3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.ThankYou4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.ThankYou5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.ThankYou6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.ThankYou7);
                }
                break;
            case 14:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.JustBecause );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.JustBecause2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.JustBecause3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.JustBecause4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.JustBecause5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.JustBecause6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.JustBecause7);
                }
                break;
            case 15:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.Emoji );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.Emoji2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.Emoji3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.Emoji4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.Emoji5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.Emoji6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.Emoji7);
                }
                break;
            case 16:
                if (appPreferences.getInt("language", 1) == 1) {
                    list = getResources().getStringArray(R.array.famousquotes );
                } else if (appPreferences.getInt("language", 1) == 2) {
                    list = getResources().getStringArray(R.array.famousquotes2);
                } else if (appPreferences.getInt("language", 1) == 3) {
                    list = getResources().getStringArray(R.array.famousquotes3);
                } else if (appPreferences.getInt("language", 1) == 4) {
                    list = getResources().getStringArray(R.array.famousquotes4);
                } else if (appPreferences.getInt("language", 1) == 5) {
                    list = getResources().getStringArray(R.array.famousquotes5);
                } else if (appPreferences.getInt("language", 1) == 6) {
                    list = getResources().getStringArray(R.array.famousquotes6);
                } else if (appPreferences.getInt("language", 1) == 7) {
                    list = getResources().getStringArray(R.array.famousquotes7);
                }
                break;
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        // Only btn_back is handled, and it behaves exactly like the system back button; any other
        // view id is ignored.
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> view, View views, int position, long id) {
        // Spinner positions 0 to 6 are stored as languages 1 to 7. For example, picking the fifth
        // label stores 5, so getCategoryArray returns the arrays with suffix 5.
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putInt("language", position+1);
        // commit writes synchronously, so refreshList below already reads the new language.
        editor.commit();

        // Rebuilds the list for the last tapped tile in the new language. If no tile has been
        // tapped yet, selectedPostion is still 0.
        refreshList();
    }

    private void refreshList() {
        // Converts the tile position into a getCategoryArray case. With saved quotes, tile 0 gives
        // case 0, the database list. Without saved quotes, tile 0 gives case 1 and tile 15 gives
        // case 16. The array is copied into an ArrayList that the adapter and the click handler
        // share.
        mQuotesArrayList = new ArrayList<>(Arrays.asList(getCategoryArray(quotesCount > 0 ? selectedPostion : selectedPostion + 1)));
        // A fresh adapter is built on each call from the current list and the database handler.
        quotesAdapter = new QuotesAdapter(this, mQuotesArrayList, databaseHandler);
        quotesAdapter.setQuotesItemClickeListener(new QuotesAdapter.QuotesItemClickeListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // Returns the tapped quote text under the extra "quotes" with RESULT_OK and
                // finishes, so the caller receives it in its activity-result callback.
                intent.putExtra("quotes", mQuotesArrayList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // setAdapter replaces whatever list was shown before.
        recycler_quotes.setAdapter(quotesAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from close is printed and swallowed, so destruction always completes.
        try {
            if (databaseHandler != null)
                databaseHandler.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, so the stored language stays as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

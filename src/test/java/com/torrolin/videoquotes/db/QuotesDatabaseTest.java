package com.torrolin.videoquotes.db;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuotesDatabaseTest {

    @Test
    public void quotesWorkAfterCloseAndKeepQuoteCharacters() {
        DatabaseHandler db = DatabaseHandler.getDbHandler(RuntimeEnvironment.getApplication());
        String quote = "L'amour, \"toujours\"; -- ok";
        assertTrue(db.insertQuotes(quote, db.getReadableDatabase()) >= 0);
        db.insertQuotes("Second", db.getWritableDatabase());
        db.close();

        assertEquals(2, db.getQuotesCount());
        assertEquals(Arrays.asList(quote, "Second"), db.getQuotesList());
        assertTrue(db.isQuoteExist(quote));
        assertFalse(db.isQuoteExist("L"));
        assertTrue(db.deleteQuote(quote));
        assertFalse(db.deleteQuote(quote));
        assertEquals(1, db.getQuotesCount());
    }
}

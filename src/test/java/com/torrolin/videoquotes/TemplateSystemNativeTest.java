/*
 * Loads the native renderer library and builds renderers from the templates in the bundled
 * database. Every template must initialise, last more than a second, and together the templates
 * must use exactly the twelve listed component types. The template whose first component is a
 * blinking background must build with each solid, gradient and animated colour option. An unknown
 * template id must leave an error object and no initialised renderer.
 */
package com.torrolin.videoquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torrolin.videoquotes.db.DatabaseHandler;
import com.torrolin.videoquotes.model.ColorOptionInfo;
import com.torrolin.videoquotes.model.ComponentInfo;
import com.torrolin.videoquotes.model.TemplateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class TemplateSystemNativeTest {

    /**
     * Three lines with one #-marked word, shared by every build so that only the template and
     * colour option vary.
     */
    private static final String TEXT = "Stars can't shine\nwithout #darkness in\nthe night sky";
    private static final String FONT = "OpenSans-Semibold.ttf";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loadRenderer() {
        // As MainActivity does before any renderer is built.
        System.loadLibrary("native-lib2");
    }

    /**
     * Every build uses the same sizes and flags; only the template id and colour option id change
     * between calls.
     */
    private TemplateSystemNative build(int templateId, int colorOptionId) {
        return new TemplateSystemNative(context, null, templateId, colorOptionId, FONT, TEXT,
                320, 400, 320, 400, 2, true, 3f, null);
    }

    @Test
    public void everyShippedTemplateBuildsAndRunsPastTheDefaultTime() {
        DatabaseHandler db = DatabaseHandler.getDbHandler(context);
        HashSet<String> types = new HashSet<>();
        for (TemplateInfo templateInfo : db.getTemplateList()) {
            for (ComponentInfo componentInfo : db.getComponentList(templateInfo.getTEMPLATE_ID())) {
                types.add(componentInfo.getCOMPONENT_TYPE());
            }
            // Colour option 0 is used for every template in this loop.
            TemplateSystemNative templateSystem = build(templateInfo.getTEMPLATE_ID(), 0);
            // The message carries the template name and the renderer's error object, so a failure
            // names the broken template.
            assertTrue(templateInfo.getNAME() + ": " + templateSystem.getErrorObject(), templateSystem.isObjectInitialized());
            assertTrue(templateInfo.getNAME(), templateSystem.getTotalTimeInSec() > 1f);
        }
        // Set equality, so any missing or unexpected component type across all templates fails the
        // test.
        assertEquals(new HashSet<>(Arrays.asList("BACKGROUND", "BACKGROUND_BLINK", "TEXT_DOWN_TOWN", "TEXT_DISPLAY",
                "TEXT_TREND", "TEXT_SPLIT_LINE", "MAGIC_LINE", "TEXT_COUNT_DOWN", "TEXT_FRAMED", "TEXT_MASK",
                "TEXT_BLINK", "TEXT_DASH")), types);
    }

    @Test
    public void everyColourOptionOfEachTypeBuildsTheBlinkingTemplate() {
        DatabaseHandler db = DatabaseHandler.getDbHandler(context);
        // Stays 0 when no template starts with BACKGROUND_BLINK; when several match, the last one
        // listed wins.
        int blinkTemplateId = 0;
        for (TemplateInfo templateInfo : db.getTemplateList()) {
            // Only the first component is examined, and get(0) throws on a template with no
            // components.
            if (db.getComponentList(templateInfo.getTEMPLATE_ID()).get(0).getCOMPONENT_TYPE().equals("BACKGROUND_BLINK")) {
                blinkTemplateId = templateInfo.getTEMPLATE_ID();
            }
        }
        for (String type : new String[]{"SOLID", "GRADIENT", "ANIMATED"}) {
            // Each background type must have at least one option, and every option listed must
            // carry the type it was asked for.
            ArrayList<ColorOptionInfo> options = db.getColorOptionInfoList(type);
            assertTrue(type, options.size() > 0);
            for (ColorOptionInfo option : options) {
                assertEquals(type, option.getBACKGROUND_TYPE());
                TemplateSystemNative templateSystem = build(blinkTemplateId, option.getID());
                assertTrue(type + " " + option.getID() + ": " + templateSystem.getErrorObject(),
                        templateSystem.isObjectInitialized());
            }
        }
    }

    @Test
    public void anUnknownTemplateLeavesTheRendererUninitialised() {
        // Id 999 is taken as absent from the template table.
        TemplateSystemNative templateSystem = build(999, 0);
        assertTrue(!templateSystem.isObjectInitialized() && templateSystem.getErrorObject() != null);
    }
}

/*
 * Checks that the package's launch intent resolves to IntroTextActivity and that launching with
 * that intent shows the done button.
 */
package com.torrolin.videoquotes;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void manifestLauncherStartsTheHomeScreen() {
        // Returns null when no launcher activity is declared, and the next line then throws
        // NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torrolin.videoquotes");
        assertEquals(IntroTextActivity.class.getName(), launch.getComponent().getClassName());

        IntroTextActivity activity = Robolectric.buildActivity(IntroTextActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.button_done).getVisibility() == View.VISIBLE);
    }
}

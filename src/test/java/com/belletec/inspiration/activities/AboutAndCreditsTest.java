/*
 * Checks two static screens. AboutActivity must show its version and size its window to 80% of the
 * screen's width and height. CreditsActivity must show the credits string and nothing else.
 */
package com.belletec.inspiration.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belletec.inspiration.R;
import com.belletec.inspiration.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAndCreditsTest {

    @Test
    public void aboutShowsTheVersionInAWindowOfEightyPercent() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(Screens.texts(about).contains("Version: 1.0"));
        DisplayMetrics screen = about.getResources().getDisplayMetrics();
        WindowManager.LayoutParams window = about.getWindow().getAttributes();
        // The (int) cast truncates the result; for example, a 1080-pixel width gives 864.
        assertEquals((int) (screen.widthPixels * 0.8), window.width);
        assertEquals((int) (screen.heightPixels * 0.8), window.height);
    }

    @Test
    public void creditsShowWhereTheQuotesComeFrom() {
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        // The visible texts joined with newlines must equal the string resource, so any extra
        // visible text on the screen fails the test.
        assertEquals(credits.getString(R.string.credits_text), String.join("\n", Screens.texts(credits)));
        // The credits must name the site the quotes come from.
        assertTrue(credits.getString(R.string.credits_text).contains("theysaidso.com"));
    }
}

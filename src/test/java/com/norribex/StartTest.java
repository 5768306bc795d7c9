/*
 * Runs the app under Robolectric and checks two start paths: launching ends on a HomeCategory
 * screen showing three expected texts, and a changed version_code in the server's store leaves the
 * splash without starting another activity while a dialog shows the updateapp string.
 */
package com.norribex;

import android.app.Activity;

import com.norribex.main.SplashActivity;
import com.norribex.modules.HomeCategory;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher checks the version, the splash loads the categories, home shows them. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensHomeWithTheServersCategories() {
        start();
        assertTrue(screen() instanceof HomeCategory);
        assertTrue(texts(screen().getView()).containsAll(java.util.Arrays.asList("Snacks", "Beverages", "Express Delivery")));
    }

    @Test
    public void anotherVersionShowsTheUpdateDialog() throws Exception {
        // This is changed before the splash is built, so any version request the splash makes sees
        // the new value.
        server.store().getJSONObject("settings").put("version_code", "48");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(splash.getString(R.string.updateapp), dialogText());
    }
}

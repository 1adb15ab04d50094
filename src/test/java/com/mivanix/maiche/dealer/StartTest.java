/*
 * Robolectric tests of the app's start: each test launches the app and follows the screens it
 * starts, waiting for the Application's server-time preference where the splash needs it. A first
 * run goes from the splash to the guide, whose enter button finishes it and leads, through the
 * splash, to the login screen. When isFirstUse is already stored as "no", the splash goes directly
 * to the login screen.
 */
package com.mivanix.maiche.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.mivanix.maiche.dealer.activity.ADActivity;
import com.mivanix.maiche.dealer.activity.LeadActivity;
import com.mivanix.maiche.dealer.activity.LoginActivity;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.view.LeadView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends AppTestCase {

    @Test
    @Config(qualifiers = "xhdpi")
    public void firstRunShowsTheGuideThenTheLoginScreen() {
        Activity splash = launch();
        assertTrue(splash instanceof ADActivity);
        // Waits until a non-zero server time is stored before following the splash.
        waitUntil("the Application's server time", () -> PreferenceTool.get("lastGetServerTime", 0L) != 0L);
        LeadActivity lead = next(splash);
        ViewGroup content = lead.findViewById(android.R.id.content);
        // the enter button's text is the dimension's 18sp, scaled once to pixels
        assertEquals(lead.getResources().getDimension(R.dimen.leadview_button_text_size),
                ((LeadView) content.getChildAt(0)).getTextView().getTextSize(), 0.01f);
        ((LeadView) content.getChildAt(0)).getTextView().performClick();
        // After the click, returnResult hands the finished guide's result back to the splash,
        // which then starts the login screen.
        assertTrue(lead.isFinishing());
        returnResult(splash, lead);
        assertTrue(next(splash) instanceof LoginActivity);
    }

    @Test
    public void laterRunGoesStraightToTheLoginScreen() {
        // Committed before launch, so the splash reads it on its first look.
        PreferenceTool.put("isFirstUse", "no");
        PreferenceTool.commit();
        assertTrue(next(launch()) instanceof LoginActivity);
    }
}

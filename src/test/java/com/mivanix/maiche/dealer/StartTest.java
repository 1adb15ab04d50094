package com.mivanix.maiche.dealer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.mivanix.maiche.dealer.activity.ADActivity;
import com.mivanix.maiche.dealer.activity.LeadActivity;
import com.mivanix.maiche.dealer.activity.LoginActivity;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.view.LeadView;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void firstRunShowsTheGuideThenTheLoginScreen() {
        Activity splash = launch();
        assertTrue(splash instanceof ADActivity);
        waitUntil("the Application's server time", () -> PreferenceTool.get("lastGetServerTime", 0L) != 0L);
        LeadActivity lead = next(splash);
        ViewGroup content = lead.findViewById(android.R.id.content);
        ((LeadView) content.getChildAt(0)).getTextView().performClick();
        assertTrue(lead.isFinishing());
        returnResult(splash, lead);
        assertTrue(next(splash) instanceof LoginActivity);
    }

    @Test
    public void laterRunGoesStraightToTheLoginScreen() {
        PreferenceTool.put("isFirstUse", "no");
        PreferenceTool.commit();
        assertTrue(next(launch()) instanceof LoginActivity);
    }
}

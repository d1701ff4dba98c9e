package com.m6.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;

import com.krux.androidsdk.aggregator.a_2;

import fr.jalrevan.pxnav.PXAppParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: each page seen gives one analytics event with the M6M-* attributes. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        PXAppParam.getInstance().tracking.resetUser();
        a_2.pageViews.clear();
        run.start(new Intent(run.app, PXNavM6Activity.class));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    Bundle last() {
        a_2.PageView v = a_2.pageViews.get(a_2.pageViews.size() - 1);
        assertEquals("Page", v.page);
        return v.pageAttributes;
    }

    @Test
    public void eachPageShownGivesOneEvent() {
        assertEquals(1, a_2.pageViews.size());
        assertEquals("YOUR_KRUX_CONFIG_ID", a_2.configId);
        Bundle home = last();
        assertEquals("[M6M-RUBRIQUE, M6M-TITRE]", new java.util.TreeSet<>(home.keySet()).toString());
        assertEquals("accueil", home.getString("M6M-RUBRIQUE"));
        assertEquals("Accueil", home.getString("M6M-TITRE"));

        // the profile page's tracking data carries its user (flags: ABO 1, GENRE F 4)
        run.pm.setNextPage(run.pm.nativeGetUrlLink("PG_PROFIL"), false);
        run.waitFor(() -> run.shown("PG_PROFIL"));
        run.stop();
        assertEquals(2, a_2.pageViews.size());
        Bundle profil = last();
        assertEquals("Le profil", profil.getString("M6M-TITRE"));
        assertEquals("u42", profil.getString("M6M-IDPIXTEL"));
        assertEquals(1, profil.getInt("M6M-ABO"));
        assertEquals("F", profil.getString("M6M-GENRE"));
    }

    @Test
    public void userFieldsFollowTheUserIdAndFlags() {
        // as the engine calls it for a page whose document names its user: subscriber, registered, woman
        run.pm.initTracking("u42", "1980", "75", "Paris", 1 | 8 | 4, "infos", "Les infos");
        Bundle a = last();
        assertEquals("u42", a.getString("M6M-IDPIXTEL"));
        assertEquals(1, a.getInt("M6M-ABO"));
        assertEquals(1, a.getInt("M6M-INSCRIT"));
        assertEquals("F", a.getString("M6M-GENRE"));
        assertEquals("1980", a.getString("M6M-NAISSANCE"));
        assertEquals("75", a.getString("M6M-DEPARTEMENT"));
        assertEquals("android", a.getString("M6M-MOBTYPE"));

        // without the keep flag the user is forgotten after the page
        run.pm.initTracking("", "", "", "", 0, "videos", "Les vidéos");
        assertFalse(last().containsKey("M6M-IDPIXTEL"));

        // kept (0x10) for the next page; a man, neither subscriber nor registered
        run.pm.initTracking("u43", "", "", "", 16 | 2, "infos", "Les infos");
        run.pm.initTracking("", "", "", "", 0, "videos", "Les vidéos");
        a = last();
        assertEquals("u43", a.getString("M6M-IDPIXTEL"));
        assertEquals(0, a.getInt("M6M-ABO"));
        assertEquals(0, a.getInt("M6M-INSCRIT"));
        assertEquals("M", a.getString("M6M-GENRE"));
        assertFalse(a.containsKey("M6M-NAISSANCE"));

        // a page without a rubric gives no event
        int n = a_2.pageViews.size();
        run.pm.initTracking("", "", "", "", 0, "", "Sans rubrique");
        assertEquals(n, a_2.pageViews.size());
    }
}

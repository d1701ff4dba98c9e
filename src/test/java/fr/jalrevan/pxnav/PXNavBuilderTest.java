/*
 * Drives the page builder over the sample pages and checks the views it produces. One test loads
 * each sample page and records every visible view's class name without the PXNav prefix, adding
 * its ty for PXNavView subclasses. It then requires every expected block and container type and
 * each ty range. The other tests follow single features: text loaded into a WebView, a camera
 * released when its page is left, and the sort tab with paged list loading. They also cover the
 * side panel, confirm alert, episode swipes and page toast, and the comment footer with its
 * posting, borders, edit mode and failed send.
 */
package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;

import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.blocks.PXNavAlert;
import fr.jalrevan.pxnav.views.blocks.PXNavPhoto;
import fr.jalrevan.pxnav.views.containers.PXNavHeader;
import fr.jalrevan.pxnav.views.containers.PXNavLst;
import fr.jalrevan.pxnav.views.containers.PXNavPlan;
import fr.jalrevan.pxnav.views.containers.footer.PXNavFooter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.Backend;
import stubs.Servers;

/** Jobs 4, 7 and 12 (part): the builder on every block and container type of the sample pages. */
@RunWith(RobolectricTestRunner.class)
public class PXNavBuilderTest extends EngineTest {
    @Test
    public void samplePagesShowEveryBlockAndContainerType() {
        Set<String> seen = new TreeSet<>(); // PG_BLOCS also holds an element no view is for: the rest shows
        for (String key : List.of("PG_TITRES", "PG_BLOCS", "PG_FORM", "PG_PROFIL", "PG_CARROUSEL", "PG_LISTE", "PG_WEB", "PG_FORUM")) {
            pm.setNextPage(BASE + key, false);
            // The wait requires this key at the end of the current URL and a finished page that is
            // not fake.
            waitFor(() -> pm.currentXmlUrl.endsWith(key) && pm.currentPage.pageEnded && !pm.currentPage.fake);
            List<Object> views = new ArrayList<>();
            collect(pm.contentView, views, null, View.class);
            for (Object v : views) {
                // A PXNavHeadLine with ty 20 is recorded both as HeadLine and as HeadLine20.
                String name = v.getClass().getSimpleName().replace("PXNav", "");
                seen.add(name);
                if (v instanceof PXNavView) seen.add(name + ((PXNavView) v).ty);
            }
        }
        // Some names need a ty, such as Footer20 or Pseudo21; others, such as Page or Lst, are
        // plain names.
        for (String type : List.of("Page", "Header", "Content", "Footer20", "Footer21", "Lst", "Bandeau", "Tri", "Meap", "Espace", "WebView",
                "Photo", "Tuto", "Pseudo20", "Pseudo21"))
            assertTrue(type + " not in " + seen, seen.contains(type));
        // HeadLine must appear for every ty from 20 to 41, 22 values.
        for (int ty = 20; ty <= 41; ty++) assertTrue("HeadLine" + ty, seen.contains("HeadLine" + ty));
        // Each button ty from 20 to 26 must come with an image of the same ty.
        for (int ty = 20; ty <= 26; ty++) assertTrue("Bouton" + ty, seen.contains("Bouton" + ty) && seen.contains("Img" + ty));
        for (int ty = 20; ty <= 25; ty++) assertTrue("Text" + ty, seen.contains("Text" + ty));
        for (int ty = 20; ty <= 24; ty++) assertTrue("Carrousel" + ty, seen.contains("Carrousel" + ty));
        // Inputs use ty 1 to 6, not the 20-based numbering of the blocks.
        for (int ty = 1; ty <= 6; ty++) assertTrue("Input" + ty, seen.contains("Input" + ty));
    }

    /** What a web view shows: loadData reads its data as a URL (a '#' ends it, %xx escapes are decoded), loadDataWithBaseURL as it is. */
    static String shown(WebView w) {
        ShadowWebView s = shadowOf(w);
        // A base-URL load is checked first and its data returned unchanged.
        if (s.getLastLoadDataWithBaseURL() != null) return s.getLastLoadDataWithBaseURL().data;
        // For example "a%20b#x" shows as "a b"; with no load at all the result is an empty string.
        return s.getLastLoadData() == null ? "" : Uri.decode(s.getLastLoadData().data.split("#")[0]);
    }

    @Test
    public void blocksShowWithoutTheirIconAsJustifiedTextAndReleaseTheirCamera() throws Exception {
        // A camera feature and camera info at index 0 are declared so the photo block has a camera
        // to hold.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        pm.setNextPage(BASE + "PG_BLOCS", false);
        waitShown("Bouton à l'icône absente"); // its icon id has no bitmap
        List<Object> webs = new ArrayList<>();
        collect(pm.contentView, webs, null, WebView.class);
        // The ty 23 justified text is in the data loaded by one of the WebViews.
        assertTrue(webs.stream().anyMatch(w -> shown((WebView) w).contains("> Texte ty 23 justifié, lu à 100 %. <")));
        // The private cam field is read by reflection to keep the very camera the block holds.
        Field f = PXNavPhoto.class.getDeclaredField("cam");
        f.setAccessible(true);
        Camera cam = (Camera) f.get(find(pm.contentView, PXNavPhoto.class));
        // Leaving for another page must release that camera.
        pm.setNextPage(BASE + "PG_NEWS", false);
        waitShown("Le match en vidéo");
        assertTrue(shadowOf(cam).isReleased());
    }

    @Test
    public void sortTabReordersTheListAndTheBottomOfTheListLoadsItsNextParts() {
        pm.setNextPage(BASE + "PG_LISTE", false);
        waitShown("Récent 1");
        // The second tab sets triPos to 1, counted from 0.
        tap("Populaires");
        waitFor(() -> texts().contains("Populaire 4"));
        List<String> t = texts();
        // The popular order is 4, then 2, then 5, by position in the text list.
        assertTrue(t.indexOf("Populaire 4") < t.indexOf("Populaire 2") && t.indexOf("Populaire 2") < t.indexOf("Populaire 5"));
        assertEquals(1, pm.triPos);

        ScrollView content = find(pm.currentPage, ScrollView.class);
        for (int part = 2; part <= 5; part++) {
            int rows = find(pm.currentPage, PXNavLst.class).getChildCount();
            // Scrolls so the content's bottom meets the view's bottom, the end of the list.
            content.scrollTo(0, content.getChildAt(0).getBottom() - content.getHeight());
            // Parts 2 to 4 each add five rows; the scroll for part 5 loads nothing, as the request
            // list below confirms.
            if (part <= 4) waitFor(() -> find(pm.currentPage, PXNavLst.class).getChildCount() == rows + 5);
        }
        // Exactly three paged requests, p=2 to p=4, in order.
        assertEquals(List.of("/m6_appli2.cgi?PG_LISTE&p=2", "/m6_appli2.cgi?PG_LISTE&p=3", "/m6_appli2.cgi?PG_LISTE&p=4"),
                Backend.uris().stream().filter(u -> u.contains("PG_LISTE&")).toList());
        assertTrue(texts().contains("Suite 23"));
    }

    @Test
    public void sidePanelSeriesArrowsConfirmDialogAndPageToast() {
        pm.setNextPage(BASE + "PG_BLOCS", false);
        waitShown("Les blocs");
        tap("Plan");
        waitFor(() -> PXNavPlan.getInstance().open && texts().contains("Plan du site"));
        // A second tap on Plan closes the panel again.
        tap("Plan");
        waitFor(() -> !PXNavPlan.getInstance().open);

        tap("Confirmer");
        // Confirmer shows an in-page PXNavAlert rather than a dialog.
        waitFor(() -> find(pm.contentView, PXNavAlert.class) != null);
        tap("Oui");
        waitShown("Le match en vidéo");
        // The chosen answer is appended to the target URL as alert=Oui.
        assertEquals(BASE + "PG_NEWS&alert=Oui", pm.currentXmlUrl);

        pm.setNextPage(BASE + "PG_SERIE", false);
        waitShown("La série");
        tap("Épisode 1");
        waitShown("Épisode 1 sur 3 : glissez vers la gauche ou la droite.");
        // nb counts the episodes of the series, here 3.
        assertEquals(3, pm.navLi.nb);
        // The swipes are called on the page directly: left goes to the next episode, right back to
        // the previous one.
        pm.currentPage.onSwipeLeft();
        waitShown("Épisode 2 sur 3 : glissez vers la gauche ou la droite.");
        pm.currentPage.onSwipeRight();
        waitShown("Épisode 1 sur 3 : glissez vers la gauche ou la droite.");

        pm.setNextPage(BASE + "PG_VIDEOS", false);
        waitShown("Retour aux infos");
        // The video page raises a toast when shown.
        assertEquals("Nouveaux replays disponibles", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentFooterLoadsItsListThenPostsAndShowsTheNewComment() throws Exception {
        pm.setNextPage(BASE + "PG_FORUM", false);
        waitShown("Le débat du soir");
        pm.currentPage.hideTuto();
        // Tapping 2 loads the comment list, recognised by one of its texts.
        tap("2");
        waitFor(() -> texts().contains("Super émission ce soir !"));
        find(pm.currentPage, EditText.class).setText("Bravo à toute l'équipe");
        tap("Envoyer");
        waitFor(() -> texts().contains("Bravo à toute l'équipe"));
        // The posted text reached the server's comment list, not only the screen.
        assertTrue(Backend.comments.contains("Bravo à toute l'équipe"));

        // the header and footer bring their own borders into the page shown (which was the placeholder)
        PXNavHeader header = find(pm.currentPage, PXNavHeader.class);
        assertTrue(header.style.bord.b > 0);
        // The header's bottom border width is its bottom padding.
        assertEquals(header.style.bord.b, header.getPaddingBottom());
        PXNavFooter footer = find(pm.currentPage, PXNavFooter.class);
        assertTrue(footer.style.bord.h > 0);
        // For the footer, the top border width is its top padding.
        assertEquals(footer.style.bord.h, footer.getPaddingTop());
        // the field edits text; back while editing ends the edit and shows the counter zone again
        EditText field = find(pm.currentPage, EditText.class);
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
        View edit = footer.findViewById(footer.POS_FORM_TEXT_EDITBT);
        tap(edit);
        assertTrue(pm.currentPage.footerEdit);
        // Back is sent before the keyboard sees it, as a down then an up, the way the system
        // delivers it to an edited field.
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(pm.currentPage.footerEdit);
        assertEquals(View.VISIBLE, footer.findViewById(footer.POS_BTNBC_ZONE).getVisibility());
        // a comment whose sending fails (the network is down) is back in the field
        Servers.stop();
        try {
            field.setText("Pas de réseau");
            tap("Envoyer");
            // Waiting for the downloads to drain makes sure the failed send is over before the
            // field is read.
            waitDownloads();
            assertEquals("Pas de réseau", field.getText().toString());
        } finally {
            // The servers restart in finally, so later tests get them even when an assertion above
            // fails.
            Servers.start();
        }
    }
}

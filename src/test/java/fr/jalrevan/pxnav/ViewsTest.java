/*
 * Tests view blocks one page at a time. It covers the right panel toggle and the one-off tutorial
 * overlay, and image sizes, clipping and button contents of headline tiles. It also covers series
 * arrows and swipes between sibling pages, and carousel auto-advance and swipe. The band's offset
 * across back, the comment list's refresh timer and the web view block's headers and link routing
 * are checked too. Each test opens its page with setNextPage and checks views found under the
 * content view or the current page, along with the URIs the backend recorded.
 */
package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import fr.jalrevan.pxnav.views.blocks.PXNavHeadLine;
import fr.jalrevan.pxnav.views.blocks.PXNavTuto;
import fr.jalrevan.pxnav.views.containers.PXNavBandeau;
import fr.jalrevan.pxnav.views.containers.PXNavCarrousel;
import fr.jalrevan.pxnav.views.containers.PXNavPlanCom;
import fr.jalrevan.pxnav.views.containers.footer.PXNavFooter;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubs.Backend;

/** Job 12: right panel, tutorial, sibling arrows, carousel, band, comment refresh, web view block. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest extends EngineTest {
    @Test
    public void rightPanelTogglesAndTutorialShowsOncePerKey() {
        pm.setNextPage(BASE + "PG_BLOCS", false);
        waitShown("Les blocs");
        // Com toggles the PXNavPlanCom singleton's open flag, and the panel's "Communauté" text
        // comes and goes with it.
        tap("Com");
        waitFor(() -> PXNavPlanCom.getInstance().open && texts().contains("Communauté"));
        tap("Com");
        waitFor(() -> !PXNavPlanCom.getInstance().open && !texts().contains("Communauté"));

        pm.setNextPage(BASE + "PG_TITRES", false);
        waitShown("Les titres");
        // The titles page shows a PXNavTuto overlay the first time it opens.
        PXNavTuto tuto = find(pm.contentView, PXNavTuto.class);
        assertNotNull(tuto);
        long t = SystemClock.uptimeMillis();
        // A single touch down removes the overlay at once, with no looper turn in between.
        tuto.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(find(pm.contentView, PXNavTuto.class));
        pm.setNextPage(BASE + "PG_BLOCS", false);
        waitShown("Les blocs");
        // Opening the titles page again does not bring the overlay back.
        pm.setNextPage(BASE + "PG_TITRES", false);
        waitShown("Les titres");
        assertNull(find(pm.contentView, PXNavTuto.class));
    }

    @Test
    public void headlineTilesTakeTheImageSizeOfTheirDocument() {
        pm.setNextPage(BASE + "PG_TITRES", false);
        waitShown("Image ty 41 sans lien");
        List<Object> tiles = new ArrayList<>();
        collect(pm.contentView, tiles, null, PXNavHeadLine.class);
        PXNavHeadLine ty31 = (PXNavHeadLine) tiles.stream().filter(h -> ((PXNavHeadLine) h).ty == 31).findFirst().get();
        PXNavImgData img = find(ty31, PXNavImgData.class);
        // The ty 31 tile's image takes the document's 100x70 size, scaled by getScaleSize.
        assertEquals(PXNavParam.getScaleSize(100), img.getWidth());
        assertEquals(PXNavParam.getScaleSize(70), img.getHeight());
        // given an outline (as a view's background image is), the image draws inside it
        List<String> ops = new ArrayList<>();
        // This canvas records clipPath and drawBitmap calls in order; drawBitmap is only recorded
        // and draws nothing.
        Canvas c = new Canvas(Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(Path p) {
                ops.add("clip");
                return super.clipPath(p);
            }

            @Override
            public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint paint) {
                ops.add("draw");
            }
        };
        Path round = new Path();
        round.addCircle(img.getWidth() / 2f, img.getHeight() / 2f, img.getHeight() / 2f, Path.Direction.CW);
        // A circle as the outline; the image must clip to it before drawing.
        img.setClipPath(round);
        img.draw(c);
        assertEquals(List.of("clip", "draw"), ops);
        // a ty 28 tile without width takes the 320u default before its text is laid out
        PXNavHeadLine ty28 = (PXNavHeadLine) tiles.stream().filter(h -> ((PXNavHeadLine) h).ty == 28).reduce((a, b) -> b).get();
        List<Object> labels = new ArrayList<>();
        collect(ty28, labels, null, TextView.class);
        TextView t28 = (TextView) labels.stream().filter(t -> ((TextView) t).getText().toString().equals("Avatar ty 28 sans largeur")).findFirst().get();
        // Without a width in its document, the tile takes the scaled 320 default, and its label
        // already has a positive width.
        assertEquals(PXNavParam.getScaleSize(320), ty28.width);
        assertTrue(t28.getLayoutParams().width > 0);
        // a ty 40 bubble with a text, a photo and a link holds both in its one button
        PXNavHeadLine ty40 = (PXNavHeadLine) tiles.stream().filter(h -> ((PXNavHeadLine) h).ty == 40 && find((View) h, PXNavImgData.class) != null).findFirst().get();
        PXNavBoutonData bt = find(ty40, PXNavBoutonData.class);
        assertNotNull(find(bt, PXNavImgData.class));
        assertNotNull(find(bt, TextView.class));
    }

    PXNavBoutonData arrow(boolean right) {
        // Looks among the current page's direct children for the button at the left or right arrow
        // position; null means the arrow is not shown.
        int pos = right ? pm.currentPage.POS_FLECHE_DROITE : pm.currentPage.POS_FLECHE_GAUCHE;
        for (int i = 0; i < pm.currentPage.getChildCount(); i++) {
            View v = pm.currentPage.getChildAt(i);
            if (v instanceof PXNavBoutonData && ((PXNavBoutonData) v).pos == pos) return (PXNavBoutonData) v;
        }
        return null;
    }

    @Test
    public void seriesArrowsGoToSiblingPagesAndLeftOnTheFirstGoesBack() {
        pm.setNextPage(BASE + "PG_SERIE", false);
        waitShown("La série");
        tap("Épisode 1");
        // the arrows show for 3 s once the page is in place (here their fade-in/out frames run that time at once)
        waitShown("Épisode 1 sur 3 : glissez vers la gauche ou la droite.");
        // On the first episode there is no left arrow.
        assertNull(arrow(false));
        tap(arrow(true));
        waitShown("Épisode 2 sur 3 : glissez vers la gauche ou la droite.");
        assertNotNull(arrow(true));
        // The right arrow opens episode 2, whose URL carries p=2.
        assertEquals(BASE + "PG_EP&p=2", pm.currentXmlUrl);
        tap(arrow(false));
        waitShown("Épisode 1 sur 3 : glissez vers la gauche ou la droite.");
        // A right swipe on the first episode goes back to the series page instead of a previous
        // sibling, and the stack ends at 1.
        pm.currentPage.onSwipeRight();
        waitShown("Une série à voir épisode par épisode.");
        assertEquals(1, pm.nativeGetStackLength());
    }

    @Test
    public void carouselAdvancesByItselfAndBySwipeAndBandKeepsItsOffsetAcrossBack() {
        pm.setNextPage(BASE + "PG_CARROUSEL", false);
        waitShown("Les carrousels");
        List<Object> cars = new ArrayList<>();
        collect(pm.contentView, cars, null, PXNavCarrousel.class);
        // The fourth carousel starts at offset 0 and advances by itself by one full width.
        HorizontalScrollView c23 = find((View) cars.get(3), HorizontalScrollView.class);
        int w = c23.getWidth();
        assertEquals(0, c23.getScrollX());
        waitFor(() -> c23.getScrollX() == w);
        // a swipe to the left shows the next page (the third) well before the next tick, and opens no page
        long t = SystemClock.uptimeMillis();
        View car = (View) cars.get(3);
        // Down at x=250, then moves every 20 px from 230 to 50 at times t+20 to t+200, and up at
        // t+210: a 200 px left swipe.
        car.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 50, 0));
        for (int x = 230; x >= 50; x -= 20) car.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 - x, MotionEvent.ACTION_MOVE, x, 50, 0));
        car.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 50, 50, 0));
        waitFor(() -> c23.getScrollX() == 2 * w);
        // The swipe reaches 2w in less than 1.5 s, well before the next automatic tick.
        assertTrue(SystemClock.uptimeMillis() - t < 1500);
        // The swipe is not taken as a tap, since the news page is never requested.
        assertFalse(Backend.uris().contains("/m6_appli2.cgi?PG_NEWS"));
        // the page the swipe started on is not left pressed; each ty 23 page shows its action line
        List<Object> parts = new ArrayList<>();
        collect(car, parts, null, PXNavBoutonData.class);
        assertTrue(parts.stream().allMatch(b -> ((PXNavBoutonData) b).state == PXNavBoutonData.STATE_NORMAL));
        parts.clear();
        collect(car, parts, null, TextView.class);
        // Three pages show the "Voir" action line.
        assertEquals(3, parts.stream().filter(v -> ((TextView) v).getText().toString().equals("Voir")).count());

        PXNavBandeau band = find(pm.contentView, PXNavBandeau.class);
        // The band's offset is set before leaving through its button, and after back it is found
        // at 200 again.
        band.scrollTo(200, 0);
        tap(find(band, PXNavBoutonData.class));
        waitShown("Retour aux infos");
        PXNavPageManager.onBack();
        waitShown("Les carrousels");
        waitFor(() -> find(pm.contentView, PXNavBandeau.class).getScrollX() == 200);
    }

    @Test
    public void commentListRefreshesOnItsTimer() {
        pm.setNextPage(BASE + "PG_FORUM", false);
        waitShown("Le débat du soir");
        // The tutorial is hidden so that the tap reaches the "2" button.
        pm.currentPage.hideTuto();
        tap("2");
        waitFor(() -> texts().contains("Super émission ce soir !"));
        Backend.comments.add("Un nouveau commentaire");
        // Thirty seconds of looper time fire the list's timer, which asks PG_COM with refresh=1
        // and shows the new comment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> texts().contains("Un nouveau commentaire"));
        assertTrue(Backend.uris().contains("/m6_appli2.cgi?PG_COM&refresh=1"));
        Backend.comments.clear();
        // the list open when the page was left is open again after back
        pm.setNextPage(BASE + "PG_TITRES", false);
        waitShown("Les titres");
        PXNavPageManager.onBack();
        waitShown("Le débat du soir");
        waitFor(() -> texts().contains("Super émission ce soir !"));
        // closed by its button, its timer stops
        PXNavFooter footer = find(pm.currentPage, PXNavFooter.class);
        // Closing the list by its footer button stops the timer: 65 s of looper time add no
        // refresh request.
        tap(footer.findViewById(footer.POS_BTNBC_BOUTON));
        int refreshes = Collections.frequency(Backend.uris(), "/m6_appli2.cgi?PG_COM&refresh=1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        waitDownloads();
        assertEquals(refreshes, Collections.frequency(Backend.uris(), "/m6_appli2.cgi?PG_COM&refresh=1"));
    }

    @Test
    public void webViewBlockLoadsItsPageWithThePxHeadersAndSendsAppLinksToTheEngine() {
        pm.setNextPage(BASE + "PG_WEB", false);
        waitShown("La page web");
        WebView wv = find(pm.contentView, WebView.class);
        View block = (View) wv.getParent();
        // The web block sits directly in the current page, outside the scrolling content, with an
        // 80 u top padding that matches the page header.
        assertSame(pm.currentPage, block.getParent()); // out of the scrolling content, below the header
        assertEquals(PXNavParam.getScaleSize(80), block.getPaddingTop()); // the page's 80u header, no shadow
        ShadowWebView s = shadowOf(wv);
        // The block loads PG_WEBDOC with webview=1 appended, and sends the User-Agent and PX
        // headers with it.
        assertEquals(BASE + "PG_WEBDOC&webview=1", s.getLastLoadedUrl());
        Map<String, String> h = s.getLastAdditionalHttpHeaders();
        assertTrue(h.keySet().containsAll(List.of("User-Agent", "PXSC", "PXCP", "PXPH", "PXV", "PXW", "PXH", "PXDP", "PXGPS", "PXRAM")));
        // a tap on a link of the page: the web view asks its client, and loads the url itself (telling the
        // client it starts) unless the client took it; a web page link stays in the web view
        s.performSuccessfulPageLoadClientCallbacks();
        // A web page link is taken by the client, which returns true and loads the URL itself.
        assertTrue(s.getWebViewClient().shouldOverrideUrlLoading(wv, BASE + "PG_WEBDOC&webview=1&x=1"));
        assertEquals(BASE + "PG_WEBDOC&webview=1&x=1", s.getLastLoadedUrl());
        String link = BASE + "PG_NEWS";
        // Here a page link is taken the same way, so loadUrl is not called again.
        if (!s.getWebViewClient().shouldOverrideUrlLoading(wv, link)) wv.loadUrl(link);
        assertEquals(BASE + "PG_WEBDOC&webview=1&x=1", s.getLastLoadedUrl()); // the engine opens it, not the web view too
        waitShown("Le match en vidéo");
        // The engine opens the page once: one fetch, and one page on the stack.
        assertEquals(link, pm.currentXmlUrl);
        assertEquals(1, pm.nativeGetStackLength());
        assertEquals(1, Collections.frequency(Backend.uris(), "/m6_appli2.cgi?PG_NEWS"));
    }
}


/*
 * The carousel view. initCarrouselData fills data slots first. init then stores the type, page
 * count, timer delay, nav and idsn. It creates the scroll view and an auto-advance timer, and
 * builds one PXNavCarrousel$PXNavCarrouselBouton per entry in a horizontal LinearLayout inside the
 * scroll view. For types 21 to 23 it also adds a PXNavHeadLine page indicator. Update, run on each
 * timer tick, advances one scaled 320-wide page only when the scroll offset has not moved since
 * the previous tick. updatePoint keeps the indicator on the current page. destroy stops the timer
 * and releases the scroll view, entries and pages.
 */
package fr.jalrevan.pxnav.views.containers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.blocks.PXNavHeadLine;
import fr.jalrevan.pxnav.views.datas.PXNavCarrouselData;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;

public class PXNavCarrousel extends PXNavView implements PXNavImgData.DataDelegate {

    /**
     * Passed by each page to setNextPage when it navigates.
     */
    int idsn;
    int nav;
    private static final int NAV_1N = 2;
    private static final int NAV_N1 = 4;

    /**
     * Set to null by StopRunnable, which makes Update stop reposting the runnable.
     */
    private Handler handler = null;
    private PXNavCarrousel$PXNavCarrouselWeakRunnable runnable = null;

    /**
     * Delay between timer ticks, passed to postDelayed.
     */
    int duration;
    /**
     * Number of entries and of pages. It bounds every build loop and the auto-advance wrap.
     */
    int dataNb;
    /**
     * direction is written by the scroll view. backPos is the scroll offset Update saw on its
     * previous tick or its last target.
     */
    int direction, curPos, backPos;

    // Auto-advance: waits until the scroll position is stable, then moves to the next page (wrapping to the first).
    public static void Update(PXNavCarrousel carrousel, PXNavCarrousel$PXNavCarrouselScroll sc){

        // With a null scroll view, the timer is only rescheduled.
        if (sc != null) {
            int curX = sc.getScrollX();
            sc.getScrollY();
            // An offset that differs from the last tick means the user moved the carousel or an
            // animation is still running. It is recorded, and the advance waits another full
            // duration.
            if (carrousel.backPos != curX) {
                carrousel.backPos = curX;
                if (carrousel.handler != null && carrousel.runnable != null) {
                    carrousel.handler.removeCallbacks(carrousel.runnable);
                    carrousel.handler.postDelayed(carrousel.runnable, carrousel.duration);
                }
                return;
            }
            // This advances one page and wraps. With 3 pages of width 320, 640 + 320 = 960 ≥ 960
            // gives 0.
            int newPos = curX + PXNavParam.getScaleSize(320);
            if (newPos >= (PXNavParam.getScaleSize(320) * carrousel.dataNb)) {
                newPos = 0;
            }
            // This runs before smoothScrollTo, so the indicator still shows the old page. The
            // scroll view's onScrollChanged updates it as the animation moves.
            carrousel.updatePoint();
            sc.smoothScrollTo(newPos, 0);
            // Storing the target means the next tick advances again only if the scroll has reached
            // it.
            carrousel.backPos = newPos;
        }
        // The timer is rescheduled after every tick.
        if (carrousel.handler != null && carrousel.runnable != null) {
            carrousel.handler.removeCallbacks(carrousel.runnable);
            carrousel.handler.postDelayed(carrousel.runnable, carrousel.duration);
        }
    }

    //init data
    PXNavCarrouselData[] data = new PXNavCarrouselData[200];

    // display
    PXNavCarrousel$PXNavCarrouselScroll scroll;
    /**
     * One page per entry, with the same 200 cap, so dataNb must not exceed 200.
     */
    PXNavCarrousel$PXNavCarrouselBouton[] boutons = new PXNavCarrousel$PXNavCarrouselBouton[200];
    int curimage;

    public PXNavCarrousel(Context context) {
        super(context);
    }

    // --------------------------------------------------------------------------------------------
    //	inits différents

    void initCarrouselData(int id, String img, int ta, int va, int da, boolean loc, boolean display, float size, String t, String r, String l, int duration){
        // The entry gets this carousel as its owner, and the slot index plus one as its first init
        // argument.
        data[id] = new PXNavCarrouselData(this);
        data[id].init(id+1, img, ta, va, da, loc, display, size, t, r, l, duration);
    }

    /**
     * Entries must already be filled through initCarrouselData, since the build methods and the
     * pages read them.
     */
    void init(int TY, int data_nb, int dur, int nav, int idsn) {

        ty = TY;
        duration = dur;
        dataNb = data_nb;
        this.nav = nav;
        this.idsn = idsn;

        // The scroll view is created before the runnable, which captures this.scroll, and before
        // build, which adds it as a child.
        scroll = new PXNavCarrousel$PXNavCarrouselScroll(this, getContext());
        handler = new Handler();
        runnable = new PXNavCarrousel$PXNavCarrouselWeakRunnable(this, this.scroll);
        // The first tick runs one duration after init.
        handler.postDelayed(runnable, duration);

        // build runs before buildImgData because the build methods set phid and ty on each image
        // before buildForce uses them.
        build();
        buildImgData();
        initEnd();

    }

    public void StopRunnable(){
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // The handler is nulled after removing pending posts, so an Update that still runs does
        // not repost.
        handler = null;
    }

    @Override
    public void destroy(){
        StopRunnable();
        super.destroy();

        if(scroll != null){
            scroll.destroy();
            scroll = null;
        }

        // Each entry is destroyed before its slot is cleared, and then the arrays themselves are
        // dropped, so nothing may touch data or boutons afterwards.
        for(int i = 0; i < data.length; i++){
            if(data[i] != null){
                data[i].destroy();
                data[i] = null;
            }
        }
        data = null;

        for(int i = 0; i < boutons.length; i++){
            if(boutons[i] != null){
                boutons[i].destroy();
                boutons[i] = null;
            }
        }
        boutons = null;

    }
    // --------------------------------------------------------------------------------------------
    // display

    private void build() {
        switch (ty) {
            case 20:
                build_TY_20();
                break;
            case 21:
                build_TY_21();
                break;
            case 22:
                build_TY_22();
                break;
            case 23:
                build_TY_23();
                break;
            case 24:
                build_TY_24();
                break;
        }
    }

    private void buildImgData() {
        // Entries without image data are skipped, and no entry at or beyond dataNb is built.
        for (int i = 0; i < dataNb; i++) {
            if(data[i] != null && data[i].imgData != null)
                data[i].imgData.buildForce();
        }
    }

    @Override
    public void imgDataReady(int rmt_id) {
        // Only this view is invalidated for most types. For 24, the pages' content layers paint
        // the bitmap themselves and need their own redraw.
        invalidate();
        if(ty == 24){
            // The walk starts at the LinearLayout holding the pages and invalidates every content
            // layer found directly inside a page. The upward step continues only when the parent
            // is a content layer.
            ViewGroup l = (ViewGroup) scroll.getChildAt(0);
            while (l != null) {
                for (int i = 0; i < l.getChildCount(); i++) {
                    View v = l.getChildAt(i);
                    if (v instanceof PXNavCarrousel$PXNavCarrouselBouton) {
                        for (int j = 0; j < ((PXNavCarrousel$PXNavCarrouselBouton)v).getChildCount(); j++) {
                            View vc = ((PXNavCarrousel$PXNavCarrouselBouton)v).getChildAt(j);
                            if (vc instanceof PXNavCarrousel$PXNavCarrouselContent) {
                                ((PXNavCarrousel$PXNavCarrouselContent)vc).invalidate();
                            }
                        }
                    }
                }
                if(l.getParent() instanceof PXNavCarrousel$PXNavCarrouselContent)
                    l = (ViewGroup) l.getParent();
                else
                    l = null;
            }
        }
    }

    // --------------------------------------------------------------------------------------------

    private void build_TY_20() {

    }

    // --------------------------------------------------------------------------------------------

    private void build_TY_21() {

        for (int i = 0; i < dataNb; i++) {
            if(data[i] != null && data[i].imgData != null){
                data[i].imgData.phid = 3;
                data[i].imgData.ty = 20;
            }
        }

        //global
        width = PXNavParam.getScaleSize(320);
        // The carousel height comes from the first entry's image, so data[0] and its imgData must
        // exist for type 21.
        height = data[0].imgData.height;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        //scroll
        scroll.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //linear layout dans scroll
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // les boutons dans scroll/LL
        for (int i = 0; i < dataNb; i++) {
            boutons[i] = new PXNavCarrousel$PXNavCarrouselBouton(this, getContext());
            boutons[i].init(i);
            content.addView(boutons[i]);
            boutons[i].invalidate();
        }

        scroll.addView(content);
        addView(scroll);

        //navCtrl
        PXNavHeadLine headline = new PXNavHeadLine(this.getContext());
        headline.initPageCtrl(0, dataNb);
        // The indicator is a scaled 27 high along the bottom of the carousel and is added after
        // the scroll view, so it draws over the pages.
        headline.setLayoutParams(PXNavParam.setFrame(new Rect(0, height - PXNavParam.getScaleSize(27), width, height)));
        addView(headline);
    }

    // --------------------------------------------------------------------------------------------

    private void build_TY_22() {

        for (int i = 0; i < dataNb; i++) {
            if(data[i] != null && data[i].imgData != null){
                data[i].imgData.phid = 3;
                data[i].imgData.ty = 20;
            }
        }

        //global
        width = PXNavParam.getScaleSize(320);
        // With WRAP_CONTENT, the pages' heights decide the carousel height.
        height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        setBackgroundColor(0xFF212121);

        //scroll
        scroll.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //linear layout dans scroll
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // les boutons dans scroll/LL
        for (int i = 0; i < dataNb; i++) {
            boutons[i] = new PXNavCarrousel$PXNavCarrouselBouton(this, getContext());
            boutons[i].init(i);
            content.addView(boutons[i]);
            boutons[i].invalidate();
        }

        scroll.addView(content);
        addView(scroll);

        //navCtrl
        PXNavHeadLine headline = new PXNavHeadLine(this.getContext());
        headline.initPageCtrl(0, dataNb);
        headline.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, width, PXNavParam.getScaleSize(27))));
        // The cast needs PXNavParam.setFrame to return RelativeLayout.LayoutParams.
        // ALIGN_PARENT_BOTTOM then moves the indicator, framed at top 0, to the bottom edge.
        RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams)headline.getLayoutParams());
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(headline);
    }

    // --------------------------------------------------------------------------------------------

    private void build_TY_23() {

        //global
        width = PXNavParam.getScaleSize(320);
        height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        //scroll
        scroll.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //linear layout dans scroll
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // les boutons dans scroll/LL
        for (int i = 0; i < dataNb; i++) {
            boutons[i] = new PXNavCarrousel$PXNavCarrouselBouton(this, getContext());
            boutons[i].init(i);
            content.addView(boutons[i]);
            boutons[i].invalidate();
        }

        scroll.addView(content);
        addView(scroll);

        //navCtrl
        PXNavHeadLine headline = new PXNavHeadLine(this.getContext());
        headline.initPageCtrl(0, dataNb);
        headline.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, width, PXNavParam.getScaleSize(27))));
        RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams)headline.getLayoutParams());
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(headline);
    }

    // --------------------------------------------------------------------------------------------

    private void build_TY_24() {

        for (int i = 0; i < dataNb; i++) {
            if(data[i] != null && data[i].imgData != null){
                data[i].imgData.phid = 7;
                data[i].imgData.ty = 20;
            }
        }

        // The horizontal margin of the inherited style is set to a scaled 7 for this type only.
        style.marge.h = PXNavParam.getScaleSize(7);

        //global
        width = PXNavParam.getScaleSize(320);
        height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        //scroll
        scroll.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //linear layout dans scroll
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // les boutons dans scroll/LL
        for (int i = 0; i < dataNb; i++) {
            boutons[i] = new PXNavCarrousel$PXNavCarrouselBouton(this, getContext());
            boutons[i].init(i);
            content.addView(boutons[i]);
            boutons[i].invalidate();
        }

        scroll.addView(content);
        // Type 24 gets no page indicator, so updatePoint finds none to update.
        addView(scroll);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // updates the page indicator to the page currently shown
    public void updatePoint() {
        if (scroll != null) {
            // The page index is the scroll offset divided by the scaled page width; for example,
            // 700 / 320 = 2. Every PXNavHeadLine child receives it.
            int page = scroll.getScrollX() / PXNavParam.getScaleSize(320);
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v instanceof PXNavHeadLine) {
                    ((PXNavHeadLine) v).updatePageCtrl(page);
                }
            }
        }
    }
}

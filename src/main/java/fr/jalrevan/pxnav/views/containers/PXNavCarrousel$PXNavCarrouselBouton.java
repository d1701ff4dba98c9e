/*
 * A RelativeLayout that forms one page of the carousel. init(index) reads the carousel's data
 * entry at that index and, when it exists, creates a PXNavBoutonData touch target with this object
 * as its delegate. build() then picks a layout from the carousel's ty; 20 or an unknown value adds
 * nothing. Each Build_TY_ method sizes the page, frames the touch target through configBouton, and
 * adds the entry's image, the touch target and, by type, a PXNavCarrousel$PXNavCarrouselContent
 * drawn layer, a band and text views. The delegate callbacks set the target's state on press and
 * cancel, and on release may ask PXNavPageManager for the next page.
 */
package fr.jalrevan.pxnav.views.containers;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData.BoutonDelegate;

public class PXNavCarrousel$PXNavCarrouselBouton extends RelativeLayout implements PXNavBoutonData.BoutonDelegate {

    /**
     * Owning carousel. Every build path reads its data, ty, width and height, and ButtonPressUp
     * reads its idsn.
     */
    final PXNavCarrousel carrousel;
    /**
     * Touch target created in init. It stays null when the data entry is null, and build never
     * runs in that case.
     */
    PXNavBoutonData boutonData;

    public PXNavCarrousel$PXNavCarrouselBouton(PXNavCarrousel carrousel, Context context) {
        super(context);
        this.carrousel = carrousel;
    }

    public void destroy(){
    }

    /**
     * Index into carrousel.data of the entry this page shows. init sets it, and every Build_TY_
     * method reads it.
     */
    private int curData = 0;

    public void init(int data) {

        curData = data;

        // A null entry leaves the page with no children and no touch target, so the scroll view's
        // touch routing must not rely on this page's boutonData.
        if (carrousel.data[curData] != null){

            boutonData = new PXNavBoutonData(this);
            // The entry's lk is handed to the target together with the first argument 20; the
            // remaining arguments are zero or null.
            boutonData.init(20, carrousel.data[curData].lk, 0, null, null, 0);
            build();
        }
    }

    public void build() {
        // ty is set in PXNavCarrousel.init before its build creates these pages, so every page of
        // one carousel uses the same layout.
        switch (carrousel.ty) {
            case 20:
                break;
            case 21:
                Build_TY_21();
                break;
            case 22:
                Build_TY_22();
                break;
            case 23:
                Build_TY_23();
                break;
            case 24:
                Build_TY_24();
                break;
        }
    }

    /**
     * Does nothing here; redraws after an image load are triggered from
     * PXNavCarrousel.imgDataReady.
     */
    public void imgDataReady(int rmt_id) {
    }

    // --------------------------------------------------------------------------------------------
    //mise en place des elements graphiques

    private void configBouton(Rect rect) {
        // Only the touch target is framed here. The image, content layer and texts get their
        // frames in each Build_TY_ method.
        boutonData.setLayoutParams(PXNavParam.setFrame(rect));
    }

    // --------------------------------------------------------------------------------------------
    //navigation

    @Override
    public void ButtonCancel(PXNavBoutonData bouton) {
        // This resets the highlight without navigating, for example when the scroll view turns a
        // press into a swipe and sends a cancel.
        bouton.state = PXNavBoutonData.STATE_NORMAL;
    }

    @Override
    public void ButtonPressDown(PXNavBoutonData bouton) {
        // The target stays highlighted until a PressUp or Cancel arrives.
        bouton.state = PXNavBoutonData.STATE_HIGHLIGHTED;
    }

    @Override
    public void ButtonPressUp(PXNavBoutonData bouton) {
        bouton.state = PXNavBoutonData.STATE_NORMAL;

        // buttons with an action type do not navigate
        if (bouton != null && bouton.ta <= 0 && bouton.lk != null && bouton.lk.length() > 0) {
            // The carousel's idsn is passed along with the link.
            PXNavPageManager.getInstance().setNextPage(bouton.lk, null, carrousel.idsn, 0, false);
        }
    }

    // --------------------------------------------------------------------------------------------
    //display

    private void Build_TY_21() {

        TextView onAir = new TextView(getContext());
        TextView titre = new TextView(getContext());
        TextView action = new TextView(getContext());

        // This scaled width of 146 is the title row's width. The action row is 20 narrower.
        int width = PXNavParam.getScaleSize(146);

        // The page takes the carousel's full size, whose height build_TY_21 took from the first
        // entry's image.
        setLayoutParams(new ViewGroup.LayoutParams(carrousel.width, carrousel.height));
        // r0 covers the whole page, so a press anywhere on it reaches the touch target.
        Rect r0 = new Rect(0, 0, carrousel.width, carrousel.height);

        int left = PXNavParam.getScaleSize(7);
        int top = PXNavParam.getScaleSize(66);
        // r1 is the label row, 100 wide and 16 high. If getScaleSize returned its argument
        // unchanged, it would span x 7..107 and y 66..82, ending exactly where r2 starts.
        Rect r1 = new Rect(left, top, left + PXNavParam.getScaleSize(100), top + PXNavParam.getScaleSize(16));

        left = PXNavParam.getScaleSize(7);
        top = PXNavParam.getScaleSize(82);
        Rect r2 = new Rect(left, top, left + width, top + PXNavParam.getScaleSize(20));

        left = PXNavParam.getScaleSize(27);
        top = PXNavParam.getScaleSize(102);
        // r3 starts 20 further right than r2 and is 20 narrower, so both end at the same right
        // edge. With unscaled values that edge is 27 + 146 − 20 = 153 = 7 + 146.
        Rect r3 = new Rect(left, top, left + width - PXNavParam.getScaleSize(20), top + PXNavParam.getScaleSize(18));

        configBouton(r0);

        PXNavParam.configTexte(0, r1, onAir, "EN CE MOMENT", PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", 0), 12, 0xFFFFFFFF);
        onAir.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        onAir.setIncludeFontPadding(false);

        PXNavParam.configTexte(0, r2, titre, carrousel.data[curData].ti, PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", 0), 20, 0xFFFFFFFF);
        titre.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titre.setIncludeFontPadding(false);

        PXNavParam.configTexte(0, r3, action, carrousel.data[curData].ac, PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", 0), 18, 0xFFFFFFFF);
        action.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        action.setIncludeFontPadding(false);

        setBackgroundColor(0xFF181818);

        // The content layer paints the type-21 frame and badge bitmaps over the image.
        PXNavCarrousel$PXNavCarrouselContent content = new PXNavCarrousel$PXNavCarrouselContent(carrousel, getContext(), curData);

        // This is set after init and is read by ButtonPressUp's ta check when the page is
        // released.
        boutonData.ta = PXNavBoutonData.TA_VIDEO;

        // The order of addView calls sets the drawing order: the image at the bottom, then the
        // touch target, then the content layer, then the three texts on top.
        if(carrousel.data[curData].imgData != null)
            addView(carrousel.data[curData].imgData);
        if(boutonData != null)
            addView(boutonData);
        addView(content);
        addView(onAir);
        addView(titre);
        addView(action);
    }

    private void Build_TY_22() {

        TextView titre = new TextView(getContext());
        int marge_h = PXNavParam.getScaleSize(18);

        // The band below the image is a fixed scaled 63 high. The page height is image height +
        // 63, and with no image height_img stays 0, so the page is only the band.
        int height = PXNavParam.getScaleSize(63);
        int height_img = 0;

        if(carrousel.data[curData] != null && carrousel.data[curData].imgData != null){
            height_img = carrousel.data[curData].imgData.height;
        }

        setLayoutParams(new ViewGroup.LayoutParams(carrousel.width, height_img + height)); //setSize

        int text_top = height_img + PXNavParam.getScaleSize(7);
        // The right edge simplifies to width − marge_h. With a width of 320 and a margin of 18,
        // the text spans x 18..302, starts 7 below the image and is band − 15 high.
        Rect rText = new Rect(marge_h, text_top, (carrousel.width - (marge_h*2)) + marge_h, text_top + height - PXNavParam.getScaleSize(15));
        // rBut is the band area below the image, where the content layer paints its grey fill.
        Rect rBut = new Rect(0, height_img, carrousel.width + 0, height + height_img);

        configBouton(new Rect(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PXNavParam.configTexte(0, rText, titre, carrousel.data[curData].ti, PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", 0), 12.5f, 0xFFFFFFFF);
        titre.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titre.setMaxLines(3);
        titre.setIncludeFontPadding(false);

        PXNavCarrousel$PXNavCarrouselContent content = new PXNavCarrousel$PXNavCarrouselContent(carrousel, getContext(), curData);
        content.setLayoutParams(PXNavParam.setFrame(rBut));

        if(carrousel.data[curData].imgData != null) {
            // The image is centred horizontally. With a page width of 320 and an image width of
            // 300, it spans x 10..310 from y 0.
            carrousel.data[curData].imgData.setLayoutParams(PXNavParam.setFrame(new Rect((carrousel.width - carrousel.data[curData].imgData.width)/2, 0, (carrousel.width + carrousel.data[curData].imgData.width)/2, carrousel.data[curData].imgData.height)));
            addView(carrousel.data[curData].imgData);
        }
        if(boutonData != null)
            addView(boutonData);
        addView(content);
        addView(titre);
    }

    private void Build_TY_23() {

        TextView titre = new TextView(getContext());
        TextView action = new TextView(getContext());

        int width = PXNavParam.getScaleSize(284);
        int img_h = PXNavParam.getScaleSize(133);

        int marge_top = img_h + PXNavParam.getScaleSize(2);
        // r1 is a full 320-wide band 53 high, starting 2 below the 133 image line. It is filled
        // with translucent black further down.
        Rect r1 = new Rect(0, marge_top, PXNavParam.getScaleSize(320) + 0, marge_top + PXNavParam.getScaleSize(53));

        int marge_h = PXNavParam.getScaleSize(17);
        marge_top = img_h + PXNavParam.getScaleSize(4);
        // The title and action rows are both measured from img_h, 4 and 26 below it respectively,
        // both inset 17 and 284 wide.
        Rect r2 = new Rect(marge_h, marge_top, marge_h + width, marge_top + PXNavParam.getScaleSize(35));

        marge_h = PXNavParam.getScaleSize(17);
        marge_top = img_h + PXNavParam.getScaleSize(26);
        Rect r3 = new Rect(marge_h, marge_top, marge_h + width, marge_top + PXNavParam.getScaleSize(16));

        configBouton(new Rect(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PXNavParam.configTexte(0, r2, titre, carrousel.data[curData].ti, PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", 0), 15, 0xFFFFFFFF);
        // The title is centred and may wrap to two lines, while the action line stays
        // left-aligned.
        titre.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        titre.setMaxLines(2);

        PXNavParam.configTexte(0, r3, action, carrousel.data[curData].ac, PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", 0), 14.5f, 0xFF999999);
        action.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        View bandeau = new View(getContext());
        bandeau.setLayoutParams(PXNavParam.setFrame(r1));
        bandeau.setBackgroundColor(0xCC000000);

        if(carrousel.data[curData].imgData != null)
            addView(carrousel.data[curData].imgData);
        if(boutonData != null)
            addView(boutonData);

        // The band is added after the image and touch target, so its 0xCC-alpha black covers them
        // and the title and action line are drawn on it.
        addView(bandeau);
        addView(titre);
        addView(action);
    }

    private void Build_TY_24() {

        // The reflection band is a scaled 120 high only when displayWidth is at least 320.
        // Otherwise it is 0 and the page is as tall as the image alone.
        int height = 0;
        if(PXNavParam.getInstance().displayWidth >= 320){
            height = PXNavParam.getScaleSize(120);
        }

        int height_img = 0;

        if(carrousel.data[curData] != null && carrousel.data[curData].imgData != null){
            height_img = carrousel.data[curData].imgData.height;
        }

        // rBut sits directly under the image, so the content layer's flipped image starts at the
        // image's bottom edge.
        Rect rBut = new Rect(0, height_img, carrousel.width, height_img + height);

        setLayoutParams(new ViewGroup.LayoutParams(carrousel.width, height_img + height)); //setSize

        configBouton(new Rect(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PXNavCarrousel$PXNavCarrouselContent content = new PXNavCarrousel$PXNavCarrouselContent(carrousel, getContext(), curData);
        content.setLayoutParams(PXNavParam.setFrame(rBut));

        if(carrousel.data[curData].imgData != null)
            addView(carrousel.data[curData].imgData);
        if(boutonData != null)
            addView(boutonData);
        addView(content);
    }
}

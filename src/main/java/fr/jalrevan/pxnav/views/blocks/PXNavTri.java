/*
 * Builds a row of up to four sort buttons and keeps the chosen index in the page manager's triPos.
 * init stores type, count and labels, then build_TY_20 splits the width into slots, gives the
 * first, middle and last buttons their own border styles, and registers this view as each button's
 * delegate. When a button is released, ButtonPressUp stores its index in triPos, sets that button
 * to state 2 and the rest to 0, redraws them and asks the page manager to sort by that index.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.views.PXNavStyle;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;

public class PXNavTri extends PXNavView implements PXNavBoutonData.BoutonDelegate {
    /**
     * buttonCount must be from 1 to 4: these arrays hold four entries and build divides the width
     * by it.
     */
    private String[] labels = new String[4];
    private int buttonCount;
    private PXNavBouton[] boutons = new PXNavBouton[4];

    private PXNavStyle style_g,style_c,style_d;

    public PXNavTri(Context context) {
        super(context);
    }

    private void build() {

        switch (ty) {
            case 20: build_TY_20(); break;

            default: break;
        }
    }

    private void build_TY_20() {

        // A width or height of 0 gets a default of 300 by 27 scaled units.
        if (width == 0) width = PXNavParam.getScaleSize(300);
        if (height == 0) height = PXNavParam.getScaleSize(27);

        createStyleG();
        createStyleC();
        createStyleD();


        int[] slotWidths = new int[4];
        for (int i=0; i<buttonCount; i++) {
            // Each slot gets the integer share, e.g. width 301 with 3 buttons gives 100 each with
            // 1 left over.
            slotWidths[i] = width/buttonCount;
        }
        // spread the remaining pixels over the first buttons
        int slot = 0;
        // In that example dst starts at 300, so slot 0 gets the spare pixel, giving 101, 100, 100;
        // the remainder is below buttonCount, so slot stays within range.
        int dst = buttonCount*(width/buttonCount);
        while (dst < width) {
            slotWidths[slot]++;
            dst++;
            slot++;
        }


        int PX = 0;
        for (int i=0; i<buttonCount; i++) {

            boutons[i] = new PXNavBouton(getContext());

            // The first button takes the G style, the last the D style and the rest C; with one
            // button only G is used.
            if (i == 0)
                boutons[i].style = createStyleG();
            else if (i == buttonCount-1)
                boutons[i].style = createStyleD();
            else
                boutons[i].style = createStyleC();


            // The button's own size excludes its border widths, while the layout params below keep
            // the full slot.
            boutons[i].width = slotWidths[i]-boutons[i].style.bord.g-boutons[i].style.bord.d;
            boutons[i].height = height-boutons[i].style.bord.h-boutons[i].style.bord.b;

            // The button at the stored triPos index gets 1 as its second argument and the others
            // get 0, so a rebuilt row reflects the earlier choice.
            boutons[i].init(23, i == PXNavPageManager.getInstance().triPos ? 1 : 0, null, "", 0, null, labels[i], null, null, 0, 0, false, false, false, 0);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(slotWidths[i], height);
            // Buttons are placed left to right by margin; PX is the total width of the earlier
            // slots.
            lp.setMargins(PX, 0, 0, 0);

            boutons[i].setLayoutParams(lp);
            // ButtonPressUp reads pos to know which button was released.
            boutons[i].val = i;
            boutons[i].boutonData.pos = i;
            if (boutons[i].boutonData != null)
                boutons[i].boutonData.delegate = this;

            addView(boutons[i]);

            PX+= slotWidths[i];
        }
    }

    private PXNavStyle createStyleG() {
        PXNavStyle s = new PXNavStyle();
        s.bord.init(PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(5), 0, PXNavParam.getScaleBord(5), 0, 0xFF999999);
        s.sfc = 0;
        s.hlc = 0xFF999999;
        s.px.init("Roboto-Regular.ttf", Typeface.NORMAL, 13, 0xFF999999);
        s.px2.init("Roboto-Regular.ttf", Typeface.NORMAL, 13, 0xFFFFFFFF);
        s.alignH = Gravity.CENTER;

        return s;
    }

    private PXNavStyle createStyleC() {
        PXNavStyle s = new PXNavStyle();
        s.bord.init(PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), 0, PXNavParam.getScaleBord(1), 0, 0, 0, 0, 0xFF999999);
        s.sfc = 0;
        s.hlc = 0xFF999999;
        s.px.init("Roboto-Light.ttf", Typeface.NORMAL, 13, 0xFF999999);
        s.px2.init("Roboto-Light.ttf", Typeface.NORMAL, 13, 0xFFFFFFFF);
        s.alignH = Gravity.CENTER;

        return s;
    }

    private PXNavStyle createStyleD() {
        PXNavStyle s = new PXNavStyle();
        s.bord.init(PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), 0, PXNavParam.getScaleBord(1), 0, PXNavParam.getScaleBord(5), 0, PXNavParam.getScaleBord(5), 0xFF999999);
        s.sfc = 0;
        s.hlc = 0xFF999999;
        s.px.init("Roboto-Light.ttf", Typeface.NORMAL, 13, 0xFF999999);
        s.px2.init("Roboto-Light.ttf", Typeface.NORMAL, 13, 0xFFFFFFFF);
        s.alignH = Gravity.CENTER;

        return s;
    }

    void init(int viewTy, int buttonCount, String plabel, String slabel, String tlabel, String qlabel) {
        this.ty = viewTy;
        this.buttonCount = buttonCount;
        labels[0] = plabel;
        labels[1] = slabel;
        labels[2] = tlabel;
        labels[3] = qlabel;


        // style may be null here; when present, its sfc is set to 0 before building.
        if (style != null)
            style.sfc = 0;

        build();
        initEnd();
    }

    @Override
    public void ButtonCancel(PXNavBoutonData boutonData) {

    }

    @Override
    public void ButtonPressUp(PXNavBoutonData boutonData) {

        // triPos lives in the page manager singleton, so it outlasts this view and is read by the
        // next build.
        PXNavPageManager.getInstance().triPos = boutonData.pos;
        for (int i = 0; i < buttonCount; i++) {
            if (i == boutonData.pos) boutons[i].boutonData.state = 2;
            else boutons[i].boutonData.state = 0;
            boutons[i].updateButton();
            boutons[i].invalidate();
        }

        PXNavPageManager.getInstance().sortList(null, boutonData.pos);
    }

    @Override
    public void ButtonPressDown(PXNavBoutonData boutonData) {

    }

    @Override
    public void destroy() {
        super.destroy();

        for (int i=0; i<buttonCount; i++) {
            boutons[i].destroy();
            boutons[i] = null;
        }
        boutons = null;
    }
}

/*
 * Builds and draws a profile header block in one of two layouts, chosen by the type value 20 or 21
 * held in ty. The caller first fills the block through initBouton, initBoutonNb, initImg and
 * initAlert, then calls init. init stores the profile fields, creates the optional PS and SI
 * buttons, lays out every child for the chosen type and ends with initEnd, so anything the layout
 * reads must already be set. onDraw paints the background, a band and icons under the children, at
 * design-unit positions that match the layout rectangles. Releasing a button either shows the
 * alert (SI button only) or passes the button's link to the page manager, and destroy releases
 * every held child.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;

/**
 * Acts as its own delegate for the alert, for every button it creates and for its image, so all
 * presses and alert choices come back to the handlers at the end of this class.
 */
public class PXNavPseudo extends PXNavView implements PXNavAlert.AlertDelegate, PXNavBoutonData.BoutonDelegate,
        PXNavImgData.DataDelegate {

    /**
     * Values tested against sx: buildDetails checks the SX_MALE bit, while the image placeholder
     * compares sx with SX_FEMALE for equality.
     */
    private static final int SX_MALE = 1;
    private static final int SX_FEMALE = 2;

    /**
     * Position codes handed to the button and image init calls; ButtonPressUp compares a button's
     * pos with SI to decide whether the alert is shown.
     */
    private static final int IMG = 1;
    private static final int PS = 2;
    private static final int SI = 3;

    /**
     * Text style codes passed as the first argument of PXNavParam.configTexte.
     */
    private static final int TY_TITRE = 1;
    private static final int TY_DESC = 2;
    private static final int TY_ACC = 3;
    private static final int TY_TIME = 4;

    private static final int TY_COMMENT = 5;
    private static final int TY_RUB = 6;

    /**
     * BT_1 and BT_2 also serve as the layout type values 20 and 21 that build and onDraw switch
     * on.
     */
    private static final int BT_1 = 20;
    private static final int BT_2 = 21;
    private static final int BT_3 = 22;
    private static final int BT_4 = 23;

    /**
     * Position codes for the counter buttons that sit over the three counter columns.
     */
    private static final int BT_NB_1 = 10;
    private static final int BT_NB_2 = 11;
    private static final int BT_NB_3 = 12;
    private static final int BT_NB_4 = 13;

    String txt;
    boolean me;
    int age;
    String dpt;
    int nb1;
    int nb2;
    int nb3;
    int nb4;
    boolean m6;
    /**
     * Gender flags from init; with sx = 3 the detail icon is ps_ico_h_gris because bit 1 is set,
     * while the placeholder image uses 8 because sx is not exactly SX_FEMALE.
     */
    int sx;
    String ti1;
    String ti2;
    String ti3;
    String ti4;

    private PXNavImgData imgData = null;
    private PXNavBoutonData boutonData1 = null;
    private PXNavBoutonData boutonData2 = null;
    private PXNavBoutonData boutonData3 = null;
    private PXNavBoutonData boutonData4 = null;
    private PXNavBoutonData boutonDataNb1 = null;
    private PXNavBoutonData boutonDataNb2 = null;
    private PXNavBoutonData boutonDataNb3 = null;
    private PXNavBoutonData boutonDataNb4 = null;
    private PXNavBoutonData boutonDataPs = null;
    private PXNavBoutonData boutonDataSi = null;
    private PXNavBoutonData boutonDataIm = null;
	
	/**
	 * Created only by initAlert; while it is null, releasing the SI button navigates directly
	 * instead of asking first.
	 */
	private PXNavAlert alert = null;


    public PXNavPseudo(Context context) {
        super(context);
    }

    /**
     * Dispatches on the type set by init; any value other than 20 or 21 builds no children, and
     * onDraw then draws nothing either.
     */
    private void build() {
        switch (ty) {
        case BT_1:
            build_TY_20();
            break;
        case BT_2:
            build_TY_21();
            break;
        }

    }

    /**
     * Fills the horizontal details row in this order: gender icon, age text, then location icon
     * and department text. Each item is added only when its value is present, so an empty profile
     * leaves the row empty but still framed.
     */
    private void buildDetails(Rect r, LinearLayout contLay) {
        Rect rLocal;
        ImageView img;
        RelativeLayout.LayoutParams layPar;
        Bitmap bitmapIni;
        TextView tTxt;

        // setFrame must return RelativeLayout.LayoutParams, because the callers cast the row's
        // layout params to that type right after this method returns.
        contLay.setLayoutParams(PXNavParam.setFrame(r));
        contLay.setPadding(0, PXNavParam.getScaleSize(5), 0, 0);
        contLay.setOrientation(LinearLayout.HORIZONTAL);

        // Any non-zero sx shows an icon; the negated bit test picks ps_ico_f_gris when the SX_MALE
        // bit is clear, so sx = 2 gives the f icon and sx = 1 or 3 gives the h icon.
        if (sx > 0) {
            img = new ImageView (getContext());
            bitmapIni = BitmapFactory.decodeResource(getContext().getResources(),
                !((sx & SX_MALE) != 0) ?
                    R.mipmap.ps_ico_f_gris : R.mipmap.ps_ico_h_gris);

            // The icon is skipped when the resource does not decode; its frame is the bitmap size
            // passed through getScaleImg, at offset zero inside the row.
            if (bitmapIni != null) {
                rLocal = new Rect(PXNavParam.getScaleSize(0), PXNavParam.getScaleSize(0),
                    PXNavParam.getScaleSize(0) + PXNavParam.getScaleImg(bitmapIni.getWidth()),
                    PXNavParam.getScaleSize(0) +
                    PXNavParam.getScaleImg(bitmapIni.getHeight()));
                img.setImageBitmap(bitmapIni);
                img.setLayoutParams(PXNavParam.setFrame(rLocal));

                layPar =
                (RelativeLayout.LayoutParams )img.getLayoutParams();

                contLay.addView(img);
            }
        }

        // Age is shown only when positive; the label is singular for exactly 1 ("1 an") and plural
        // otherwise, so 25 gives "25 ans".
        if (age > 0) {
            tTxt = new TextView(getContext());
            PXNavParam.configTexte(TY_ACC, new Rect(0, 0, -2, PXNavParam.getScaleSize(25)),
                tTxt, (age == 1) ? age + " an" : age + " ans",
                PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL), 12, Color.WHITE);
            tTxt.setPadding(PXNavParam.getScaleSize(5), 0, PXNavParam.getScaleSize(10), 0);
            tTxt.setIncludeFontPadding(false);
            contLay.addView(tTxt);
        }

        // A null or empty department skips both the location icon and its text; the text is still
        // added when the icon fails to decode.
        if ((dpt != null) && (dpt.length() > 0)) {
            img = new ImageView(getContext());
            bitmapIni = BitmapFactory.decodeResource(getContext().getResources(),
                R.mipmap.ps_ico_loc_gris);
            if (bitmapIni != null) {
                rLocal = new Rect(PXNavParam.getScaleSize(0), PXNavParam.getScaleSize(0),
                    PXNavParam.getScaleSize(0) + PXNavParam.getScaleImg(bitmapIni.getWidth()),
                    PXNavParam.getScaleSize(0) +
                    PXNavParam.getScaleImg(bitmapIni.getHeight()));
                img.setImageBitmap(bitmapIni);
                img.setLayoutParams(PXNavParam.setFrame(rLocal));

                contLay.addView(img);
            }

            tTxt = new TextView(getContext());
            PXNavParam.configTexte(TY_RUB, new Rect(0, 0, -2, -2), tTxt, dpt,
                PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", Typeface.NORMAL), 12, Color.WHITE);
            tTxt.setPadding(PXNavParam.getScaleSize(5), 0, PXNavParam.getScaleSize(10), 0);
            tTxt.setIncludeFontPadding(false);
            contLay.addView(tTxt);
        }
    }

    /**
     * Fills one counter column: the count in large type, and below it an optional label. Both
     * colors depend on whether a matching counter button exists. The same builder is used by both
     * layouts.
     */
    private void buildBtGrp_TY_20(RelativeLayout contLay, Rect rect, int nb, String s,
            PXNavBoutonData bt) {
        TextView tTxt;
        Boolean isBoutonData;

        // With no button, the count and the label both get 0xFFB8B8B8. With a button, the count
        // gets 0xFF931173 and the label gets 0xFF666666, so the column looks active only when it
        // can be pressed.
        isBoutonData = (bt != null);

        tTxt = new TextView(getContext());
        PXNavParam.configTexte(0, new Rect(0, 0, rect.right, rect.bottom), tTxt, nb + "",
            PXNavParam.getInstance().getTypeFace("Sugo.ttf", Typeface.NORMAL), 27, (!isBoutonData) ?
            0xFFB8B8B8 : 0xFF931173);
        tTxt.setGravity(Gravity.CENTER_HORIZONTAL);
        contLay.addView(tTxt);
        // The label sits 30 design units below the column top and is 14 units tall; a null or
        // empty label leaves only the count.
        if ((s != null) && (s.length() > 0)) {
            tTxt = new TextView(getContext());
            PXNavParam.configTexte(0, new Rect(0, PXNavParam.getScaleSize(30),
                rect.right, PXNavParam.getScaleSize(30) + PXNavParam.getScaleSize(14)), tTxt, s,
                PXNavParam.getInstance().getTypeFace("Sugo.ttf", Typeface.NORMAL), 12.5f,
                (isBoutonData) ? 0xFF666666 : 0xFFB8B8B8);
            tTxt.setGravity(Gravity.CENTER_HORIZONTAL);
            contLay.addView(tTxt);
        }

        // The column container and its button share the same frame, so the button covers the whole
        // column it belongs to.
        contLay.setLayoutParams(PXNavParam.setFrame(rect));
        if (bt != null) {
            bt.setLayoutParams(PXNavParam.setFrame(rect));
        }
    }

    /**
     * Runs after build so the image view is built with the width and height that the layout has
     * just assigned to it.
     */
    private void buildImgData() {
        if (imgData != null) {
            imgData.build();
        }

        return;
    }

    /**
     * Layout 20: a centered title and details row over the middle, a 75-unit image near the top,
     * and a settings button at the top right. Three counter columns sit along y = 135. The
     * children are added in a fixed order, so later ones draw over earlier ones.
     */
    private void build_TY_20() {
        int posIni, posX, posY;
        int colW;
        int paramImgSize;
        int paramImgDepX, paramImgDepY;
        int paramBagSiSize;
        int paramBagSiDepX, paramBagSiDepY;
        int paramVTxtDepX;
        Rect rImg;
        Rect rect;
        Rect[] rectTxt = new Rect[6];
        Rect[] rectBtGrp = new Rect[3];
        RelativeLayout[] contLayBtGrp = new RelativeLayout[3];
        LinearLayout contLayVDetails;

        TextView tTxt = new TextView(getContext());
        contLayVDetails = new LinearLayout(getContext());

        posX = PXNavParam.getScaleSize(25);
        posY = PXNavParam.getScaleSize(135);

        // Without an image from initImg, a placeholder image is created whose code is 9 for
        // SX_FEMALE and 8 otherwise. It is built with width as it stands, before the default size
        // below is applied.
        if (imgData == null) {
            imgData = new PXNavImgData(this);
            imgData.init(0, IMG, width, width, null, 0, (sx == SX_FEMALE) ?
                9 : 8, 0, null,
                false, false, 0.0f, 0);
        }
        else {
            // An image made by initImg keeps its URL, but its phid is replaced by the gender-based
            // code and its ty set to 25.
            imgData.phid = (sx == SX_FEMALE) ? 9 :
                8;
            imgData.ty = 25;
        }

        // Zero or negative sizes fall back to the design size 320 by 188, scaled; these values
        // also feed the full-size rectangle rectTxt[5].
        width = (width > 0) ? width : PXNavParam.getScaleSize(320);
        height = (height > 0) ? height : PXNavParam.getScaleSize(188);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        posIni = PXNavParam.getScaleSize(90);
        // The title spans the full 320-unit width starting at y = 90 and is centered horizontally
        // further down.
        rectTxt[0] = new Rect(0, posIni, PXNavParam.getScaleSize(320) + 0, -2);

        posIni = PXNavParam.getScaleSize(114);
        rectTxt[1] = new Rect(0, posIni, -2, posIni + PXNavParam.getScaleSize(25));

        rectTxt[5] = new Rect(0, 0, width, height);

        // The PS button's 40-unit square at x = 270, y = 10, which puts it under the settings icon
        // that onDraw draws at (280, 20).
        paramBagSiDepX = PXNavParam.getScaleSize(270);
        paramBagSiDepY = PXNavParam.getScaleSize(10);
        paramBagSiSize = PXNavParam.getScaleSize(40);
        rectTxt[4] = new Rect(paramBagSiDepX, paramBagSiDepY, paramBagSiDepX +
            paramBagSiSize, paramBagSiDepY + paramBagSiSize);

        posX += 0;
        // The three counter columns are each 90 units wide and 45 tall, so in design units they
        // cover x 25 to 115, 115 to 205 and 205 to 295 at y = 135. This matches the band that
        // onDraw draws at (25, 135).
        colW = PXNavParam.getScaleSize(90);
        posIni = PXNavParam.getScaleSize(135);
        posY = posIni;
        rectBtGrp[0] = new Rect(posX, posY, posX + colW, posY + PXNavParam.getScaleSize(45));
        contLayBtGrp[0] = new RelativeLayout(getContext());
        // The label is singular when the count is 0 or 1 and plural only above 1, so nb1 = 0 gives
        // "T'aime".
        buildBtGrp_TY_20(contLayBtGrp[0], rectBtGrp[0], nb1, (nb1 > 1) ? "T'aiment" : "T'aime",
            boutonDataNb1);

        posX += PXNavParam.getScaleSize(90);
        posY = posIni;
        rectBtGrp[1] = new Rect(posX, posY, posX + PXNavParam.getScaleSize(90), posY +
            PXNavParam.getScaleSize(45));
        contLayBtGrp[1] = new RelativeLayout(getContext());
        buildBtGrp_TY_20(contLayBtGrp[1], rectBtGrp[1], nb2, (nb2 > 1) ? "Groupes" : "Groupe",
            boutonDataNb2);

        posX += PXNavParam.getScaleSize(90);
        posY = posIni;
        rectBtGrp[2] = new Rect(posX, posY, posX + PXNavParam.getScaleSize(90), posY +
            PXNavParam.getScaleSize(45));
        contLayBtGrp[2] = new RelativeLayout(getContext());
        buildBtGrp_TY_20(contLayBtGrp[2], rectBtGrp[2], nb3, (nb3 > 1) ? "Commentaires" :
            "Commentaire", boutonDataNb3);

        // The image frame is a 75-unit square at (125, 12). The image button, when present, gets
        // the same frame so that pressing it covers the picture.
        paramVTxtDepX = PXNavParam.getScaleSize(125);
        paramImgDepY = PXNavParam.getScaleSize(12);
        paramImgSize = PXNavParam.getScaleSize(75);
        rImg = new Rect(paramVTxtDepX, paramImgDepY, paramVTxtDepX + paramImgSize, paramImgDepY +
            paramImgSize);

        if (imgData != null) {
            imgData.width = PXNavParam.getScaleSize(75);
            imgData.height = PXNavParam.getScaleSize(75);

            imgData.setLayoutParams(PXNavParam.setFrame(rImg));
            if (boutonDataIm != null) {
                boutonDataIm.setLayoutParams(PXNavParam.setFrame(rImg));
            }
        }

        // boutonData1 gets a 46-unit square at (11, 10), over the photo icon that onDraw draws at
        // (21, 20).
        paramImgDepX = PXNavParam.getScaleSize(11);
        paramImgDepY = PXNavParam.getScaleSize(10);
        paramImgSize = PXNavParam.getScaleSize(46);
        rect = new Rect(paramImgDepX, paramImgDepY, paramImgDepX + paramImgSize, paramImgDepY +
            paramImgSize);
        if (boutonData1 != null) {
            boutonData1.setLayoutParams(PXNavParam.setFrame(rect));
        }

        PXNavParam.configTexte(TY_DESC, rectTxt[0], tTxt, txt, PXNavParam.getInstance()
            .getTypeFace("Sugo.ttf", Typeface.NORMAL), 25, Color.WHITE);
        tTxt.setShadowLayer(PXNavParam.getScaleSize(1), 0, PXNavParam.getScaleSize(1),
            Color.BLACK);
        tTxt.setGravity(Gravity.CENTER_HORIZONTAL);

        // The details row goes in rectTxt[1] (y = 114, 25 tall). The cast depends on buildDetails
        // having set RelativeLayout params, and the added rule then centers the row horizontally.
        buildDetails(rectTxt[1], contLayVDetails);
        RelativeLayout.LayoutParams layPar = (RelativeLayout.LayoutParams)contLayVDetails.getLayoutParams();
        layPar.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        if (boutonDataPs != null) {
            boutonDataPs.setLayoutParams(PXNavParam.setFrame(rectTxt[4]));
        }

        // Image first and its button over it; then the overlay buttons; then the counter columns,
        // drawn above the counter buttons that share their frames; then the title and details row
        // on top.
        if (imgData != null) {
            addView(imgData);
        }
        if (boutonDataIm != null) {
            addView(boutonDataIm);
        }

        if (boutonData1 != null) {
            addView(boutonData1);
        }
        if (boutonDataPs != null) {
            addView(boutonDataPs);
        }
        if (boutonDataNb1 != null) {
            addView(boutonDataNb1);
        }
        if (boutonDataNb2 != null) {
            addView(boutonDataNb2);
        }
        if (boutonDataNb3 != null) {
            addView(boutonDataNb3);
        }

        if (contLayBtGrp[0] != null) {
            addView(contLayBtGrp[0]);
        }
        if (contLayBtGrp[1] != null) {
            addView(contLayBtGrp[1]);
        }
        if (contLayBtGrp[2] != null) {
            addView(contLayBtGrp[2]);
        }

        addView(tTxt);
        addView(contLayVDetails);
    }

    /**
     * Layout 21: a 71-unit image at the top left with a left-aligned title, details row and
     * optional subscriber line beside it at x = 112. Three counter columns sit along y = 86, and
     * the SI button is at the top right. There is no PS or boutonData1 button in this layout.
     */
    private void build_TY_21() {
        int posIni, posX, posY;
        int colW;
        int paramImgSize;
        int paramImgDepY;
        int paramBagSiSize;
        int paramBagSiDepX, paramBagSiDepY;
        int paramVTxtDepX;
        Rect rImg;
        Rect[] rectTxt = new Rect[6];
        Rect[] rectBtGrp = new Rect[3];
        RelativeLayout[] contLayBtGrp = new RelativeLayout[3];
        LinearLayout contLayVDetails;

        TextView tTxt = new TextView(getContext());
        contLayVDetails = new LinearLayout(getContext());

        posX = PXNavParam.getScaleSize(25);
        posY = PXNavParam.getScaleSize(86);

        if (imgData == null) {
            imgData = new PXNavImgData(this);
            imgData.init(0, IMG, width, width, null, 0, (sx == SX_FEMALE) ?
                9 : 8, 0, null,
                false, false, 0.0f, 0);
        }
        else {
            imgData.phid = (sx == SX_FEMALE) ? 9 :
                8;
            imgData.ty = 25;
        }

        // Same defaulting as layout 20 but with a design height of 145, since the counter row sits
        // higher at y = 86.
        width = (width > 0) ? width : PXNavParam.getScaleSize(320);
        height = (height > 0) ? height : PXNavParam.getScaleSize(145);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        rectTxt[5] = new Rect(0, 0, width, height);

        // The SI frame is 18 units wide and 19 tall at (281, 20), the same point where onDraw
        // draws the report icon for this type.
        paramBagSiDepX = PXNavParam.getScaleSize(281);
        paramBagSiDepY = PXNavParam.getScaleSize(20);
        paramBagSiSize = PXNavParam.getScaleSize(18);
        rectTxt[4] = new Rect(paramBagSiDepX, paramBagSiDepY, paramBagSiDepX +
            paramBagSiSize, paramBagSiDepY + PXNavParam.getScaleSize(19));

        // Title, details and subscriber line all start at x = 112, right of the image, at y = 18,
        // 42 and 59 respectively.
        paramVTxtDepX = PXNavParam.getScaleSize(112);
        posIni = PXNavParam.getScaleSize(18);
        rectTxt[0] = new Rect(paramVTxtDepX, posIni, paramVTxtDepX +
            PXNavParam.getScaleSize(320), posIni + PXNavParam.getScaleSize(25));

        paramVTxtDepX = PXNavParam.getScaleSize(112);
        posIni = PXNavParam.getScaleSize(42);
        rectTxt[1] = new Rect(paramVTxtDepX, posIni, paramVTxtDepX +
            PXNavParam.getScaleSize(188), posIni + PXNavParam.getScaleSize(25));

        paramVTxtDepX = PXNavParam.getScaleSize(112);
        posIni = PXNavParam.getScaleSize(59);
        rectTxt[2] = new Rect(paramVTxtDepX, posIni, paramVTxtDepX +
            PXNavParam.getScaleSize(188), posIni + PXNavParam.getScaleSize(25));

        posX += 0;
        colW = PXNavParam.getScaleSize(90);
        posIni = PXNavParam.getScaleSize(86);
        posY = posIni;
        rectBtGrp[0] = new Rect(posX, posY, posX + colW, posY + PXNavParam.getScaleSize(45));
        contLayBtGrp[0] = new RelativeLayout(getContext());
        // Same column math as layout 20 but at y = 86, with the labels "L'aime" or "L'aiment"
        // chosen by the same rule of plural above 1.
        buildBtGrp_TY_20(contLayBtGrp[0], rectBtGrp[0], nb1, (nb1 > 1) ? "L'aiment" : "L'aime",
            boutonDataNb1);

        posX += PXNavParam.getScaleSize(90);
        posY = posIni;
        rectBtGrp[1] = new Rect(posX, posY, posX + PXNavParam.getScaleSize(90), posY +
            PXNavParam.getScaleSize(45));
        contLayBtGrp[1] = new RelativeLayout(getContext());
        buildBtGrp_TY_20(contLayBtGrp[1], rectBtGrp[1], nb2, (nb2 > 1) ? "Groupes" : "Groupe",
            boutonDataNb2);

        posX += PXNavParam.getScaleSize(90);
        posY = posIni;
        rectBtGrp[2] = new Rect(posX, posY, posX + PXNavParam.getScaleSize(90), posY +
            PXNavParam.getScaleSize(45));
        contLayBtGrp[2] = new RelativeLayout(getContext());
        buildBtGrp_TY_20(contLayBtGrp[2], rectBtGrp[2], nb3, (nb3 > 1) ? "Commentaires" :
            "Commentaire", boutonDataNb3);

        // The 71-unit image at (25, 7); its button, when present, shares this frame.
        paramVTxtDepX = PXNavParam.getScaleSize(25);
        paramImgDepY = PXNavParam.getScaleSize(7);
        paramImgSize = PXNavParam.getScaleSize(71);
        rImg = new Rect(paramVTxtDepX, paramImgDepY, paramVTxtDepX + paramImgSize, paramImgDepY +
            paramImgSize);

        if (imgData != null) {
            imgData.width = PXNavParam.getScaleSize(71);
            imgData.height = PXNavParam.getScaleSize(71);

            imgData.setLayoutParams(PXNavParam.setFrame(rImg));
            if (boutonDataIm != null) {
                boutonDataIm.setLayoutParams(PXNavParam.setFrame(rImg));
            }
        }

        if (boutonDataSi != null) {
            boutonDataSi.setLayoutParams(PXNavParam.setFrame(rectTxt[4]));
        }

        PXNavParam.configTexte(TY_DESC, rectTxt[0], tTxt, txt, PXNavParam.getInstance()
            .getTypeFace("Sugo.ttf", Typeface.NORMAL), 25, Color.WHITE);
        tTxt.setShadowLayer(PXNavParam.getScaleSize(1), 0, PXNavParam.getScaleSize(1),
            Color.BLACK);
        tTxt.setGravity(Gravity.LEFT);

        // The row is framed at x = 112 but gets the ALIGN_PARENT_LEFT rule instead of horizontal
        // centering; the cast again requires RelativeLayout params from buildDetails.
        buildDetails(rectTxt[1], contLayVDetails);
        RelativeLayout.LayoutParams layPar = (RelativeLayout.LayoutParams)contLayVDetails.getLayoutParams();
        layPar.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        TextView tTxt2;
        // The extra line is built only when m6 is set; otherwise tTxt2 stays null and is not
        // added.
        if (m6) {
            tTxt2 = new TextView(getContext());
            PXNavParam.configTexte(0, rectTxt[2], tTxt2, "Abonn\u00e9 M6 mobile",
                PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", Typeface.NORMAL), 12, Color.WHITE);
            tTxt2.setShadowLayer(PXNavParam.getScaleSize(1), 0, PXNavParam.getScaleSize(1),
            Color.BLACK);
            tTxt2.setGravity(Gravity.LEFT);
        }
        else {
            tTxt2 = null;
        }

        // Add order matches layout 20, with the SI button added after the counter columns and the
        // text views added last so they draw on top.
        if (imgData != null) {
            addView(imgData);
        }
        if (boutonDataIm != null) {
            addView(boutonDataIm);
        }
        if (boutonDataNb1 != null) {
            addView(boutonDataNb1);
        }
        if (boutonDataNb2 != null) {
            addView(boutonDataNb2);
        }
        if (boutonDataNb3 != null) {
            addView(boutonDataNb3);
        }
        if (contLayBtGrp[0] != null) {
            addView(contLayBtGrp[0]);
        }
        if (contLayBtGrp[1] != null) {
            addView(contLayBtGrp[1]);
        }
        if (contLayBtGrp[2] != null) {
            addView(contLayBtGrp[2]);
        }
        if (boutonDataSi != null) {
            addView(boutonDataSi);
        }

        if (tTxt2 != null) {
            addView(tTxt2);
        }

        addView(tTxt);
        addView(contLayVDetails);
    }

    /**
     * Draws a drawable resource at a design-unit offset: the offset goes through getScaleSize and
     * the bitmap size through getScaleImg, and the whole source bitmap is stretched into that
     * rectangle.
     */
    private void drawResBitmap(Canvas c, int imgRes, int imgDepX, int imgDepY) {
        Rect rect, rect2;
        Bitmap bitmapIni;

        // There is no null check here, unlike buildDetails, so the resource must decode or the
        // size lookup below throws.
        bitmapIni = BitmapFactory.decodeResource(getContext().getResources(), imgRes);

        imgDepX = PXNavParam.getScaleSize(imgDepX);
        imgDepY = PXNavParam.getScaleSize(imgDepY);
        rect = new Rect(imgDepX, imgDepY, imgDepX + PXNavParam.getScaleImg(bitmapIni.getWidth()),
            imgDepY + PXNavParam.getScaleImg(bitmapIni.getHeight()));
        rect2 = new Rect(0, 0, bitmapIni.getWidth(), bitmapIni.getHeight());

        c.drawBitmap(bitmapIni, rect2, rect, null);
    }

    /**
     * Must be called after initBouton, initBoutonNb and initImg, because build reads the buttons,
     * counts and image they create. A null imgPs or imgSi means no PS or SI button is created.
     */
    void init(int type, String txt, String imgPs, String imgSi, int age, String dpt,
            boolean m6, boolean me, int sx) {
        this.ty = type;
        this.me = me;
        this.m6 = m6;
        this.dpt = dpt;
        this.age = age;
        this.txt = txt;
        this.sx = sx;

        if (imgPs != null) {
            boutonDataPs = new PXNavBoutonData(this);
            boutonDataPs.init(PS, imgPs, 0, null, null, 0);
        }

        if (imgSi != null) {
            boutonDataSi = new PXNavBoutonData(this);
            boutonDataSi.init(SI, imgSi, 0, null, null, 0);
        }

        // Build, then build the image, then initEnd; the image build needs the width and height
        // that the layout sets on imgData.
        build();
        buildImgData();
        initEnd();
    }

    /**
     * Only prepares the alert; it is shown later, from ButtonPressUp, when the SI button is
     * released.
     */
    public void initAlert(String alertTitle, String alertDetails, String okLbl, String okLbl2,
            String cancelLbl) {
        alert = new PXNavAlert(PXNavParam.getInstance(), this);
        alert.init(0, alertTitle, alertDetails, okLbl, okLbl2, cancelLbl);
    }

    /**
     * Nothing happens unless there is a text or a positive icon, so the inner checks always pass
     * once inside. Because the break in case 3 only leaves the switch, button 4 is also created
     * for positions 1 to 3. For example, pos = 2 creates buttons 2, 3 and 4 with the same text and
     * icon and sets ti2, ti3 and ti4 to link. Positions outside 1 to 4 return without change.
     */
    public void initBouton(int pos, String link, String txt, int icon) {
        if ((txt != null) || (icon > 0)) {
            // Cases 1 to 3 fall through to the following positions
            switch (pos) {
            case 1:
                if ((txt != null) || (icon > 0)) {
                    boutonData1 = new PXNavBoutonData(this);
                    boutonData1.init(BT_1, txt, icon, null, null, 0);
                }
                ti1 = link;
            case 2:
                if ((txt != null) || (icon > 0)) {
                    boutonData2 = new PXNavBoutonData(this);
                    boutonData2.init(BT_2, txt, icon, null, null, 0);
                }
                ti2 = link;
            case 3:
                if ((txt != null) || (icon > 0)) {
                    boutonData3 = new PXNavBoutonData(this);
                    boutonData3.init(BT_3, txt, icon, null, null, 0);
                }
                ti3 = link;
                break;
            case 4:
                break;
            default:
                return;
            }

            // Reached for positions 1 to 4, after the fall-through cases or directly from case 4.
            if ((txt != null) || (icon > 0)) {
                boutonData4 = new PXNavBoutonData(this);
                boutonData4.init(BT_4, txt, icon, null, null, 0);
            }
            ti4 = link;
        }
    }

    /**
     * Stores the count shown in the column whatever the text. A null text only leaves the column
     * without a button, which also switches the column to its inactive colors. Positions outside 1
     * to 4 are ignored.
     */
    public void initBoutonNb(int pos, int nb, String txt) {
        switch (pos) {
        case 1:
            if (txt != null) {
                boutonDataNb1 = new PXNavBoutonData(this);
                boutonDataNb1.init(BT_NB_1, txt, 0, null, null, 0);
            }
            nb1 = nb;
            break;
        case 2:
            if (txt != null) {
                boutonDataNb2 = new PXNavBoutonData(this);
                boutonDataNb2.init(BT_NB_2, txt, 0, null, null, 0);
            }
            nb2 = nb;
            break;
        case 3:
            if (txt != null) {
                boutonDataNb3 = new PXNavBoutonData(this);
                boutonDataNb3.init(BT_NB_3, txt, 0, null, null, 0);
            }
            nb3 = nb;
            break;
        case 4:
            if (txt != null) {
                boutonDataNb4 = new PXNavBoutonData(this);
                boutonDataNb4.init(BT_NB_4, txt, 0, null, null, 0);
            }
            nb4 = nb;
            break;
        }
    }

    /**
     * A null URL keeps any earlier imgData, or leaves it null so build makes the placeholder; the
     * image is created with the view's current width for both sides. A non-null link adds a press
     * target with the IMG position code, which build frames over the image.
     */
    public void initImg(int pos, String imgUrl, String link, int phid, boolean forceRound) {
        if (imgUrl != null) {
            imgData = new PXNavImgData(this, true);
            imgData.init(0, IMG, width, width, imgUrl, 0, 0, phid, null, forceRound, false, 0.0f, 0);
        }

        if (link != null) {
            boutonDataIm = new PXNavBoutonData(this);
            boutonDataIm.init(IMG, link, 0, null, null, 0);
        }
    }

    /**
     * Draws under the children. The positions are design units that drawResBitmap scales, and the
     * background is chosen by m6 for both layouts.
     */
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        switch (ty) {
        case BT_1:
            drawResBitmap(c, m6 ? R.mipmap.ps_bg_inside : R.mipmap.ps_bg_not_inside, 0, 0);

            // Band under the counter row, at the same (25, 135) where layout 20 places its
            // columns.
            drawResBitmap(c, R.mipmap.ps_bd, 25, 135);

            drawResBitmap(c, R.mipmap.ps_ico_photo, 21, 20);
            drawResBitmap(c, R.mipmap.ps_ico_param, 280, 20);

            break;
        // Layout 21 uses its own backgrounds, puts the band at y = 86 to match its columns, and
        // draws only the report icon under the SI button.
        case BT_2:
            drawResBitmap(c, m6 ? R.mipmap.ps_tier_bg_inside : R.mipmap.ps_tier_bg_not_inside, 0, 0);

            drawResBitmap(c, R.mipmap.ps_bd, 25, 86);

            drawResBitmap(c, R.mipmap.ps_ico_signaler, 281, 20);

            break;
        }
    }

    /**
     * Starts navigation to link for a pressed button, and does nothing if the button is absent.
     */
    private void ButtonProceed(PXNavBoutonData boutonPointer, String link) {
        // Taken as a whole, the test passes only when the button is non-null, its ta is 0 or less,
        // and link is non-empty.
        if (((boutonPointer == null) || (boutonPointer.ta <= 0)) && (boutonPointer != null) &&
            (link != null) && (link.length() > 0)) {
            // The last argument is true only when the SI button triggered the navigation; setNavLi
            // is then cleared with nulls.
            PXNavPageManager.getInstance().setNextPage(link, null, 0, 0, (boutonPointer != null) ?
                (boutonPointer.pos == SI) : false);
            PXNavPageManager.getInstance().setNavLi(null, null);
        }
    }


    /**
     * Reached from the alert shown by ButtonPressUp, which has already stored the SI button in
     * alert.pointer.
     */
    @Override
    public void alertOk() {
        String addParam;
        // The chosen label is URL-encoded and appended to the button's link as an extra alert
        // parameter before the usual proceed checks run.
        addParam = "&alert=" + PXNavHttp.encodeUrlString(alert.ok);
        ButtonProceed(alert.pointer, alert.pointer.lk + addParam);
    }

    @Override
    public void alertOk2() {
        String addParam;
        addParam = "&alert=" + PXNavHttp.encodeUrlString(alert.ok2);
        ButtonProceed(alert.pointer, alert.pointer.lk + addParam);
    }

    /**
     * Cancelling only resets the stored button's state, so the button is released and no page
     * change happens.
     */
    @Override
    public void alertCancel() {
        alert.pointer.state = 0;
    }

    @Override
    public void imgDataReady(int requestCode) {}

    @Override
    public void ButtonPressDown(PXNavBoutonData boutonPointer) {}

    /**
     * Called when a press ends on a button this view owns; the state reset runs first so the
     * button is released even when nothing follows.
     */
    @Override
    public void ButtonPressUp(PXNavBoutonData boutonPointer) {
        boutonPointer.state = 0;

        // The alert is shown only for the SI button, and only once initAlert has created it; every
        // other button, and SI without an alert, goes straight to ButtonProceed with its own link.
        if ((boutonPointer.pos == SI) && (alert != null)) {
            alert.pointer = boutonPointer;
            alert.show();
        }
        else {
            ButtonProceed(boutonPointer, boutonPointer.lk);
        }
    }

    @Override
    public void ButtonCancel(PXNavBoutonData boutonPointer) {}

    /**
     * Releases the parent first, then the alert, the image and all eleven buttons, including those
     * that neither layout adds. Each field is nulled, so a second call skips them.
     */
    @Override
    public void destroy() {
        super.destroy();

		// The alert is released before the buttons it may still point to through alert.pointer.
		if (alert != null) {
			alert.destroy();
			alert = null;
		}

        if (imgData != null) {
            imgData.destroy();
            imgData = null;
        }
        if (boutonDataPs != null) {
            boutonDataPs.destroy();
            boutonDataPs = null;
        }
        if (boutonDataIm != null) {
            boutonDataIm.destroy();
            boutonDataIm = null;
        }
        if (boutonDataSi != null) {
            boutonDataSi.destroy();
            boutonDataSi = null;
        }
        if (boutonDataNb1 != null) {
            boutonDataNb1.destroy();
            boutonDataNb1 = null;
        }
        if (boutonDataNb2 != null) {
            boutonDataNb2.destroy();
            boutonDataNb2 = null;
        }
        if (boutonDataNb3 != null) {
            boutonDataNb3.destroy();
            boutonDataNb3 = null;
        }
        if (boutonDataNb4 != null) {
            boutonDataNb4.destroy();
            boutonDataNb4 = null;
        }
        if (boutonData1 != null) {
            boutonData1.destroy();
            boutonData1 = null;
        }
        if (boutonData2 != null) {
            boutonData2.destroy();
            boutonData2 = null;
        }
        if (boutonData3 != null) {
            boutonData3.destroy();
            boutonData3 = null;
        }
        if (boutonData4 != null) {
            boutonData4.destroy();
            boutonData4 = null;
        }
    }
}

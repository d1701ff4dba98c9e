/*
 * Turns one headline item into a tree of child views whose arrangement depends on the layout code
 * stored in ty. Callers attach images with initImg, and optionally an alert with initAlert, before
 * calling init. initImg must come first because the build_TY_ methods read imgData1 and imgData2
 * while laying out. init stores the texts, creates up to two PXNavBoutonData touch targets, runs
 * the matching build_TY_ method and then builds the images. Button callbacks update press state
 * and the highlight, and on release either show the alert or ask PXNavPageManager for the next
 * page through ButtonProceed, while onDraw paints per-layout decorations behind the children.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;

public class PXNavHeadLine extends PXNavView implements PXNavAlert.AlertDelegate, PXNavBoutonData.BoutonDelegate, PXNavImgData.DataDelegate
{
    /**
     * Kinds of label passed as the first argument of PXNavParam.configTexte. In the code below,
     * TY_TITRE goes with the title, TY_DESC with subtitle or text, TY_TIME with timeText,
     * TY_COMMENT with the comment count and TY_RUB with rubric. TY_ACC appears only in
     * buildDetails.
     */
    final static private int TY_TITRE = 1;
    final static private int TY_DESC = 2;
    final static private int TY_ACC = 3;
    final static private int TY_TIME = 4;
    final static private int TY_COMMENT = 5;
    final static private int TY_RUB = 6;

    /**
     * Passed as the first argument of PXNavBoutonData.init, for boutonData and boutonDataS
     * respectively, and compared with a button's pos in ButtonProceed and ButtonPressUp.
     */
    final static private int POS_BOUTON = 1;
    final static private int POS_BOUTON_S = 2;

    /**
     * Bit values tested against val. buildDetails and onDraw for layout 29 test only the SX_HOMME
     * bit, so any val with bit 0 clear, such as 2, falls to the SX_FEMME pictogram.
     */
    public final static int SX_FEMME = 0x00;
    public final static int SX_HOMME = 0x01;

    /**
     * Compared with itemType1, or itemType2 in layout 34, to choose an overlay pictogram. IT_VIDEO
     * is used by layout 22, IT_REPLAY picks the replay icon over the play icon in layouts 26, 27
     * and 41, and IT_LIVE adds the live badge in layouts 28, 29, 34 and 35.
     */
    public final static int IT_VIDEO = 21;
    public final static int IT_REPLAY = 22;
    public final static int IT_LIVE = 23;

    /**
     * Created by initImg for type 1 and type 2. The build_TY_ methods then set each image's frame,
     * phid and sometimes ty, and buildImgData calls build on them afterwards. Layout 34 creates
     * imgData2 itself when initImg did not.
     */
    private PXNavImgData imgData1 = null;
    private PXNavImgData imgData2 = null;
    /**
     * Main touch target, created in init only when button1 is non-null. Layouts 25, 28, 34, 36, 37
     * and 40 nest other children inside it, so the whole area reacts as one button. Unlike its
     * siblings, the field is package-private.
     */
    PXNavBoutonData boutonData = null;
    /**
     * Secondary button, created from button2. When it is released and an alert exists,
     * ButtonPressUp shows the alert instead of navigating.
     */
    private PXNavBoutonData boutonDataS = null;
    /**
     * Extra buttons created only by layout 34, with links built from boutonData.lk plus "&com=2"
     * and "&com=1"; destroy releases them with the others.
     */
    private PXNavBoutonData boutonDataCustom = null;
    private PXNavBoutonData boutonDataCustom2 = null;
    /**
     * Created by initAlert. alert.pointer records which button opened it, so alertOk, alertOk2 and
     * alertCancel act on that button.
     */
    private PXNavAlert alert = null;
    /**
     * Created by configHighlight only when boutonData exists and style.hlc is non-zero. Its bitmap
     * is rebuilt by updateButton on press and by onMeasure once a real size is known.
     */
    private ImageView highlight = null;

    /**
     * Filled by init: subtitle from desc_1, text from desc_2 and rubric from desc_3. timeText
     * stays null unless the time passed to init is positive, and layout 40 skips its time label on
     * null.
     */
    private String subtitle = null;
    private String title = null;
    private String text = null;
    private String rubric = null;
    private String timeText = null;
    private int timedt = 0;
    /**
     * Zero hides the comment badge in every layout. buildNbComment shows -1 as "0".
     */
    private int commentCount = 0;
    private int triFilter1 = 0;
    private int triFilter2 = 0;
    private int triFilter3 = 0;
    private int triFilter4 = 0;
    private int filter1 = 0;
    private int filter2 = 0;
    private int filter3 = 0;
    /**
     * link is passed to boutonData.init and, with url (image1 from init), to setNavLi in
     * ButtonProceed.
     */
    private String link = null;
    private String tabName = null;
    private String url = null;
    /**
     * Forwarded unchanged to PXNavPageManager.setNextPage. animation and ne apply only to presses
     * on a POS_BOUTON button.
     */
    private int idsn = 0;
    private int itemType1 = 0;
    private int itemType2 = 0;
    private int itemDataId = 0;
    private int animation = 0;
    private int duration = 0;
    boolean ne = false;
    boolean hdc = false;

    private boolean status = false;

    /**
     * Copied from filter1 and filter2 in init. Depending on the layout, val chooses the image phid
     * by parity, the sex pictogram, button colours, fonts, the bubble side (2 means left in layout
     * 40), the toggle state, or the current dot in layout 38, where val2 is the dot count.
     */
    private int val = 0;
    private int val2 = 0;

    /**
     * Nothing is built here. Children exist only after init, which needs ty and the images in
     * place first.
     */
    public PXNavHeadLine(Context context)
    {
        super(context);
    }

    /**
     * Navigates for a released button, using either the button's own link or rightLink depending
     * on the pointer's fields. It does nothing when pointer is null, and also when li is empty, ta
     * is positive and rightLink is empty. alertOk and alertOk2 pass a link extended with the alert
     * answer, while ButtonPressUp and the layout 37 toggle pass pointer.lk.
     */
    private void ButtonProceed(PXNavBoutonData pointer, String rightLink)
    {
        // First branch: a non-empty pointer.li makes the next page come from pointer.lk, and
        // rightLink is not read.
        if(pointer != null && pointer.li != null && pointer.li.length() > 0)
        {
            // setNavLi receives link and url only when this item has a link; otherwise the call is
            // skipped.
            if(link != null)
            {
                PXNavPageManager.getInstance().setNavLi(link, url);
            }

            // Only the main button keeps the item's animation and ne. The secondary and custom
            // buttons open the page with 0 and false.
            if(pointer.pos == POS_BOUTON)
            {
                PXNavPageManager.getInstance().setNextPage(pointer.lk, null, idsn, animation, ne);
            }
            else
            {
                PXNavPageManager.getInstance().setNextPage(pointer.lk, null, idsn, 0, false);
            }
        }
        else if((pointer == null || pointer.ta <= 0) && pointer != null && rightLink != null && rightLink.length() > 0)
        {
            if(pointer.pos == POS_BOUTON)
            {
                PXNavPageManager.getInstance().setNextPage(rightLink, null, idsn, animation, ne);
            }
            else
            {
                PXNavPageManager.getInstance().setNextPage(rightLink, null, idsn, 0, false);
            }

            PXNavPageManager.getInstance().setNavLi(null, null);
        }
    }

    /**
     * Adds a resource bitmap as an ImageView at design coordinates x and y, which are scaled here.
     * The size comes from getScaleImg on the bitmap's pixel size. Layout 34 uses it with unscaled
     * numbers such as (8, 10) and (55, 40).
     */
    private void addViewBitmap(ViewGroup layout, int resId, int x, int y)
    {
        ImageView imageView = new ImageView(getContext());

        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        imageView.setImageBitmap(bitmap);

        int scaleX = PXNavParam.getScaleSize(x);
        int scaleY = PXNavParam.getScaleSize(y);
        int scaleW = PXNavParam.getScaleImg(bitmap.getWidth());
        int scaleH = PXNavParam.getScaleImg(bitmap.getHeight());

        imageView.setLayoutParams(PXNavParam.setFrame(new Rect(scaleX, scaleY, scaleW + scaleX, scaleH + scaleY)));

        layout.addView(imageView);
    }

    /**
     * Picks the builder from ty. Values outside 20 to 41 add no children. Layouts 20 and 32 are
     * empty, and 38 only sets its size because onDraw paints it.
     */
    private void build()
    {
        switch(ty)
        {
            case 20: build_TY_20(); break;
            case 21: build_TY_21(); break;
            case 22: build_TY_22(); break;
            case 23: build_TY_23(); break;
            case 24: build_TY_24(); break;

            case 25: build_TY_25(); break;
            case 26: build_TY_26(); break;
            case 27: build_TY_27(); break;

            case 28: build_TY_28(); break;
            case 29: build_TY_29(); break;
            case 30: build_TY_30(); break;
            case 31: build_TY_31(); break;

            case 32: build_TY_32(); break;
            case 33: build_TY_33(); break;
            case 34: build_TY_34(); break;
            case 35: build_TY_35(); break;

            case 36: build_TY_36(); break;
            case 37: build_TY_37(); break;
            case 38: build_TY_38(); break;
            case 39: build_TY_39(); break;

            case 40: build_TY_40(); break;
            case 41: build_TY_41(); break;
        }
    }

    /**
     * Fills view as a horizontal row, sized by frame with a scaled top padding of 5. The row
     * holds, in order, an optional sex icon, the subtitle, and a location icon followed by rubric.
     * Each part is skipped when its data is missing or empty, so the row can end up with no
     * children.
     */
    private void buildDetails(Rect frame, LinearLayout view)
    {
        view.setLayoutParams(PXNavParam.setFrame(frame));
        view.setPadding(0, PXNavParam.getScaleSize(5), 0, 0);
        view.setOrientation(LinearLayout.HORIZONTAL);

        /* Sexe */

        if(val > 0)
        {
            ImageView imageView = new ImageView(getContext());

            // Example: val 1 has the SX_HOMME bit, so ps_ico_h_gris is used; val 2 or 4 leaves bit
            // 0 clear, so ps_ico_f_gris is used.
            int iconSx = ((val & SX_HOMME) != 0 ? R.mipmap.ps_ico_h_gris : R.mipmap.ps_ico_f_gris);
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), iconSx);
            // The icon is added only if decoding returned a bitmap; a failed decode leaves no gap
            // in the row.
            if(bitmap != null)
            {
                int scaleX = PXNavParam.getScaleSize(0);
                int scaleY = PXNavParam.getScaleSize(0);
                int scaleW = PXNavParam.getScaleImg(bitmap.getWidth());
                int scaleH = PXNavParam.getScaleImg(bitmap.getHeight());

                imageView.setImageBitmap(bitmap);
                imageView.setLayoutParams(PXNavParam.setFrame(new Rect(scaleX, scaleY, scaleX + scaleW, scaleY + scaleH)));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();

                view.addView(imageView);
            }
        }

        /* Texte */

        if(subtitle != null && subtitle.length() > 0)
        {
            TextView textView = new TextView(getContext());

            // A frame of (0, 0, -2, -2) uses -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT,
            // for right and bottom. The 5 and 10 paddings space the label from its neighbours in
            // the row.
            PXNavParam.configTexte(TY_ACC, new Rect(0, 0, -2, -2), textView, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL), 12, Color.BLACK);
            textView.setPadding(PXNavParam.getScaleSize(5), 0, PXNavParam.getScaleSize(10), 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);

            view.addView(textView);
        }

        /* Localisation */

        if(rubric != null && rubric.length() > 0)
        {
            ImageView imageView = new ImageView(getContext());

            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ps_ico_loc_gris);
            if(bitmap != null)
            {
                int scaleX = PXNavParam.getScaleSize(0);
                int scaleY = PXNavParam.getScaleSize(0);
                int scaleW = PXNavParam.getScaleImg(bitmap.getWidth());
                int scaleH = PXNavParam.getScaleImg(bitmap.getHeight());

                imageView.setImageBitmap(bitmap);
                imageView.setLayoutParams(PXNavParam.setFrame(new Rect(scaleX, scaleY, scaleX + scaleW, scaleY + scaleH)));

                view.addView(imageView);
            }

            TextView textView = new TextView(getContext());

            PXNavParam.configTexte(TY_RUB, new Rect(0, 0, -2, -2), textView, rubric, PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL), 12, Color.BLACK);
            textView.setPadding(PXNavParam.getScaleSize(5), 0, PXNavParam.getScaleSize(10), 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);

            view.addView(textView);
        }
    }

    /**
     * Runs after build so each image's frame, phid and ty are already set by the layout. It also
     * reaches the fallback imgData2 that layout 34 creates during build.
     */
    private void buildImgData()
    {
        if(imgData1 != null)
        {
            imgData1.build();
        }

        if(imgData2 != null)
        {
            imgData2.build();
        }
    }

    /**
     * Fills view with the comment icon and the count label over it, and positions view so its
     * bottom edge sits at y. For example, with y equal to 136 and a scaled icon height of 20, the
     * view's top is 116. It returns false and leaves view untouched when commentCount is 0, so
     * callers also skip adding view.
     */
    private boolean buildNbComment(RelativeLayout view, int x, int y, Bitmap bitmap, float fontSize)
    {
        boolean hasComment = false;

        if(commentCount != 0)
        {
            TextView text = new TextView(getContext());
            ImageView image = new ImageView(getContext());

            image.setImageBitmap(bitmap);

            int scaleW = PXNavParam.getScaleImg(bitmap.getWidth());
            int scaleH = PXNavParam.getScaleImg(bitmap.getHeight());
            Rect imageFrame = new Rect(x, y - scaleH, x + scaleW, y - scaleH + scaleH);
            Rect imageTrame = new Rect(0, 0, scaleW, scaleH);
            Rect textTrame;

            // Layout 26 uses a larger label box (42 by 17 scaled) than the others (34 by 13), to
            // match its larger badge bitmap and font.
            if(ty == 26) { textTrame = new Rect(0, 0, PXNavParam.getScaleSize(42), PXNavParam.getScaleSize(17)); }
            else { textTrame = new Rect(0, 0, PXNavParam.getScaleSize(34), PXNavParam.getScaleSize(13)); }

            image.setLayoutParams(PXNavParam.setFrame(imageTrame));

            String tempString;

            // Examples: 42 gives "42", -1 gives "0", and 99999 or more, or any other negative
            // value, gives "++++".
            if(commentCount > 0 && commentCount < 99999)
            {
                tempString = "" + commentCount;
            }
            else if(commentCount == -1)
            {
                tempString = "0";
            }
            else
            {
                tempString = "++++";
            }

            PXNavParam.configTexte(TY_COMMENT, textTrame, text, tempString, PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL), fontSize, Color.WHITE);
            text.setGravity(Gravity.CENTER_HORIZONTAL);

            view.addView(image);
            view.addView(text);

            // Layout 34 places the view at the origin with wrap size, because its caller then
            // aligns the badge to the parent's bottom-right with RelativeLayout rules.
            if(ty == 34)
            {
                view.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, -2, -2)));
            }
            else
            {
                view.setLayoutParams(PXNavParam.setFrame(new Rect(x, y - scaleH, -2, -2)));
            }

            hasComment = true;
        }

        return hasComment;
    }

    private void build_TY_20()
    {

    }

    /**
     * Row layout with the image at x 16, a title at (115, 13) and a subtitle up to two lines at
     * (115, 41), all in scaled units.
     */
    private void build_TY_21()
    {
        TextView title = new TextView(getContext());
        TextView sousTitle = new TextView(getContext());

        // Without imgData1 both sizes are 0, so configImage has nothing to place and the texts
        // keep their fixed offsets.
        int h = imgData1 != null ? imgData1.height : 0;
        int w = imgData1 != null ? imgData1.width : 0;
        int txtW = PXNavParam.getScaleSize(200);

        if(imgData1 != null)
        {
            // Set before init calls buildImgData, so the value is in place when imgData1.build
            // runs. Most layouts follow this pattern.
            imgData1.phid = 2;
        }

        // Uses this view's current width and height unchanged, since this layout does not compute
        // them.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        configBouton(new Rect(0, 0, width, height));

        int offX = PXNavParam.getScaleSize(16);
        configImage(new Rect(offX, 0, offX + w, 0 + h));
        configHighlight(true);

        offX = PXNavParam.getScaleSize(115);
        int offY = PXNavParam.getScaleSize(13);
        PXNavParam.configTexte(TY_TITRE, new Rect(offX, offY, offX + txtW, offY + PXNavParam.getScaleSize(30)), title, this.title, PXNavParam.getInstance().getTypeFace("Sugo.ttf", Typeface.NORMAL), 30, 0xff93117e);

        offX = PXNavParam.getScaleSize(115);
        offY = PXNavParam.getScaleSize(41);
        PXNavParam.configTexte(TY_DESC, new Rect(offX, offY, offX + txtW, offY + PXNavParam.getScaleSize(50)), sousTitle, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL), 18, 0xff333333);

        sousTitle.setMaxLines(2);

        // Children are drawn in the order they are added, so the highlight sits under the button,
        // the image and the texts.
        if(highlight != null)
        {
            addView(highlight);
        }

        if(boutonData != null)
        {
            addView(boutonData);
        }

        if(imgData1 != null)
        {
            addView(imgData1);
        }

        addView(title);
        addView(sousTitle);
    }

    /**
     * Tile as large as the image, plus a 3-unit strip below it that onDraw fills as a shadow. A
     * white one-line title sits on a band near the top.
     */
    private void build_TY_22()
    {
        TextView title = new TextView(getContext());

        int h = imgData1 != null ? imgData1.height : 0;
        int w = imgData1 != null ? imgData1.width : 0;
        int txtW = PXNavParam.getScaleSize(96);
        int shadowH = PXNavParam.getScaleSize(3);

        if (imgData1 != null)
        {
            imgData1.phid = 2;
        }

        // Example: a 100 by 60 image gives a 100 by 63 view at a scale of 1.
        this.width = w;
        this.height = h + shadowH;

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        configBouton(new Rect(0, 0, this.width, this.height));

        configImage(new Rect(0, 0, w, h));

        int offX = PXNavParam.getScaleSize(6);
        int offY = PXNavParam.getScaleSize(48);
        PXNavParam.configTexte(TY_TITRE, new Rect(offX, offY, offX + txtW, offY + PXNavParam.getScaleSize(16)), title, this.title, PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL), 10, Color.WHITE);
        title.setMaxLines(1);

        // The band uses the same top and height as the title (48 and 16 scaled), so the text sits
        // inside it.
        offY = PXNavParam.getScaleSize(48);
        Rect shadowRect = new Rect(0, offY, 0 + w, offY + PXNavParam.getScaleSize(16));
        View shadow = new View(getContext());
        shadow.setLayoutParams(PXNavParam.setFrame(shadowRect));
        shadow.setBackgroundColor(0x7f000000);

        configHighlight(true);

        ImageView picto = null;

        // The play icon is centred on the image. For example, a 100 by 60 image and a 30 by 30
        // icon place it at (35, 15).
        if (itemType1 == IT_VIDEO)
        {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_22_play);

            int scaleW = PXNavParam.getScaleImg(bitmap.getWidth());
            int scaleH = PXNavParam.getScaleImg(bitmap.getHeight());
            int posX = (w - scaleW) / 2;
            int posY = (h - scaleH) / 2;
            Rect pictoFrame = new Rect(posX, posY, posX + scaleW, posY + scaleH);

            picto = new ImageView(getContext());
            picto.setImageBitmap(bitmap);
            picto.setLayoutParams(PXNavParam.setFrame(pictoFrame));
        }

        if(imgData1 != null)
        {
            addView(imgData1);
        }

        if(highlight != null)
        {
            addView(highlight);
        }

        if(picto != null)
        {
            addView(picto);
        }

        if(boutonData != null)
        {
            addView(boutonData);
        }

        // The band is added only when itemType1 is positive, but the title is always added.
        if (itemType1 > 0)
        {
            addView(shadow);
        }

        addView(title);
    }

    /**
     * Card with the image on top, a title at y 69 and a two-line subtitle at y 84 below it, and a
     * comment badge at the bottom-left. The width follows the image.
     */
    private void build_TY_23()
    {
        TextView title = new TextView(getContext());
        TextView sousTitle = new TextView(getContext());
        RelativeLayout commentView = new RelativeLayout(getContext());

        int h = imgData1 != null ? imgData1.height : 0;
        int w = imgData1 != null ? imgData1.width : 0;

        if(imgData1 != null)
        {
            imgData1.phid = 2;
        }

        this.width = w;
        // The height is fixed at 136 scaled, whatever the image height; the subtitle's bottom edge
        // at 84 plus 24 fits inside it.
        height = PXNavParam.getScaleSize(136);

        setLayoutParams(new ViewGroup.LayoutParams(this.width, height));

        configBouton(new Rect(0, 0, this.width, height));

        configImage(new Rect(0, 0, w, h));

        int titleX = 0;
        int titleY = PXNavParam.getScaleSize(69);
        int titleW = w;
        int titleH = PXNavParam.getScaleSize(16);

        PXNavParam.configTexte(TY_TITRE, new Rect(titleX, titleY, titleX + titleW, titleY + titleH), title, this.title, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Bold.ttf", Typeface.NORMAL), 11, 0xff93117e);

        int sTitleX = 0;
        int sTitleY = PXNavParam.getScaleSize(84);
        int sTitleW = w;
        int sTitleH = PXNavParam.getScaleSize(24);

        PXNavParam.configTexte(TY_DESC, new Rect(sTitleX, sTitleY, sTitleX + sTitleW, sTitleY + sTitleH), sousTitle, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL), 10, Color.BLACK);

        sousTitle.setMaxLines(2);

        configHighlight(true);

        if(commentCount != 0)
        {
            // Passing x 0 and y height makes buildNbComment put the badge's bottom edge on the
            // card's bottom edge.
            buildNbComment(commentView, 0, height, PXNavParam.getInstance().imgPictoComment, 8.5f);
        }

        if(highlight != null)
        {
            addView(highlight);
        }

        if(boutonData != null)
        {
            addView(boutonData);
        }

        if(imgData1 != null)
        {
            addView(imgData1);
        }

        addView(title);
        addView(sousTitle);

        if(commentCount != 0)
        {
            addView(commentView);
        }
    }

    /**
     * Row with the image on the left and text to its right. The row is 6 scaled units taller than
     * the image, and onDraw paints a shadow strip under the image.
     */
    private void build_TY_24()
    {
        TextView title = new TextView(getContext());
        TextView sousTitle = new TextView(getContext());
        RelativeLayout commentView = new RelativeLayout(getContext());

        int h = 0;
        int w = 0;

        if(imgData1 != null)
        {
            h = imgData1.height;
            w = imgData1.width;
        }

        if(imgData1 != null)
        {
            imgData1.phid = 2;
        }

        // Only the height is computed. The width stays as already set on the view.
        this.height = h + PXNavParam.getScaleSize(6);

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        configBouton(new Rect(0, 0, this.width, this.height));

        configImage(new Rect(0, 0, w, h));

        configHighlight(true);

        // The text column starts 9 scaled units right of the image, whatever the image width.
        int titleX = w + PXNavParam.getScaleSize(9);
        int titleY = PXNavParam.getScaleSize(3);
        int titleW = PXNavParam.getScaleSize(193);

        PXNavParam.configTexte(TY_TITRE, new Rect(titleX, titleY, titleX + titleW, -2), title, this.title, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Bold.ttf", Typeface.NORMAL), 12, Color.BLACK);

        title.setMaxLines(2);

        // The title height is measured at the design width 193 and font 12. Above 12 it means the
        // title wraps, so the subtitle gets one line less.
        int titleH = PXNavParam.getTextHeight(this.title, 193, 12, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Bold.ttf", Typeface.NORMAL));

        int sTitleX = w + PXNavParam.getScaleSize(9);
        int sTitleY = 0;
        int sTitleW = PXNavParam.getScaleSize(154);
        int sTitleH = PXNavParam.getScaleSize(65);

        PXNavParam.configTexte(TY_DESC, new Rect(sTitleX, sTitleY, sTitleX + sTitleW, sTitleY + sTitleH), sousTitle, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL), 12.5f, Color.BLACK);

        if(titleH > 12)
        {
            sousTitle.setMaxLines(2);
        }
        else
        {
            sousTitle.setMaxLines(3);
        }

        // Ties the subtitle below the sibling whose id is 1, overriding the fixed top of 0 given
        // to configTexte.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)sousTitle.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, 1);

        int scaleW = PXNavParam.getScaleImg(PXNavParam.getInstance().imgPictoComment.getWidth());

        if(commentCount != 0)
        {
            // The badge is right-aligned with a 10-unit margin. For example, width 320 and a
            // 20-unit icon give x 290.
            buildNbComment(commentView, width - scaleW - PXNavParam.getScaleSize(10), height, PXNavParam.getInstance().imgPictoComment, 8.5f);
        }

        if(highlight != null)
        {
            addView(highlight);
        }

        if(boutonData != null)
        {
            addView(boutonData);
        }

        if(imgData1 != null)
        {
            addView(imgData1);
        }

        addView(title);
        addView(sousTitle);

        if(commentCount != 0)
        {
            addView(commentView);
        }
    }

    /**
     * List row with a 40-unit avatar, a one-line title and a free-height text to its right, the
     * time under the avatar, and an optional alert icon at the top-right. The row's height wraps
     * its content.
     */
    private void build_TY_25()
    {
        TextView title = new TextView(getContext());
        TextView text = new TextView(getContext());
        TextView time = new TextView(getContext());
        View separator = new View(getContext());
        ImageView alertImageView = new ImageView(getContext());

        int h = PXNavParam.getScaleSize(40);
        int w = PXNavParam.getScaleSize(40);

        if(imgData1 != null)
        {
            // Odd val picks phid 5 and even val picks 6. In Java, -3 % 2 is -1, so negative odd
            // values also get 6.
            imgData1.phid = ((val % 2) == 1 ? 5 : 6);

            // An image with a url is switched to ty 27 before it is built.
            if(imgData1.url != null)
            {
                imgData1.ty = 27;
            }

            // Missing or zero image sizes default to 40 scaled and are written back, so the image
            // keeps the same size the frame was built with.
            h = (imgData1.height > 0 ? imgData1.height : PXNavParam.getScaleSize(40));
            w = (imgData1.width > 0 ? imgData1.width : PXNavParam.getScaleSize(40));

            imgData1.height = h;
            imgData1.width = w;
        }

        int offX = PXNavParam.getScaleSize(16);
        int offY = 0;

        // A width of 0 or less defaults to 320 scaled.
        this.width = (this.width > 0 ? this.width : PXNavParam.getScaleSize(320));
        // WRAP_CONTENT lets the row grow with the description text. The -1 used in configBouton
        // below is MATCH_PARENT.
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        configBouton(new Rect(0, 0, -1, -1));

        offY = PXNavParam.getScaleSize(15);
        configImage(new Rect(offX, offY, offX + w, offY + h));

        // The text column follows the avatar with a gap of 12. For example, x 16 and w 40 give 68.
        offX += (w + PXNavParam.getScaleSize(12));
        offY = PXNavParam.getScaleSize(15);
        PXNavParam.configTexte(TY_TITRE, new Rect(offX, offY, offX + PXNavParam.getScaleSize(230), offY + PXNavParam.getScaleSize(15)), title, this.title, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Bold.ttf", Typeface.NORMAL), 12, Color.BLACK);

        title.setMaxLines(1);

        offY = PXNavParam.getScaleSize(32);
        PXNavParam.configTexte(TY_DESC, new Rect(offX, offY, offX + PXNavParam.getScaleSize(230), -2), text, this.text, PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL), 11, 0xff333333);

        text.setPadding(0, 0, 0, PXNavParam.getScaleSize(7));

        offX = PXNavParam.getScaleSize(16);
        // The time label sits 3 units under the avatar and is as wide as the avatar, so gravity
        // centres it under the avatar.
        offY = PXNavParam.getScaleSize(15) + h + PXNavParam.getScaleSize(3);
        PXNavParam.configTexte(TY_TIME, new Rect(offX, offY, offX + w, offY + PXNavParam.getScaleSize(15)), time, timeText, PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL), 9, 0xffafafaf);

        time.setGravity(Gravity.CENTER_HORIZONTAL);

        Rect separatorTrame = new Rect(0, 0, width, PXNavParam.getScaleSize(80));
        // Only left and top are used: the alert icon's right edge ends 5 units from the row's
        // right edge, 8 units from the top.
        Rect alertTrame = new Rect(width - PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(8), 0, 0);

        configBoutonS(alertImageView, alertTrame.left, alertTrame.top);

        separator.setLayoutParams(PXNavParam.setFrame(separatorTrame));

        // With a main button, the visible parts are nested inside it, so a press anywhere on them
        // counts. The alert icon and boutonDataS stay outside it, on top.
        if(boutonData != null)
        {
            boutonData.addView(separator);

            if(imgData1 != null)
            {
                boutonData.addView(imgData1);
            }

            boutonData.addView(time);
            boutonData.addView(title);
            boutonData.addView(text);

            addView(boutonData);

            if(boutonDataS != null)
            {
                addView(alertImageView);
                addView(boutonDataS);
            }
        }
        else
        {
            addView(separator);

            if(imgData1 != null)
            {
                addView(imgData1);
            }

            addView(time);
            addView(title);
            addView(text);

            if(boutonDataS != null)
            {
                addView(alertImageView);
                addView(boutonDataS);
            }
        }
    }

    /**
     * Image tile with a dark band over its bottom 42 units holding a one-line title and a one-line
     * subtitle, an optional play or replay icon, and a comment badge at the bottom-right.
     */
    private void build_TY_26()
    {
        TextView title = new TextView(getContext());
        TextView sousTitle = new TextView(getContext());
        RelativeLayout commentView = new RelativeLayout(getContext());

        int h = 0;
        int w = 0;

        if(imgData1 != null)
        {
            h = imgData1.height;
            w = imgData1.width;
        }

        int txtW = PXNavParam.getScaleSize(210);
        int txtH = PXNavParam.getScaleSize(42);

        if(imgData1 != null)
        {
            imgData1.phid = 3;
        }

        // Width and height keep preset positive values and otherwise follow the image.
        this.width = this.width > 0 ? this.width : w;
        height = height > 0 ? height : (h + 0);

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        Rect frame1 = new Rect(0, 0, -1, -1);
        Rect frame2 = new Rect(0, 0, w, h);
        // Example with h 180 and txtH 42: the band covers 138 to 180, the title 143 to 159, and
        // the subtitle 159 to 175.
        Rect frame3 = new Rect(PXNavParam.getScaleSize(9), h - txtH + PXNavParam.getScaleSize(5), txtW + PXNavParam.getScaleSize(9), h - txtH + PXNavParam.getScaleSize(5) + PXNavParam.getScaleSize(16));
        Rect frame4 = new Rect(PXNavParam.getScaleSize(9), h - txtH + PXNavParam.getScaleSize(21), txtW + PXNavParam.getScaleSize(9), h - txtH + PXNavParam.getScaleSize(21) + PXNavParam.getScaleSize(16));
        Rect frame5 = new Rect(0, h - txtH, w, h - txtH + txtH);

        configBouton(frame1);
        configImage(frame2);
        configHighlight(true);

        ImageView picto = null;

        // Any positive itemType1 shows an icon: the replay bitmap for IT_REPLAY, the play bitmap
        // for everything else.
        if(itemType1 > 0)
        {
            Bitmap pictoSrc = null;

            if(itemType1 == IT_REPLAY)
            {
                pictoSrc = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_27_replay);
            }
            else
            {
                pictoSrc = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_26_play);
            }

            int scaleW = PXNavParam.getScaleImg(pictoSrc.getWidth());
            int scaleH = PXNavParam.getScaleImg(pictoSrc.getHeight());
            int posX = (w - scaleW) / 2;
            int posY = (h - scaleH) / 2;
            Rect pictoFrame = new Rect(posX, posY - txtH, posX + scaleW, posY + scaleH);

            picto = new ImageView(getContext());
            picto.setImageBitmap(pictoSrc);
            picto.setLayoutParams(PXNavParam.setFrame(pictoFrame));
        }

        View title_controller = new View(getContext());
        title_controller.setLayoutParams(PXNavParam.setFrame(frame5));
        title_controller.setBackgroundColor(0xcc000000);

        PXNavParam.configTexte(TY_TITRE, frame3, title, this.title, PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL), 14, Color.WHITE);

        title.setMaxLines(1);

        PXNavParam.configTexte(TY_DESC, frame4, sousTitle, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL), 12.5f, 0xff999999);

        sousTitle.setMaxLines(1);

        Bitmap commentBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_26_nbc);
        // The badge is placed 10 units from the right edge, with its bottom 7 units above the
        // tile's bottom, inside the dark band.
        int tempX = width;
        int tempY = height;
        tempX -= PXNavParam.getScaleImg(commentBitmap.getWidth()) + PXNavParam.getScaleSize(10);
        tempY -= PXNavParam.getScaleSize(7);

        if (commentCount != 0)
        {
            buildNbComment(commentView, tempX, tempY, commentBitmap, 10.5f);
        }

        if(imgData1 != null)
        {
            addView(imgData1);
        }

        if(highlight != null)
        {
            addView(highlight);
        }

        if(boutonData != null)
        {
            addView(boutonData);
        }

        if(picto != null)
        {
            addView(picto);
        }

        addView(title_controller);
        addView(title);
        addView(sousTitle);

        if(commentCount != 0)
        {
            addView(commentView);
        }
    }

    /**
     * Image-only tile with an optional centred play or replay icon and a comment badge at the
     * bottom-right. imgData1 must exist, since its size is read first and it is added without a
     * check.
     */
    private void build_TY_27()
    {
        int h = imgData1.height;
        int w = imgData1.width;

        RelativeLayout commentView = new RelativeLayout(getContext());

        int shadowH = PXNavParam.getScaleSize(3);

        if(imgData1 != null)
        {
            imgData1.phid = 3;
        }

        this.width = this.width > 0 ? this.width : w;
        // The default height leaves 3 scaled units under the image.
        this.height = this.height > 0 ? this.height : (h + shadowH);

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        configBouton(new Rect(0, 0, -1, -1));

        configImage(new Rect(0, 0, w, h));

        configHighlight(true);

        ImageView picto = null;

        if(itemType1 > 0)
        {
            Bitmap pictoSrc = null;

            if(itemType1 == IT_REPLAY)
            {
                pictoSrc = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_27_replay);
            }
            else
            {
                pictoSrc = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_26_play);
            }

            int scaleW = PXNavParam.getScaleImg(pictoSrc.getWidth());
            int scaleH = PXNavParam.getScaleImg(pictoSrc.getHeight());
            int posX = (w - scaleW) / 2;
            int posY = (h - scaleH) / 2;
            Rect pictoFrame = new Rect(posX, posY, posX + scaleW, posY + scaleH);

            picto = new ImageView(getContext());
            picto.setImageBitmap(pictoSrc);
            picto.setLayoutParams(PXNavParam.setFrame(pictoFrame));
        }

        int tempX = width;
        int tempY = height;
        // The badge sits 5 units in from the right and 5 units up from the bottom.
        tempX -= PXNavParam.getScaleImg(PXNavParam.getInstance().imgPictoComment.getWidth()) + PXNavParam.getScaleSize(5);
        tempY -= PXNavParam.getScaleSize(5);

        if (commentCount != 0)
        {
            buildNbComment(commentView, tempX, tempY, PXNavParam.getInstance().imgPictoComment, 8.5f);
        }

        addView(imgData1);
        if(highlight != null)
        {
            addView(highlight);
        }

        if(boutonData != null)
        {
            addView(boutonData);
        }

        if(picto != null)
        {
            addView(picto);
        }

        if(commentCount != 0)
        {
            addView(commentView);
        }
    }

    /**
     * List row with an avatar at the left, a second image at the right, a title and a two-line
     * description between them, the time under the avatar, and an optional live badge.
     */
    private void build_TY_28()
    {
        TextView title = new TextView(getContext());
        TextView text = new TextView(getContext());
        TextView time = new TextView(getContext());
        View separator = new View(getContext());

        int h = PXNavParam.getScaleSize(40);
        int w = PXNavParam.getScaleSize(40);

        if(imgData1 != null)
        {
            imgData1.phid = ((val % 2) == 1 ? 5 : 6);

            if(imgData1.url != null)
            {
                imgData1.ty = 27;
            }

            h = (imgData1.height > 0 ? imgData1.height : PXNavParam.getScaleSize(40));
            w = (imgData1.width > 0 ? imgData1.width : PXNavParam.getScaleSize(40));

            imgData1.height = h;
            imgData1.width = w;
        }

        // Without imgData2, the right-hand slot is sized like the avatar, so the text width is
        // still computed as if it were there.
        int h2 = h;
        int w2 = w;

        if(imgData2 != null)
        {
            h2 = imgData2.height;
            w2 = imgData2.width;

            // The second image is forced to ty 20 and phid 5 before it is built.
            imgData2.ty = 20;
            imgData2.phid = 5;
        }

        int offX = PXNavParam.getScaleSize(16);
        int offY = 0;

        this.width = this.width > 0 ? this.width : PXNavParam.getScaleSize(320);

        // Text width is what is left between the two images. For example, width 320 and both
        // images 40 wide give 320 - 40 - 10 - (16 + 40 + 22) = 192.
        int txtW = width - w2 - PXNavParam.getScaleSize(10) - (offX + w + PXNavParam.getScaleSize(22));

        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        configBouton(new Rect(0, 0, -1, -1));

        offY = PXNavParam.getScaleSize(10);
        configImage(new Rect(offX, offY, offX + w, offY + h));
        configHighlight(true);

        // The second image is right-aligned with a 10-unit margin.
        offX = width - w2 - PXNavParam.getScaleSize(10);
        offY = PXNavParam.getScaleSize(10);
        configImage2(new Rect(offX, offY, offX + w2, offY + h2));

        offX = PXNavParam.getScaleSize(16) + w + PXNavParam.getScaleSize(12);
        offY = PXNavParam.getScaleSize(15);
        PXNavParam.configTexte(TY_TITRE, new Rect(offX, offY, offX + txtW, offY + PXNavParam.getScaleSize(15)), title, this.title, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Bold.ttf", Typeface.NORMAL), 12, 0xff93117e);

        title.setMaxLines(1);

        offY = PXNavParam.getScaleSize(29);
        // val below 3 sets the description in the bold face, and 3 or more in the light face.
        PXNavParam.configTexte(TY_DESC, new Rect(offX, offY, offX + txtW, offY + PXNavParam.getScaleSize(27)), text, subtitle, PXNavParam.getInstance().getTypeFace(val < 3 ? "Roboto-Bold.ttf" : "Roboto-Light.ttf", Typeface.NORMAL), 11, Color.BLACK);

        text.setMaxLines(2);

        offX = PXNavParam.getScaleSize(16);
        // The time label sits 12 units below the avatar's top offset plus its height, as wide as
        // the avatar and centred.
        offY = PXNavParam.getScaleSize(12) + h;
        PXNavParam.configTexte(TY_TIME, new Rect(offX, offY, offX + w, offY + PXNavParam.getScaleSize(15)), time, timeText, PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL), 9, 0xff999999);

        time.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView picto = null;

        // The live badge is drawn at a fixed point (54, 10) over the avatar's top-right area,
        // whatever the avatar size.
        if (itemType1 == IT_LIVE)
        {
            Bitmap pictoSrc = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_28_live);

            int scaleW = PXNavParam.getScaleImg(pictoSrc.getWidth());
            int scaleH = PXNavParam.getScaleImg(pictoSrc.getHeight());
            Rect pictoFrame = new Rect(PXNavParam.getScaleSize(54), PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(54) + scaleW, PXNavParam.getScaleSize(10) + scaleH);

            picto = new ImageView(getContext());
            picto.setImageBitmap(pictoSrc);
            picto.setLayoutParams(PXNavParam.setFrame(pictoFrame));
        }

        // As in layout 25, the parts are nested in the main button when it exists so the whole row
        // reacts to touch.
        if(boutonData != null)
        {
            if(highlight != null)
            {
                boutonData.addView(highlight);
            }

            boutonData.addView(separator);
            boutonData.addView(time);

            if(imgData1 != null)
            {
                boutonData.addView(imgData1);
            }

            if(imgData2 != null)
            {
                boutonData.addView(imgData2);
            }

            if(picto != null)
            {
                boutonData.addView(picto);
            }

            boutonData.addView(title);
            boutonData.addView(text);

            addView(boutonData);
        }
        else
        {
            addView(separator);
            addView(time);

            if(imgData1 != null)
            {
                addView(imgData1);
            }

            if(imgData2 != null)
            {
                addView(imgData2);
            }

            if(picto != null)
            {
                addView(picto);
            }

            addView(title);
            addView(text);
        }
    }

    /**
     * Builds nothing when imgData1 is null. Otherwise it builds a row with the avatar, a title, an
     * indented description, a coloured rounded box at the right holding rubric, and an optional
     * live badge.
     */
    private void build_TY_29()
    {
        if(imgData1 != null)
        {
            TextView title = new TextView(getContext());
            TextView text = new TextView(getContext());
            RelativeLayout readerLayout = new RelativeLayout(getContext());

            // The same parity rule as layout 25 picks phid 5 or 6.
            imgData1.phid = ((val % 2) == 1 ? 5 : 6);

            if(imgData1.url != null)
            {
                imgData1.ty = 27;
            }

            int h = (imgData1.height > 0 ? imgData1.height : PXNavParam.getScaleSize(40));
            int w = (imgData1.width > 0 ? imgData1.width : PXNavParam.getScaleSize(40));
            int txtW = PXNavParam.getScaleSize(230);
            int offX = PXNavParam.getScaleSize(16);
            int offY = 0;

            int txtW2 = PXNavParam.getScaleSize(81);

            this.width = this.width > 0 ? this.width : PXNavParam.getScaleSize(320);
            // Preset positive sizes are kept; the defaults are 320 by 63 scaled.
            this.height = this.height > 0 ? this.height : PXNavParam.getScaleSize(63);

            setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

            configBouton(new Rect(0, 0, this.width, this.height));

            offY = PXNavParam.getScaleSize(10);
            configImage(new Rect(offX, offY, offX + w, offY + h));

            // A missing image size is stored back only after configImage has used the 40-unit
            // default.
            if(imgData1.width <= 0)
            {
                imgData1.width = w;
                imgData1.height = h;
            }

            offX = PXNavParam.getScaleSize(16) + w + PXNavParam.getScaleSize(12);
            offY = PXNavParam.getScaleSize(15);
            PXNavParam.configTexte(TY_TITRE, new Rect(offX, offY, offX + txtW, offY + PXNavParam.getScaleSize(15)), title, this.title, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Bold.ttf", Typeface.NORMAL), 12, 0xff333333);

            title.setMaxLines(1);

            // The description is indented 13 units more than the title. With w 40, the title
            // starts at 68 and the description at 81.
            offX = PXNavParam.getScaleSize(16) + w + PXNavParam.getScaleSize(25);
            offY = PXNavParam.getScaleSize(32);
            PXNavParam.configTexte(TY_DESC, new Rect(offX, offY, offX + txtW, offY + PXNavParam.getScaleSize(16)), text, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL), 11, 0xff999999);

            offX = PXNavParam.getScaleSize(230);
            offY = PXNavParam.getScaleSize(10);
            // The rubric box spans x 230 to 311 and y 10 to 38. configBouton2 colours it from val.
            configBouton2(new Rect(offX, offY, offX + txtW2, offY + PXNavParam.getScaleSize(28)), readerLayout);

            ImageView picto = null;

            if (itemType1 == IT_LIVE)
            {
                Bitmap pictoSrc = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_28_live);

                int scaleW = PXNavParam.getScaleImg(pictoSrc.getWidth());
                int scaleH = PXNavParam.getScaleImg(pictoSrc.getHeight());
                Rect pictoFrame = new Rect(PXNavParam.getScaleSize(54), PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(54) + scaleW, PXNavParam.getScaleSize(10) + scaleH);

                picto = new ImageView(getContext());
                picto.setImageBitmap(pictoSrc);
                picto.setLayoutParams(PXNavParam.setFrame(pictoFrame));
            }

            addView(imgData1);

            if(boutonData != null)
            {
                addView(boutonData);
            }

            // The coloured box is added after boutonDataS, so it is drawn over it.
            if(boutonDataS != null)
            {
                addView(boutonDataS);
                addView(readerLayout);
            }

            addView(title);
            addView(text);

            if (picto != null)
            {
                addView(picto);
            }
        }
    }

    /**
     * 50-unit row with a title of up to two lines, vertically centred at the left, a number at the
     * right, and an optional rubric box like layout 29's.
     */
    private void build_TY_30()
    {
        TextView title = new TextView(getContext());
        TextView reader = new TextView(getContext());
        RelativeLayout readerLayout = new RelativeLayout(getContext());

        int offX = PXNavParam.getScaleSize(15);
        int offY = 0;

        int txtW = PXNavParam.getScaleSize(137);
        // The number column is the scaled 170 minus the scaled 137, about 33 units at a scale of
        // 1.
        int txtW2 = PXNavParam.getScaleSize(170) - txtW;
        int txtW3 = PXNavParam.getScaleSize(81);

        this.height = PXNavParam.getScaleSize(50);

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        configBouton(new Rect(0, 0, this.width, this.height));

        PXNavParam.configTexte(TY_TITRE, new Rect(offX, 0, offX + txtW + PXNavParam.getScaleSize(38), 0 + PXNavParam.getScaleSize(50)), title, this.title, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Bold.ttf", Typeface.NORMAL), 11, 0xff333333);

        title.setMaxLines(2);
        title.setGravity(Gravity.CENTER_VERTICAL);

        // The number starts after the title column plus a 41-unit gap: 15 + 137 + 41 = 193 at a
        // scale of 1.
        offX = offX + txtW + PXNavParam.getScaleSize(41);
        offY = PXNavParam.getScaleSize(15);
        // subtitle must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise. For example, "850" is shown as is and "12000" is shown
        // as "+".
        PXNavParam.configTexte(TY_DESC, new Rect(offX, offY, offX + txtW2, offY + PXNavParam.getScaleSize(20)), reader, Integer.parseInt(subtitle) > 10000 ? "+" : subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL), 14, 0xff93117e);

        reader.setMaxLines(1);
        reader.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        offX = PXNavParam.getScaleSize(230);
        offY = PXNavParam.getScaleSize(10);
        configBouton2(new Rect(offX, offY, offX + txtW3, offY + PXNavParam.getScaleSize(28)), readerLayout);

        if(boutonData != null)
        {
            addView(boutonData);
        }

        if(boutonDataS != null)
        {
            addView(boutonDataS);
            addView(readerLayout);
        }

        addView(title);
        addView(reader);
    }

    /**
     * Row with the image on the left and, to its right, a tinted rubric tag, a one-line title and
     * up to four lines of description, plus a comment badge at the bottom-right. imgData1 must
     * exist, since its size is read first and it is added without a check.
     */
    private void build_TY_31()
    {
        TextView title = new TextView(getContext());
        TextView time = new TextView(getContext());
        TextView text = new TextView(getContext());
        RelativeLayout commentView = new RelativeLayout(getContext());

        int h = imgData1.height;
        int w = imgData1.width;
        int h2 = PXNavParam.getScaleSize(3);
        int h3 = PXNavParam.getScaleSize(3);

        if(imgData1 != null)
        {
            imgData1.phid = 2;
        }

        this.width = this.width > 0 ? this.width : PXNavParam.getScaleSize(284);
        // The default height is the image height plus two 3-unit gaps. For example, h 80 gives 86;
        // onDraw fills a 3-unit line under the image.
        this.height = this.height > 0 ? this.height : (h + h2 + h3);

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        // The text column takes whatever the image and a 9-unit gap leave of the width.
        int txtW = this.width - (PXNavParam.getScaleSize(9) + w);

        configBouton(new Rect(0, 0, this.width, this.height));
        configHighlight(true);

        if (commentCount != 0)
        {
            Bitmap commentBitmap = PXNavParam.getInstance().imgPictoComment;
            int commentW = PXNavParam.getScaleImg(commentBitmap.getWidth());

            // The badge is flush with the right and bottom edges, and the text column narrows by
            // the icon width so the text does not run under it.
            buildNbComment(commentView, width - commentW, height, commentBitmap, 8.5f);

            txtW = txtW - commentW;
        }

        configImage(new Rect(0, 0, w, h));

        int offX = PXNavParam.getScaleSize(9) + w;
        int offY = PXNavParam.getScaleSize(8);
        // The label named time actually shows rubric. It wraps its content at (9 + w, 8) on a
        // translucent background, with no font padding so the tint hugs the text.
        PXNavParam.configTexte(TY_RUB, new Rect(offX, offY, -2, -2), time, rubric, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Regular.ttf", Typeface.NORMAL), 11, 0xff333333);
        time.setBackgroundColor(0x19000000);
        time.setIncludeFontPadding(false);

        offX = PXNavParam.getScaleSize(9) + w;
        offY = PXNavParam.getScaleSize(19);
        PXNavParam.configTexte(TY_TITRE, new Rect(offX, offY, offX + txtW, offY + PXNavParam.getScaleSize(18)), title, this.title, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Bold.ttf", Typeface.NORMAL), 12, 0xff333333);

        title.setMaxLines(1);
        title.setPadding(0, PXNavParam.getScaleSize(3), 0, 0);

        offX = PXNavParam.getScaleSize(9) + w;
        offY = PXNavParam.getScaleSize(33);
        PXNavParam.configTexte(TY_DESC, new Rect(offX, offY, offX + txtW, -2), text, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL), 12.5f, 0xff333333);

        text.setMaxLines(4);
        // The description's frame height is -2, so it grows with up to four lines, starting 8
        // units below its top.
        text.setPadding(0, PXNavParam.getScaleSize(8), 0, 0);

        if(boutonData != null)
        {
            addView(boutonData);
        }

        if(highlight != null)
        {
            addView(highlight);
        }

        addView(imgData1);
        addView(title);
        addView(time);
        addView(text);

        if(commentCount != 0)
        {
            addView(commentView);
        }
    }

    private void build_TY_32()
    {

    }

    /**
     * Large card with the image at x 32, a two-line title at (160, 43) and a description at (160,
     * 116). onDraw places a separator bitmap at (160, 97), between the two texts. imgData1 must
     * exist.
     */
    private void build_TY_33()
    {
        TextView title = new TextView(getContext());
        TextView sousTitle = new TextView(getContext());

        int h = imgData1.height;
        int w = imgData1.width;
        int txtW = PXNavParam.getScaleSize(150);

        if(imgData1 != null)
        {
            imgData1.phid = 2;
        }

        // As in layout 21, the preset width and height are used without change.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        Rect frame1 = new Rect(0, 0, width, height);
        Rect frame2 = new Rect(PXNavParam.getScaleSize(32), 0, PXNavParam.getScaleSize(32) + w, h);
        Rect frame3 = new Rect(PXNavParam.getScaleSize(160), PXNavParam.getScaleSize(43), PXNavParam.getScaleSize(160) + txtW, PXNavParam.getScaleSize(43) + PXNavParam.getScaleSize(45));
        Rect frame4 = new Rect(PXNavParam.getScaleSize(160), PXNavParam.getScaleSize(116), PXNavParam.getScaleSize(160) + txtW, PXNavParam.getScaleSize(116) + PXNavParam.getScaleSize(100));

        configBouton(frame1);
        configImage(frame2);
        configHighlight(true);

        PXNavParam.configTexte(TY_TITRE, frame3, title, this.title, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Bold.ttf", Typeface.NORMAL), 19, 0xff333333);

        title.setMaxLines(2);

        PXNavParam.configTexte(TY_DESC, frame4, sousTitle, subtitle, PXNavParam.getInstance().getTypeFace("RobotoCondensed-Regular.ttf", Typeface.NORMAL), 12, 0xff333333);

        if(highlight != null)
        {
            addView(highlight);
        }

        if(boutonData != null)
        {
            addView(boutonData);
        }

        addView(imgData1);
        addView(title);
        addView(sousTitle);
    }

    /**
     * Card 289 units wide with a wrapped height. It stacks the main button, holding images, texts
     * and icons, above a react button row. A comment badge sits at the bottom-right and onDraw
     * paints a rounded white background. boutonData must exist, as its layout params and addView
     * are used without a check.
     */
    private void build_TY_34()
    {
        TextView title = new TextView(getContext());
        TextView time = new TextView(getContext());
        TextView text = new TextView(getContext());

        RelativeLayout commentView = new RelativeLayout(getContext());
        RelativeLayout readerLayout = new RelativeLayout(getContext());
        RelativeLayout layout = new RelativeLayout(getContext());

        LinearLayout imagesLayout = new LinearLayout(getContext());

        Rect imagesLayoutFrame = new Rect(0, 0, -2, -2);

        imagesLayout.setLayoutParams(PXNavParam.setFrame(imagesLayoutFrame));
        imagesLayout.setOrientation(LinearLayout.VERTICAL);
        imagesLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int h1 = 0;
        int w1 = 0;

        if (imgData1 != null)
        {
            imgData1.phid = 2;
            // The main image is forced to ty 20 with phid 2.
            imgData1.ty = 20;

            h1 = imgData1.height;
            w1 = imgData1.width;
        }

        // Without a second image, a 40 by 40 one with no url is created here. buildImgData, which
        // runs after build, builds it, and destroy later releases it.
        if(imgData2 == null)
        {
            imgData2 = new PXNavImgData(this);
            imgData2.init(0, 1, PXNavParam.getScaleSize(40), PXNavParam.getScaleSize(40), null, 0, 0, 0, null, true, true, 0, 0);
        }

        int h2 = 0;
        int w2 = 0;

        if(imgData2 != null)
        {
            // An image with a url gets phid 2 and ty 28. Without a url, phid depends on bit 0 of
            // val (5 for odd, 6 for even).
            if(imgData2.url != null)
            {
                imgData2.phid = 2;
            }
            else
            {
                imgData2.phid = ((val & 0x01) == 0x01 ? 0x05 : 0x06);
            }

            if(imgData2.url != null)
            {
                imgData2.ty = 28;
            }

            h2 = imgData2.height;
            w2 = imgData2.width;
        }

        // A main image with a positive width switches the title and time to white with a one-unit
        // black shadow, so they stay readable over the picture.
        boolean hasImg = w1 > 0;

        int txtHSpace = PXNavParam.getScaleSize(48);
        int txtHSpace2 = PXNavParam.getScaleSize(18);

        Rect imageFrame = new Rect(PXNavParam.getScaleSize(0), PXNavParam.getScaleSize(4), PXNavParam.getScaleSize(0) + w1 - PXNavParam.getScaleSize(2), PXNavParam.getScaleSize(4) + h1);
        Rect imageFrame2 = new Rect(PXNavParam.getScaleSize(12),  PXNavParam.getScaleSize(14), PXNavParam.getScaleSize(12) + w2, PXNavParam.getScaleSize(14) + h2);
        Rect titleFrame = new Rect(PXNavParam.getScaleSize(55), PXNavParam.getScaleSize(17), PXNavParam.getScaleSize(55) + PXNavParam.getScaleSize(198), -2);
        Rect timeFrame = new Rect(PXNavParam.getScaleSize(69), PXNavParam.getScaleSize(36), PXNavParam.getScaleSize(69) + PXNavParam.getScaleSize(184), -2);
        // The description starts below the image when there is one, otherwise below a 48-unit
        // header. For example, h1 120 gives a top of 138 and no image gives 66, at a scale of 1.
        Rect textFrame = new Rect(PXNavParam.getScaleSize(12), hasImg ? h1 + txtHSpace2 : txtHSpace + txtHSpace2, PXNavParam.getScaleSize(12) + PXNavParam.getScaleSize(265), -2);

        configImage(imageFrame);
        configImage2(imageFrame2);

        ImageView livePicto = null;

        if (itemType2 == IT_LIVE)
        {
            Bitmap pictoSrc = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_28_live);

            int scaleW = PXNavParam.getScaleImg(pictoSrc.getWidth());
            int scaleH = PXNavParam.getScaleImg(pictoSrc.getHeight());
            Rect pictoFrame = new Rect(PXNavParam.getScaleSize(46), PXNavParam.getScaleSize(15), PXNavParam.getScaleSize(46) + scaleW, PXNavParam.getScaleSize(15) + scaleH);

            livePicto = new ImageView(getContext());
            livePicto.setImageBitmap(pictoSrc);
            livePicto.setLayoutParams(PXNavParam.setFrame(pictoFrame));
        }

        PXNavParam.configTexte(TY_TITRE, titleFrame, title, this.title, PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL), 14, 0xff93117e);

        title.setIncludeFontPadding(false);

        if(hasImg)
        {
            title.setTextColor(Color.WHITE);
            title.setShadowLayer(PXNavParam.getScaleSize(1),0, PXNavParam.getScaleSize(1), Color.BLACK);
        }

        PXNavParam.configTexte(TY_TIME, timeFrame, time, timeText, PXNavParam.getInstance().getTypeFace("Roboto-LightItalic.ttf", Typeface.NORMAL), 14, 0xffa1a1a1);

        time.setIncludeFontPadding(false);

        if(hasImg)
        {
            time.setTextColor(Color.WHITE);
            time.setShadowLayer(PXNavParam.getScaleSize(1),0, PXNavParam.getScaleSize(1), Color.BLACK);
        }

        PXNavParam.configTexte(TY_DESC, textFrame, text, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", Typeface.NORMAL), 12, Color.BLACK);

        text.setIncludeFontPadding(false);
        text.setPadding(0, 0, 0, PXNavParam.getScaleSize(10));

        // frame7 is the button's area, one unit in from the left and 289 wide. frame8 places the
        // alert or edit icon at (254, 14), and frame9 places the react row at x 90.
        Rect frame7 = new Rect(PXNavParam.getScaleSize(1), 0, PXNavParam.getScaleSize(1) + PXNavParam.getScaleSize(289), -2);
        Rect frame8 = new Rect(PXNavParam.getScaleSize(254), PXNavParam.getScaleSize(14), -2, -2);
        Rect frame9 = new Rect(PXNavParam.getScaleSize(90), 0, -2, -2);

        this.width = PXNavParam.getScaleSize(289);
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        configBouton(frame7);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)boutonData.getLayoutParams();
        // The 40-unit bottom margin keeps room under the button for the react row and the comment
        // badge.
        params.setMargins(0, 0, 0, PXNavParam.getScaleSize(40));

        // The react row exists only when boutonData.lk is non-empty. Otherwise readerLayout stays
        // an empty view in the stack.
        configBoutonReact(frame9, readerLayout);

        RelativeLayout.LayoutParams readerParams = (RelativeLayout.LayoutParams)readerLayout.getLayoutParams();
        readerLayout.setPadding(0, 0, 0, PXNavParam.getScaleSize(11));

        if(commentCount != 0)
        {
            // The badge is given frame (0, 0) by buildNbComment and then aligned to this view's
            // bottom-right, with padding of 10 on the right and 11 at the bottom.
            buildNbComment(commentView, 0, 0, BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_34_nbc), 8.5f);

            RelativeLayout.LayoutParams commentParams = (RelativeLayout.LayoutParams)commentView.getLayoutParams();
            commentView.setPadding(0, 0, PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(11));
            commentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            commentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        // boutonDataCustom2 links to boutonData.lk followed by "&com=1" and covers a 40 by 20 area
        // over the badge. It is attached only when a badge exists.
        if(boutonData != null && boutonData.lk.length() > 0)
        {
            String tempLink = boutonData.lk + "&com=1";

            boutonDataCustom2 = new PXNavBoutonData(this);
            boutonDataCustom2.init(4, tempLink, 0, null, null, 0);
            boutonDataCustom2.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, PXNavParam.getScaleSize(40), PXNavParam.getScaleSize(20))));

            if(commentCount != 0)
            {
                commentView.addView(boutonDataCustom2);
            }
        }

        if(boutonDataS != null && boutonDataS.lk.length() > 0)
        {
            layout = new RelativeLayout(getContext());

            // val below 3 shows the alert icon and 3 or more shows the edit icon. boutonDataS is
            // sized from frame8's right and bottom values.
            Bitmap picto = BitmapFactory.decodeResource(getContext().getResources(), val < 3 ? R.mipmap.hl_ty_34_alert : R.mipmap.hl_ty_34_editer);
            int scaleW = PXNavParam.getScaleImg(picto.getWidth());
            int scaleH = PXNavParam.getScaleImg(picto.getHeight());

            Rect tempFrame2 = new Rect(0, 0, scaleW, scaleH);

            ImageView image = new ImageView(getContext());
            image.setImageBitmap(picto);
            image.setLayoutParams(PXNavParam.setFrame(tempFrame2));

            boutonDataS.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, frame8.right, frame8.bottom)));

            layout.addView(image);
            layout.addView(boutonDataS);
            layout.setLayoutParams(PXNavParam.setFrame(frame8));
        }

        if(imgData1 != null)
        {
            boutonData.addView(imgData1);
        }

        // The base bitmap appears only with a main image. The clock comes in two variants chosen
        // by the same test, so it contrasts with the white or coloured text.
        if(imgData1 != null && imgData1.width > 0)
        {
            addViewBitmap(boutonData, R.mipmap.hl_ty_34_socle, 8, 10);
        }

        if(imgData1 != null && imgData1.width > 0)
        {
            addViewBitmap(boutonData, R.mipmap.hl_ty_34_clock_b, 55, 40);
        }
        else
        {
            addViewBitmap(boutonData, R.mipmap.hl_ty_34_clock_g, 55, 40);
        }

        if(imgData2 != null)
        {
            boutonData.addView(imgData2);
        }

        // Texts and the live badge go after the images, so they are drawn over them.
        boutonData.addView(time);
        boutonData.addView(title);
        boutonData.addView(text);

        if(livePicto != null)
        {
            boutonData.addView(livePicto);
        }

        // The badge goes on this view rather than in the button, so its ALIGN_PARENT rules refer
        // to the whole card.
        if(commentCount != 0)
        {
            addView(commentView);
        }

        if(layout != null)
        {
            boutonData.addView(layout);
        }

        boutonData.setPadding(0, 0, 0, PXNavParam.getScaleSize(8));

        // The vertical LinearLayout places the react row directly under the button, centred
        // horizontally.
        imagesLayout.addView(boutonData);
        imagesLayout.addView(readerLayout);

        addView(imagesLayout);
    }

    /**
     * List row with a 40-unit avatar at (20, 4), a title beside it, a details line from
     * buildDetails below the title, an optional live badge, and an optional alert or edit icon at
     * the right.
     */
    private void build_TY_35()
    {
        TextView title = new TextView(getContext());
        LinearLayout readerLayout = new LinearLayout(getContext());

        int h = PXNavParam.getScaleSize(40);
        int w = PXNavParam.getScaleSize(40);

        if(imgData1 != null)
        {
            // The bit test sends odd val, including negative odd values, to phid 5, unlike the val
            // % 2 test of layouts 25, 28 and 29.
            imgData1.phid = ((val & 0x01) == 0x01 ? 0x05 : 0x06);

            if(imgData1.url != null)
            {
                imgData1.ty = 27;
            }

            h = (imgData1.height > 0 ? imgData1.height : PXNavParam.getScaleSize(40));
            w = (imgData1.width > 0 ? imgData1.width : PXNavParam.getScaleSize(40));

            imgData1.height = h;
            imgData1.width = w;
        }

        int txtW = width;

        int offX = PXNavParam.getScaleSize(10);
        int offY = PXNavParam.getScaleSize(4);

        int offX2 = PXNavParam.getScaleSize(20);
        int offY2 = PXNavParam.getScaleSize(4);
        int txtW2 = PXNavParam.getScaleSize(320);

        this.width = this.width > 0 ? this.width : w;
        // Preset positive sizes are kept. The width otherwise follows the avatar width and the
        // height defaults to 44 scaled.
        height = height > 0 ? height : PXNavParam.getScaleSize(44);

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        // The text column starts at 20 + w + 10. With w 40, both title and details begin at x 70,
        // at y 8 and y 23.
        Rect frame1 = new Rect(offX2, offY2, offX2 + w, offY2 + h + PXNavParam.getScaleSize(1));
        Rect frame2 = new Rect(offX2 + w + offX, PXNavParam.getScaleSize(8), offX2 + w + offX + txtW2, PXNavParam.getScaleSize(8) + PXNavParam.getScaleSize(25));
        Rect frame3 = new Rect(offX2 + w + offX, PXNavParam.getScaleSize(23), offX2 + w + offX + PXNavParam.getScaleSize(300), -2);
        Rect frame5 = new Rect(0, 0, width, height);

        configImage(frame1);
        configHighlight(true);

        ImageView livePicto = null;

        if (itemType1 == IT_LIVE)
        {
            Bitmap pictoSrc = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_28_live);

            int scaleW = PXNavParam.getScaleImg(pictoSrc.getWidth());
            int scaleH = PXNavParam.getScaleImg(pictoSrc.getHeight());
            // The live badge sits at the avatar's top-right corner: x = w + 20, y = 4.
            Rect pictoFrame = new Rect(w + offX2, offY2, w + offX2 + scaleW, offY2 + scaleH);

            livePicto = new ImageView(getContext());
            livePicto.setImageBitmap(pictoSrc);
            livePicto.setLayoutParams(PXNavParam.setFrame(pictoFrame));
        }

        PXNavParam.configTexte(TY_TITRE, frame2, title, this.title, PXNavParam.getInstance().getTypeFace("Sugo.ttf", Typeface.NORMAL), 16, Color.BLACK);
        // buildDetails fills readerLayout with the sex icon, subtitle and location row, using
        // frame3 with a wrapped height.
        buildDetails(frame3, readerLayout);

        ImageView alert = null;
        RelativeLayout alertLayout = null;

        if(boutonDataS != null && boutonDataS.lk.length() > 0)
        {
            alertLayout = new RelativeLayout(getContext());

            // val below 3 picks the report icon and 3 or more picks the edit icon. The surrounding
            // layout is 12 units larger than the icon, to widen the area of boutonDataS.
            Bitmap picto = BitmapFactory.decodeResource(getContext().getResources(), val < 3 ? R.mipmap.ps_ico_signaler_gris : R.mipmap.hl_ty_34_editer);
            int scaleW = PXNavParam.getScaleImg(picto.getWidth());
            int scaleH = PXNavParam.getScaleImg(picto.getHeight());

            Rect tempFrame2 = new Rect(0, 0, scaleW, scaleH);

            alert = new ImageView(getContext());
            alert.setImageBitmap(picto);
            alert.setLayoutParams(PXNavParam.setFrame(tempFrame2));

            offY = PXNavParam.getScaleSize(10);
            // The icon box is 20 units from the right edge. For example, width 320 and a 24-unit
            // icon give x 276.
            int offX3 = width - scaleW - PXNavParam.getScaleSize(20);

            Rect tempFrame3 = new Rect(offX3, offY, offX3 + scaleW + PXNavParam.getScaleSize(12), offY + scaleH + PXNavParam.getScaleSize(12));

            boutonDataS.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, tempFrame3.right, tempFrame3.bottom)));

            alertLayout.addView(alert);
            alertLayout.addView(boutonDataS);
            alertLayout.setLayoutParams(PXNavParam.setFrame(tempFrame3));
        }

        // The main button covers the whole row and is added after the texts, so it takes touches
        // over them. alertLayout is added last, so its button stays on top.
        configBouton(frame5);

        if(highlight != null)
        {
            addView(highlight);
        }

        if(imgData1 != null)
        {
            addView(imgData1);
        }

        if (livePicto != null)
        {
            addView(livePicto);
        }

        addView(title);
        addView(readerLayout);

        if(boutonData != null)
        {
            addView(boutonData);
        }

        if(alertLayout != null)
        {
            addView(alertLayout);
        }
    }

    /**
     * Text card with a one-line bold title and a wrapped grey subtitle. When the button has a
     * link, an edit icon is added at the right, centred vertically, and everything is nested in
     * the main button.
     */
    private void build_TY_36()
    {
        TextView title = new TextView(getContext());
        TextView sousTitle = new TextView(getContext());

        int coef = PXNavParam.getScaleSize(10);
        int coef2 = PXNavParam.getScaleSize(10);

        this.width = this.width > 0 ? this.width : PXNavParam.getScaleSize(320);
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        // style.sfc is set to white, as in layout 37.
        style.sfc = Color.WHITE;

        Rect frame1 = new Rect(0, 0, this.width, -2);
        Rect frame2 = new Rect(coef, coef, this.width + coef - (coef * 2), coef + PXNavParam.getScaleSize(18));
        // frame3 gives up 20 units on the right when the edit icon will be shown, so the subtitle
        // does not run under it.
        Rect frame3 = new Rect(coef, coef, this.width + coef - (coef * 2) - (boutonData != null && boutonData.lk.length() > 0 ? PXNavParam.getScaleSize(20) : 0), -2);

        PXNavParam.configTexte(TY_TITRE, frame2, title, this.title, PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL), 14, Color.BLACK);

        title.setMaxLines(1);

        PXNavParam.configTexte(TY_DESC, frame3, sousTitle, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL), 12, Color.GRAY);

        sousTitle.setPadding(0, PXNavParam.getScaleSize(16), 0, PXNavParam.getScaleSize(10));

        configBouton(frame1);

        ImageView alert = null;

        if (boutonData != null && boutonData.lk.length() > 0)
        {
            Bitmap picto = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_36_editer);
            int scaleW = PXNavParam.getScaleImg(picto.getWidth());
            int scaleH = PXNavParam.getScaleImg(picto.getHeight());

            Rect tempFrame2 = new Rect(width - scaleW - PXNavParam.getScaleSize(10), 0, width - scaleW - PXNavParam.getScaleSize(10) + scaleW, 0 + scaleH);

            alert = new ImageView(getContext());
            alert.setImageBitmap(picto);
            alert.setLayoutParams(PXNavParam.setFrame(tempFrame2));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)alert.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL,  RelativeLayout.TRUE);
        }

        if (boutonData != null)
        {
            if (alert != null)
            {
                boutonData.addView(alert);
            }

            boutonData.addView(title);
            boutonData.addView(sousTitle);

            addView(boutonData);

            // The layout is requested again after the nested children are added, because the
            // button's frame has a wrapped height.
            boutonData.requestLayout();
        }
        else
        {
            if (alert != null)
            {
                addView(alert);
            }

            addView(title);
            addView(sousTitle);
        }
    }

    /**
     * Same card as layout 36, but with a ToggleButton at the right instead of an edit icon. The
     * subtitle frame gives up h (55 units) so the toggle fits.
     */
    private void build_TY_37()
    {
        TextView title = new TextView(getContext());
        TextView sousTitle = new TextView(getContext());

        int coef = PXNavParam.getScaleSize(10);
        int coef2 = PXNavParam.getScaleSize(10);
        int h = PXNavParam.getScaleSize(55);
        int w = PXNavParam.getScaleSize(40);

        this.width = this.width > 0 ? this.width : PXNavParam.getScaleSize(320);
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        style.sfc = Color.WHITE;

        // height is WRAP_CONTENT at this point, so frame1 is given -2 as its bottom.
        Rect frame1 = new Rect(0, 0, width, height);
        Rect frame2 = new Rect(coef, coef, width + coef - (coef * 2), coef + PXNavParam.getScaleSize(18));
        Rect frame3 = new Rect(coef, coef, width + coef - (coef * 2) - h, -2);

        PXNavParam.configTexte(TY_TITRE, frame2, title, this.title, PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL), 14, Color.BLACK);

        title.setMaxLines(1);

        PXNavParam.configTexte(TY_DESC, frame3, sousTitle, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL), 12, Color.GRAY);

        sousTitle.setPadding(0, PXNavParam.getScaleSize(16), 0, PXNavParam.getScaleSize(10));

        configBouton(frame1);

        ToggleButton btn = null;

        if (boutonData != null && boutonData.lk.length() > 0)
        {
            // The toggle is 55 by 40 units, with its right edge 10 units from the card's right,
            // and vertically centred by the RelativeLayout rule.
            Rect tempFrame2 = new Rect(width - h - PXNavParam.getScaleSize(10), 0, width - h - PXNavParam.getScaleSize(10) + h, 0 + w);

            btn = new ToggleButton(getContext());
            btn.setLayoutParams(PXNavParam.setFrame(tempFrame2));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btn.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL,  RelativeLayout.TRUE);

            // Any non-zero val shows the toggle as checked.
            btn.setChecked(val != 0);
        }

        if (btn != null)
        {
            // Every change, to checked or unchecked, navigates through ButtonProceed with the main
            // button's lk. The press callbacks ignore layout 37, so the toggle is the only
            // trigger.
            btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    ButtonProceed(boutonData, boutonData.lk);
                }
            });
        }

        if (boutonData != null)
        {
            if (btn != null)
            {
                boutonData.addView(btn);
            }

            boutonData.addView(title);
            boutonData.addView(sousTitle);

            addView(boutonData);
        }
        else
        {
            if (btn != null)
            {
                addView(btn);
            }

            addView(title);
            addView(sousTitle);
        }
    }

    /**
     * Page-indicator strip with default size 320 by 34 scaled. onDraw paints the dots from val and
     * val2, and updatePageCtrl changes val.
     */
    private void build_TY_38()
    {
        this.width = this.width > 0 ? this.width : PXNavParam.getScaleSize(320);
        this.height = this.height > 0 ? this.height : PXNavParam.getScaleSize(34);

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
    }

    /**
     * Bordered box from x 15 to 305, 45 units high, with a title between two star bitmaps, centred
     * as one horizontal group. The main button covers 290 units of the box.
     */
    private void build_TY_39()
    {
        Rect tempFrame = new Rect(PXNavParam.getScaleSize(15), 0, PXNavParam.getScaleSize(305), PXNavParam.getScaleSize(45));

        // Sets a scaled border of 1 on each side and 5 on each corner in colour 0xff666666, with
        // style.omid 4 and style.sfc white.
        style.bord.init(PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(5), PXNavParam.getScaleBord(5), PXNavParam.getScaleBord(5), PXNavParam.getScaleBord(5), 0xff666666);
        style.omid = 4;
        style.sfc = Color.WHITE;

        RelativeLayout tempLayout = new RelativeLayout(getContext());
        tempLayout.setLayoutParams(PXNavParam.setFrame(tempFrame));

        Rect frame1 = new Rect(PXNavParam.getScaleSize(0), 0, PXNavParam.getScaleSize(290), PXNavParam.getScaleSize(45));
        configBouton(frame1);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.setLayoutParams(params);

        ImageView imageView = new ImageView(getContext());
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_39_starg);
        Rect tempFrame2 = new Rect(0, 0, PXNavParam.getScaleImg(bitmap.getWidth()), PXNavParam.getScaleImg(bitmap.getHeight()));
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(PXNavParam.setFrame(tempFrame2));

        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextColor(0xff666666);

        // configTexte gives the text frame1, but the next statement replaces its layout params
        // with the centred WRAP_CONTENT ones, so the text sizes to its content.
        PXNavParam.configTexte(TY_TITRE, frame1, textView, title, PXNavParam.getInstance().getTypeFace("Sugo.ttf", Typeface.NORMAL), 19, 0xff666666);

        textView.setLayoutParams(params);
        textView.setPadding(PXNavParam.getScaleSize(10), 0, PXNavParam.getScaleSize(10), 0);

        ImageView imageView2 = new ImageView(getContext());
        Bitmap bitmap2 = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_39_stard);
        Rect tempFrame3 = new Rect(0, 0, PXNavParam.getScaleImg(bitmap2.getWidth()), PXNavParam.getScaleImg(bitmap2.getHeight()));
        imageView2.setImageBitmap(bitmap2);
        imageView2.setLayoutParams(PXNavParam.setFrame(tempFrame3));

        if (boutonData != null)
        {
            tempLayout.addView(boutonData);
        }

        layout.addView(imageView);
        layout.addView(textView);
        layout.addView(imageView2);

        tempLayout.addView(layout);

        addView(tempLayout);
    }

    private void build_TY_40()
    {
        ImageView bulle = new ImageView(getContext());

        int h = imgData1 != null ? imgData1.height : 0;
        int w = imgData1 != null ? imgData1.width : 0;

        int maxCoef = PXNavParam.getScaleSize(240);
        int maxCoef2 = PXNavParam.getScaleSize(7);

        this.width = this.width > 0 ? this.width : PXNavParam.getScaleSize(320);
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        int realCoef = maxCoef - (maxCoef2 * 2);

        // frame2 starts at y 25 with wrapped right and bottom. Its left and right edges are set
        // below according to side and image.
        Rect frame1 = new Rect(0, 0, this.width, PXNavParam.getScaleSize(25));
        Rect frame2 = new Rect(0, PXNavParam.getScaleSize(25), -2, -2);
        Rect frame3 = new Rect(0, 0, -2, -2);
        Rect frame4 = new Rect(0, 0, -2, -2);
        Rect frame5 = new Rect(0, 0, w, h);

        configBouton(frame4);

        TextView time = null;

        // timeText is non-null only when init got a positive time, converted with mode 2 for this
        // layout.
        if(timeText != null)
        {
            time = new TextView(getContext());

            PXNavParam.configTexte(TY_TIME, frame1, time, timeText, PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", Typeface.NORMAL), 9, 0xffc3c3c3);

            time.setGravity(Gravity.CENTER);
        }

        if(imgData1 != null && imgData1.width > 0)
        {
            configImage(frame5);

            // With an image, a left bubble ends 14 units past the image width (7 of padding on
            // each side), and a right bubble ends 7 units from the view's right edge.
            if (val == 2)
            {
                frame2.right = frame5.right + maxCoef2 * 2;
            }
            else
            {
                frame2.right = width - maxCoef2;
            }
        }

        TextView desc = null;

        if (text != null)
        {
            desc = new TextView(getContext());

            PXNavParam.configTexte(TY_DESC, frame3, desc, text, PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", Typeface.NORMAL), 12, Color.BLACK);

            // Text is aligned toward the bubble's side and capped at 240 minus two paddings, which
            // is 226 units at a scale of 1.
            desc.setGravity(((val == 2) ? Gravity.LEFT : Gravity.RIGHT));
            desc.setMaxWidth(maxCoef - maxCoef2 - maxCoef2);
        }

        // Left edge examples at width 320: val 2 gives 7. Other values with a 100-unit image give
        // 320 - 100 - 14 = 206, so the bubble hugs the image. With no image, or one 240 or wider,
        // they give 320 - 240 - 7 = 73.
        if (val == 2)
        {
            frame2.left = maxCoef2;
        }
        else
        {
            if(imgData1 != null && imgData1.width > 0 && w < maxCoef)
            {
                frame2.left = width - w - maxCoef2 * 2;
            }
            else
            {
                frame2.left = width - maxCoef - maxCoef2;
            }
        }

        RelativeLayout rel = new RelativeLayout(getContext());

        // The container is 240 units wide on the left, or 240 + 80 - 7 = 313 on the right, so a
        // right bubble has room to sit against the right edge.
        Rect tempFrame = new Rect(0, 0, (val == 2) ? PXNavParam.getScaleSize(240) : (maxCoef + PXNavParam.getScaleSize(80) - maxCoef2), -2);
        rel.setLayoutParams(PXNavParam.setFrame(tempFrame));

        RelativeLayout bulle2 = new RelativeLayout(getContext());
        bulle2.setLayoutParams(PXNavParam.setFrame(frame2));
        bulle2.setPadding(maxCoef2, maxCoef2, maxCoef2, maxCoef2);

        GradientDrawable shape = new GradientDrawable();
        // The bubble fill colour depends on the side.
        shape.setColor((val == 2 ? 0xffe1d4de : 0xffe7e7e7));
        shape.setCornerRadius(PXNavParam.getScaleSize(2));

        bulle2.setBackgroundDrawable(shape);

        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)bulle2.getLayoutParams();

        // Right-side bubbles are pinned to the container's right edge, in addition to their frame.
        if(val != 2)
        {
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        // The tail bitmap points toward the chosen side and is pinned to the bottom corner with a
        // 3-unit margin.
        if (val == 2)
        {
            Bitmap source = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_40_bulle_agauche);
            bulle.setImageBitmap(source);
            bulle.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, PXNavParam.getScaleImg(source.getWidth()), PXNavParam.getScaleImg(source.getHeight()))));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bulle.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,  RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.setMargins(PXNavParam.getScaleSize(3), 0, 0, 0);
        }
        else
        {
            Bitmap source = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_40_bulle_adroit);
            bulle.setImageBitmap(source);
            bulle.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, PXNavParam.getScaleImg(source.getWidth()), PXNavParam.getScaleImg(source.getHeight()))));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bulle.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,  RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.setMargins(0, 0, PXNavParam.getScaleSize(3), 0);
        }

        rel.addView(bulle2);

        // With a text, the button wraps the text inside the bubble; without a button, the text
        // goes straight into the bubble.
        if(desc != null)
        {
            if(boutonData != null)
            {
                bulle2.addView(boutonData);
                boutonData.addView(desc);
            }
            else
            {
                bulle2.addView(desc);
            }
        }

        if(imgData1 != null)
        {
            if(boutonData != null)
            {
                // With a text, the button is already in the bubble.
                if(desc == null)
                {
                    bulle2.addView(boutonData);
                }
                boutonData.addView(imgData1);
            }
            else
            {
                bulle2.addView(imgData1);
            }
        }

        // The tail is added after the container, so it is drawn over the bubble's bottom corner.
        // The time line goes last.
        addView(rel);
        addView(bulle);

        if(time != null)
        {
            addView(time);
        }
    }

    /**
     * Like layout 26, but the 42-unit dark band is placed under the image instead of over it, and
     * the view grows by that height.
     */
    private void build_TY_41()
    {
        TextView title = new TextView(getContext());
        TextView sousTitle = new TextView(getContext());
        RelativeLayout commentView = new RelativeLayout(getContext());

        int h = 0;
        int w = 0;

        if(imgData1 != null)
        {
            h = imgData1.height;
            w = imgData1.width;
        }

        int txtW = PXNavParam.getScaleSize(210);
        int txtH = PXNavParam.getScaleSize(42);

        if(imgData1 != null)
        {
            imgData1.phid = 3;
        }

        this.width = w;
        // The height is the image height plus the band. For example, h 180 gives 222.
        height = h + txtH;

        setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        Rect frame1 = new Rect(0, 0, -1, -1);
        Rect frame2 = new Rect(0, 0, w, h);
        // Example with h 180: the band covers 180 to 222, the title 183 to 200, and the subtitle
        // 200 to 216.
        Rect frame3 = new Rect(PXNavParam.getScaleSize(9), h + PXNavParam.getScaleSize(3), txtW + PXNavParam.getScaleSize(9), h + PXNavParam.getScaleSize(3) + PXNavParam.getScaleSize(17));
        Rect frame4 = new Rect(PXNavParam.getScaleSize(9), h + PXNavParam.getScaleSize(20), txtW + PXNavParam.getScaleSize(9), h + PXNavParam.getScaleSize(20) + PXNavParam.getScaleSize(16));
        Rect frame5 = new Rect(0, h, w, h + txtH);

        configBouton(frame1);
        configImage(frame2);
        configHighlight(true);

        ImageView picto = null;

        if(itemType1 > 0)
        {
            Bitmap pictoSrc = null;

            if(itemType1 == IT_REPLAY)
            {
                pictoSrc = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_27_replay);
            }
            else
            {
                pictoSrc = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_26_play);
            }

            int scaleW = PXNavParam.getScaleImg(pictoSrc.getWidth());
            int scaleH = PXNavParam.getScaleImg(pictoSrc.getHeight());
            int posX = (w - scaleW) / 2;
            int posY = (h - scaleH) / 2;
            Rect pictoFrame = new Rect(posX, posY, posX + scaleW, posY + scaleH);

            picto = new ImageView(getContext());
            picto.setImageBitmap(pictoSrc);
            picto.setLayoutParams(PXNavParam.setFrame(pictoFrame));
        }

        View title_controller = new View(getContext());
        title_controller.setLayoutParams(PXNavParam.setFrame(frame5));
        title_controller.setBackgroundColor(0xcc000000);

        PXNavParam.configTexte(TY_TITRE, frame3, title, this.title, PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL), 14, Color.WHITE);

        title.setMaxLines(1);

        PXNavParam.configTexte(TY_DESC, frame4, sousTitle, subtitle, PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL), 12.5f, 0xff999999);

        sousTitle.setMaxLines(1);

        Bitmap commentBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_26_nbc);
        // The badge is measured from the bottom-right of the whole view, so it lands in the band,
        // 10 units from the right and 7 units up.
        int tempX = width;
        int tempY = height;
        tempX -= PXNavParam.getScaleImg(commentBitmap.getWidth()) + PXNavParam.getScaleSize(10);
        tempY -= PXNavParam.getScaleSize(7);

        if (commentCount != 0)
        {
            buildNbComment(commentView, tempX, tempY, commentBitmap, 10.5f);
        }

        if(imgData1 != null)
        {
            addView(imgData1);
        }

        if(highlight != null)
        {
            addView(highlight);
        }

        if(boutonData != null)
        {
            addView(boutonData);
        }

        if(picto != null)
        {
            addView(picto);
        }

        addView(title_controller);
        addView(title);
        addView(sousTitle);

        if(commentCount != 0)
        {
            addView(commentView);
        }
    }

    /**
     * Leaves the button alone when there is no frame or no main button. Layout builders call it
     * without checking.
     */
    private void configBouton(Rect frame)
    {
        if(frame != null && boutonData != null)
        {
            boutonData.setLayoutParams(PXNavParam.setFrame(frame));
        }
    }

    /**
     * Puts the secondary button and its coloured rounded box on the same frame and writes rubric
     * centred in white. Nothing is built without boutonDataS, so layouts 29 and 30 then show no
     * box.
     */
    private void configBouton2(Rect frame, RelativeLayout layout)
    {
        if(boutonDataS != null)
        {
            TextView text = new TextView(getContext());

            boutonDataS.setLayoutParams(PXNavParam.setFrame(frame));
            layout.setLayoutParams(PXNavParam.setFrame(frame));

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(PXNavParam.getScaleSize(2));

            // Colours are set only for layouts 29 and 30. Layout 29 uses the first colour for val
            // 1 or 2 and layout 30 only for val 1; other values get 0xffc3c3c3. Any other ty
            // leaves the shape without a colour set.
            if(ty == 29)
            {
                if(val == 1 || val == 2) { shape.setColor(0xff93117e); }
                else { shape.setColor(0xffc3c3c3); }
            }

            if(ty == 30)
            {
                if(val == 1) { shape.setColor(0xff93117e); }
                else { shape.setColor(0xffc3c3c3); }
            }

            layout.setBackgroundDrawable(shape);

            // The text frame takes frame.right and frame.bottom as its size, measured from the
            // box's own corner.
            PXNavParam.configTexte(TY_RUB, new Rect(0, 0, frame.right, frame.bottom), text, rubric, PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL), 12, Color.WHITE);

            text.setGravity(Gravity.CENTER);

            layout.addView(text);
        }
    }

    /**
     * Creates boutonDataCustom linking to boutonData.lk followed by "&com=2", sized like the react
     * bitmap, and puts both in layout at frame. Without a non-empty lk, layout keeps no children
     * and no frame.
     */
    private void configBoutonReact(Rect frame, RelativeLayout layout)
    {
        if(boutonData != null && boutonData.lk.length() != 0)
        {
            boutonDataCustom = new PXNavBoutonData(this);

            String tempLink = boutonData.lk + "&com=2";

            boutonDataCustom.init(3, tempLink, 0, null, null, 0);

            ImageView picto = new ImageView(getContext());

            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_34_btreagir);
            picto.setImageBitmap(bitmap);

            int scaleW = PXNavParam.getScaleImg(bitmap.getWidth());
            int scaleH = PXNavParam.getScaleImg(bitmap.getHeight());

            picto.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, scaleW, scaleH)));

            boutonDataCustom.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, scaleW, scaleH)));

            layout.addView(boutonDataCustom);
            layout.addView(picto);
            layout.setLayoutParams(PXNavParam.setFrame(frame));
        }
    }

    /**
     * Right-aligns the alert bitmap so that its right edge is at offX and its top at offY. The
     * secondary button's frame is the same box grown by 6 scaled units on every side. For example,
     * a 20 by 20 icon at offX 315, offY 8 gives an icon frame of (295, 8, 315, 28) and a button
     * frame of (289, 2, 321, 34).
     */
    private void configBoutonS(ImageView view, int offX, int offY)
    {
        if(boutonDataS != null)
        {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_25_alert);
            int w = PXNavParam.getScaleImg(bitmap.getWidth());
            int h = PXNavParam.getScaleImg(bitmap.getHeight());
            Rect frame = new Rect(offX - w, offY, offX, offY + h);

            view.setImageBitmap(bitmap);
            view.setLayoutParams(PXNavParam.setFrame(frame));

            frame.left -= PXNavParam.getScaleSize(6);
            frame.right += PXNavParam.getScaleSize(6);
            frame.top -= PXNavParam.getScaleSize(6);
            frame.bottom += PXNavParam.getScaleSize(6);

            boutonDataS.setLayoutParams(PXNavParam.setFrame(frame));
        }
    }

    /**
     * Rebuilds the highlight view from scratch each time it is called. The bitmap is made now only
     * when the size is known and the button is pressed; otherwise onMeasure or updateButton fills
     * it later.
     */
    private void configHighlight(boolean reset)
    {
        if(boutonData != null && style.hlc != 0)
        {
            highlight = new ImageView(getContext());

            if(width > 0 && height > 0 && boutonData.state == 1)
            {
                highlight.setImageBitmap(buildHighLight());
            }

            // Only state 1 shows the highlight here, while updateButton also shows it for state 2.
            if(boutonData.state == 1)
            {
                highlight.setVisibility(VISIBLE);
            }
            else
            {
                highlight.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets only the frame. The image content comes from imgData1.build in buildImgData.
     */
    private void configImage(Rect frame)
    {
        if(imgData1 != null)
        {
            imgData1.setLayoutParams(PXNavParam.setFrame(frame));
        }
    }

    private void configImage2(Rect frame)
    {
        if(imgData2 != null)
        {
            imgData2.setLayoutParams(PXNavParam.setFrame(frame));
        }
    }

    /**
     * Draws the whole resource bitmap stretched into a scaled box at the scaled point (x, y); the
     * source rectangle is the bitmap's full pixel size.
     */
    private void drawResBitmap(Canvas canvas, int resId, int x, int y)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        int scaleX = PXNavParam.getScaleSize(x);
        int scaleY = PXNavParam.getScaleSize(y);
        int scaleW = PXNavParam.getScaleImg(bitmap.getWidth());
        int scaleH = PXNavParam.getScaleImg(bitmap.getHeight());
        Rect tempFrame1 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect tempFrame2 = new Rect(scaleX, scaleY, scaleX + scaleW, scaleY + scaleH);

        canvas.drawBitmap(bitmap, tempFrame1, tempFrame2, null);
    }

    /**
     * Fills trame with a solid colour. The shadows and separators in onDraw are these flat
     * rectangles, with no blur.
     */
    private void drawShadow(Canvas canvas, Rect trame, int color)
    {
        Paint temp = new Paint();
        temp.setColor(color);
        temp.setStyle(Paint.Style.FILL);
        canvas.drawRect(trame, temp);
    }

    /**
     * Syncs the highlight with the main button. States 1 and 2 rebuild the highlight bitmap,
     * because the size may have changed since it was made, and show it; any other state hides it.
     * It does nothing without a main button or a highlight.
     */
    private void updateButton()
    {
        if(boutonData != null)
        {
            if(boutonData.state == 1 || boutonData.state == 2)
            {
                if(highlight != null)
                {
                    highlight.setImageBitmap(buildHighLight());

                    highlight.setVisibility(VISIBLE);
                }
            }
            else
            {
                if(highlight != null)
                {
                    highlight.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void ButtonCancel(PXNavBoutonData sender)
    {
        // Layout 37 is skipped, so the toggle keeps its own look and navigation.
        if(ty != 37)
        {
            sender.state = 0;

            updateButton();
        }
    }

    @Override
    public void ButtonPressDown(PXNavBoutonData sender)
    {
        // Marks the button pressed and redraws, so the highlight appears while the finger is down.
        if(ty != 37)
        {
            sender.state = 1;

            updateButton();

            invalidate();
        }
    }

    @Override
    public void ButtonPressUp(PXNavBoutonData pointer)
    {
        // Clears the press state before acting, so the highlight is hidden even when navigation
        // follows.
        if(ty != 37)
        {
            pointer.state = 0;

            updateButton();

            invalidate();

            // Only the secondary button opens the alert, and only if initAlert was called.
            // alert.pointer keeps the sender for alertOk, alertOk2 and alertCancel. Any other
            // release navigates to the button's own lk.
            if(pointer.pos == POS_BOUTON_S && alert != null)
            {
                alert.pointer = pointer;

                alert.show();
            }
            else
            {
                ButtonProceed(pointer, pointer.lk);
            }
        }
    }

    @Override
    public void alertCancel()
    {
        // Resets the button that opened the alert and hides its highlight; no navigation happens.
        alert.pointer.state = 0;

        updateButton();

        invalidate();
    }

    @Override
    public void alertOk()
    {
        // Appends the first answer, URL-encoded through PXNavHttp, as an alert parameter to the
        // button's lk. The link is used only when ButtonProceed takes its second branch.
        String tempLink = alert.pointer.lk + "&alert=" + PXNavHttp.encodeUrlString(alert.ok);

        ButtonProceed(alert.pointer, tempLink);
    }

    @Override
    public void alertOk2()
    {
        // Same as alertOk, but with the second answer.
        String tempLink = alert.pointer.lk + "&alert=" + PXNavHttp.encodeUrlString(alert.ok2);

        ButtonProceed(alert.pointer, tempLink);
    }

    @Override
    public void destroy()
    {
        // Releases every owned child helper and drops the references after the superclass has run
        // its own clean-up. highlight is only dropped, as it has no destroy call.
        super.destroy();

        if(imgData1 != null) { imgData1.destroy(); imgData1 = null; }
        if(imgData2 != null) { imgData2.destroy(); imgData2 = null; }
        if(boutonData != null) { boutonData.destroy(); boutonData = null; }
        if(boutonDataS != null) { boutonDataS.destroy(); boutonDataS = null; }
        if(boutonDataCustom != null) { boutonDataCustom.destroy(); boutonDataCustom = null; }
        if(boutonDataCustom2 != null) { boutonDataCustom2.destroy(); boutonDataCustom2 = null; }
        if(alert != null) { alert.destroy(); alert = null; }
        if(highlight != null) { highlight = null; }
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * The image-ready callback is accepted but nothing is done with refIndex.
     */
    @Override
    public void imgDataReady(int refIndex)
    {

    }

    /**
     * Sets up the item and builds it at once. Images from initImg must already exist so build_TY_
     * can lay them out. Parameters are stored in fields used by the builders: desc_1 to desc_3
     * become subtitle, text and rubric, and filter1 and filter2 become val and val2.
     */
    public void init(int viewType, String image1, String button1, String button2, String link, String title, String desc_1, String desc_2, String desc_3, int time, int comment, String tabName, int idsn, int animation, boolean ne, boolean hdc, int filter1, int filter2)
    {
        this.ty = viewType;
        this.url = image1;

        // A null button string means no button of that kind. Layout builders then skip the button
        // and add their children directly to this view.
        if(button1 != null)
        {
            boutonData = new PXNavBoutonData(this);
            boutonData.init(POS_BOUTON, button1, 0, null, link, 0);
        }

        if(button2 != null)
        {
            boutonDataS = new PXNavBoutonData(this);
            boutonDataS.init(POS_BOUTON_S, button2, 0, null, null, 0);
        }

        this.title = title;
        subtitle = desc_1;
        text = desc_2;
        rubric = desc_3;
        commentCount = comment;
        timedt = time;
        this.link = link;

        // A time of zero or less leaves timeText null. Layout 40 uses mode 2 for timeToString and
        // every other layout uses mode 1.
        if(timedt > 0)
        {
            if(this.ty == 40)
            {
                timeText = PXNavParam.timeToString(2, timedt);
            }
            else
            {
                timeText = PXNavParam.timeToString(1, timedt);
            }
        }

        this.tabName = tabName;
        this.idsn = idsn;
        this.animation = animation;
        this.ne = ne;
        this.hdc = hdc;
        this.val = filter1;
        this.val2 = filter2;

        // This order is required: build sets each image's frame, phid and ty, and only then does
        // buildImgData build them. initEnd runs after all children exist.
        build();
        buildImgData();

        initEnd();
    }

    /**
     * The alert uses PXNavParam's instance and reports back to this view through AlertDelegate. It
     * only matters for presses on boutonDataS.
     */
    public void initAlert(String title, String desc, String ok1, String ok2, String ok3)
    {
        alert = new PXNavAlert(PXNavParam.getInstance(), this);
        alert.init(0, title, desc, ok1, ok2, ok3);
    }

    /**
     * type 1 fills imgData1 together with itemType1 and duration, type 2 fills imgData2 with
     * itemType2, and any other type is ignored. Calling it again replaces the earlier image
     * without destroying it.
     */
    public void initImg(int type, String url, int size, int w, int h, int filter, boolean awd, boolean loop, float coef, int itemType, int duration)
    {
        switch(type)
        {
            case 1:
                imgData1 = new PXNavImgData(this);
                // A positive size is passed on as size + 1000, for example 5 becomes 1005, while
                // zero or negative becomes 0.
                imgData1.init(20, 1, w, h, url, (size > 0 ? size + 1000 : 0), 0, filter, null, awd, loop, coef, 0);
                this.itemType1 = itemType;
                this.duration = duration;
                break;

            case 2:
                imgData2 = new PXNavImgData(this);
                imgData2.init(20, 2, w, h, url, (size > 0 ? size + 1000 : 0), 0, filter, null, awd, loop, coef, 0);
                this.itemType2 = itemType;
                break;
        }
    }

    /**
     * Builds a bare layout 38 item, where val is the current page index and val2 is the number of
     * pages.
     */
    public void initPageCtrl(int val, int val2)
    {
        init(38, null, null, null, null, null, null, null, null, 0, 0, null, 0, 0, false, false, val, val2);
    }

    /**
     * Only stores the seven values; no other method shown reads them.
     */
    public void initTriFiltre(int triFilter1, int triFilter2, int triFilter3, int triFilter4, int filter1, int filter2, int filter3)
    {
        this.triFilter1 = triFilter1;
        this.triFilter2 = triFilter2;
        this.triFilter3 = triFilter3;
        this.triFilter4 = triFilter4;
        this.filter1 = filter1;
        this.filter2 = filter2;
        this.filter3 = filter3;
    }

    /**
     * Paints per-layout decorations before the children are drawn. Layouts without a case draw
     * only what the superclass draws.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Paint temp = new Paint(Paint.FILTER_BITMAP_FLAG);

        switch(ty)
        {
            case 21:
                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }

                break;

            case 22:
                if(imgData1 != null)
                {
                    int imgH = imgData1.height;
                    // Fills the 3-unit strip that build_TY_22 left below the image, across the
                    // full view width.
                    drawShadow(canvas, new Rect(0, imgH, width, imgH + PXNavParam.getScaleSize(3)), 0x19000000);
                }
                break;

            case 23:
                if(imgData1 != null)
                {
                    int imgW = imgData1.width;
                    int imgH = imgData1.height;
                    drawShadow(canvas, new Rect(0, imgH, imgW, imgH + PXNavParam.getScaleSize(3)), 0x19000000);
                }
                break;

            case 24:
            {
                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }

                int imgW = imgData1 != null ? imgData1.width : 0;
                int imgH = imgData1 != null ? imgData1.height : 0;
                drawShadow(canvas, new Rect(0, imgH, imgW, imgH + PXNavParam.getScaleSize(3)), 0x19000000);
                break;
            }

            case 25:
                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }

                int pos1_1 = PXNavParam.getScaleSize(16);
                int pos1_2 = PXNavParam.getScaleSize(15);
                // getWidth and getHeight are the image view's laid-out size, so before the first
                // layout the avatar placeholder has zero size and is not visible.
                int imgW1 = imgData1 != null ? imgData1.getWidth() : 0;
                int imgH1 = imgData1 != null ? imgData1.getHeight() : 0;
                Bitmap image = PXNavParam.getInstance().imgAvatar;
                // The shared imgAvatar bitmap is stretched into the image area at (16, 15) and
                // drawn under imgData1, so it shows until the image covers it.
                canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(pos1_1, pos1_2, pos1_1 + imgW1, pos1_2 + imgH1), temp);

                // A 2-unit line centred on the row's bottom edge, 320 units wide regardless of the
                // view width.
                drawShadow(canvas, new Rect(0, height - PXNavParam.getScaleSize(1), PXNavParam.getScaleSize(320), height + PXNavParam.getScaleSize(1)), 0xffd2d2d2);
                break;

            case 28:
                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }

                int pos4_1 = PXNavParam.getScaleSize(16);
                int pos4_2 = PXNavParam.getScaleSize(10);
                int imgW4 = imgData1 != null ? imgData1.getWidth() : 0;
                int imgH4 = imgData1 != null ? imgData1.getHeight() : 0;
                Bitmap image2 = PXNavParam.getInstance().imgAvatar;
                canvas.drawBitmap(image2, new Rect(0, 0, image2.getWidth(), image2.getHeight()), new Rect(pos4_1, pos4_2, pos4_1 + imgW4, pos4_2 + imgH4), temp);
                break;

            case 29:
                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }

                int pos5_1 = PXNavParam.getScaleSize(16);
                int pos5_2 = PXNavParam.getScaleSize(10);
                int imgW5 = imgData1 != null ? imgData1.getWidth() : 0;
                int imgH5 = imgData1 != null ? imgData1.getHeight() : 0;
                Bitmap image3 = PXNavParam.getInstance().imgAvatar;
                canvas.drawBitmap(image3, new Rect(0, 0, image3.getWidth(), image3.getHeight()), new Rect(pos5_1, pos5_2, pos5_1 + imgW5, pos5_2 + imgH5), temp);

                Bitmap picto = null;

                // The pictogram is chosen by the SX_HOMME bit of val, as in buildDetails, and
                // drawn at (68, 35) near the avatar's lower right.
                if((val & SX_HOMME) != 0) { picto = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_29_mal); }
                else { picto = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_29_femelle); }

                int pictoX = PXNavParam.getScaleSize(68);
                int pictoY = PXNavParam.getScaleSize(35);
                int scaleW = PXNavParam.getScaleImg(picto.getWidth());
                int scaleH = PXNavParam.getScaleImg(picto.getHeight());
                Rect tempFrame2 = new Rect(0, 0, picto.getWidth(), picto.getHeight());
                Rect tempFrame3 = new Rect(pictoX, pictoY, pictoX + scaleW, pictoY + scaleH);

                canvas.drawBitmap(picto, tempFrame2, tempFrame3, temp);
                break;

            case 30:
                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }

                // A 1-unit line along the row's bottom edge.
                drawShadow(canvas, new Rect(0, height - PXNavParam.getScaleSize(1), PXNavParam.getScaleSize(320), height), 0xffd2d2d2);
                break;

            case 31:
                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }

                if(imgData1 != null)
                {
                    // Fills the 3-unit gap that build_TY_31 left under the image.
                    drawShadow(canvas, new Rect(0, imgData1.getHeight(), imgData1.getWidth(), imgData1.getHeight() + PXNavParam.getScaleSize(3)), 0xffd2d2d2);
                }
                break;

            case 33:
                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }

                // Drawn at the design point (160, 97), which falls between the title and
                // description frames of build_TY_33.
                drawResBitmap(canvas, R.mipmap.hl_ty_20_separator, 160, 97);
                break;

            case 34:
            {
                Paint temp2 = new Paint();
                temp2.setColor(Color.WHITE);
                temp2.setStyle(Paint.Style.FILL);
                // The white rounded card starts 5 units down and stops 10 units above the bottom,
                // leaving room for the shadow and footer bitmaps drawn next.
                canvas.drawRoundRect(new RectF(0, PXNavParam.getScaleSize(5), width, height - PXNavParam.getScaleSize(10)), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), temp2);

                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }

                // The shadow and footer bitmaps are placed from the bottom edge upward at x 1,
                // with the footer above the shadow.
                Bitmap image4 = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_34_shadow);
                int imgX = PXNavParam.getScaleSize(1);
                int imgY = (height - PXNavParam.getScaleImg(image4.getHeight() + PXNavParam.getScaleSize(1)));
                int imgW = PXNavParam.getScaleImg(image4.getWidth());
                int imgH = PXNavParam.getScaleImg(image4.getHeight());

                Rect trame1 = new Rect(0, 0, image4.getWidth(), image4.getHeight());
                Rect trame2 = new Rect(imgX, imgY, imgX + imgW, imgY + imgH);

                canvas.drawBitmap(image4, trame1, trame2, temp);

                Bitmap image5 = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hl_ty_34_footer);
                int imgX2 = PXNavParam.getScaleSize(1);
                int imgY2 = (height - PXNavParam.getScaleImg(image5.getHeight() + imgH));
                int imgW2 = PXNavParam.getScaleImg(image5.getWidth());
                int imgH2 = PXNavParam.getScaleImg(image5.getHeight());

                Rect trame3 = new Rect(0, 0, image5.getWidth(), image5.getHeight());
                Rect trame4 = new Rect(imgX2, imgY2, imgX2 + imgW2, imgY2 + imgH2);

                canvas.drawBitmap(image5, trame3, trame4, temp);
                break;
            }

            case 35:
                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }
                break;

            case 36:
                if(boutonData != null)
                {
                    if(boutonData.state == 1) { /**/ }
                    else if(boutonData.state == 2) { /**/ }
                }
                break;

            case 38:
                // Page indicator: one dot per page, the current page drawn in white
                Paint paint1 = new Paint();
                paint1.setColor(0x2fffffff);
                paint1.setStyle(Paint.Style.FILL);

                Paint paint2 = new Paint();
                paint2.setColor(Color.WHITE);
                paint2.setStyle(Paint.Style.FILL);

                float radius = PXNavParam.getScaleSizeFloat(3.5f);
                float diameter = radius * 2.f;
                float space = PXNavParam.getScaleSize(10);
                // Example with radius 3.5 and space 10 at a scale of 1: val2 3 gives 3 * 7 + 2 *
                // 10 = 41 of total width. With width 320, the first centre is at x 139.5, then
                // 156.5 and 173.5, all at half the height.
                float maxWidth = diameter * val2;
                if(val2 > 1) { maxWidth = maxWidth + (space * (val2 - 1)); }
                float x = (width - maxWidth) / 2.f;
                float y = height / 2.f;

                for(int i = 0; i < val2; ++i)
                {
                    // Only the dot whose index equals val gets the white paint, so a val outside 0
                    // to val2 - 1 leaves all dots dim.
                    canvas.drawCircle(x, y, radius, (i == val ? paint2 : paint1));

                    x += (diameter + space);
                }
                break;
        }
    }

    /**
     * Catches layouts whose width or height was stored as zero or WRAP_CONTENT (-2). Once
     * measured, the real size is stored and the highlight bitmap is built. After that, width and
     * height are positive, so the check stops firing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(highlight != null && (width == 0 || height <= 0))
        {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            highlight.setImageBitmap(buildHighLight());
        }
    }

    /**
     * Has an effect only on a layout 38 item. It moves the white dot to the new index and redraws,
     * without rebuilding any children.
     */
    public void updatePageCtrl(int val)
    {
        if(ty == 38)
        {
            this.val = val;

            invalidate();
        }
    }
}

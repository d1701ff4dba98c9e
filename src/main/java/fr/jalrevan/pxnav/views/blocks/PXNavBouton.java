/*
 * Builds one tappable navigation button whose look depends on its type code (20 to 26), and routes
 * its presses to sharing, sorting, a browser or the next page. The optional setup calls (initImg,
 * initPuce, initIcone, initTriFiltre, initAlert, initShare) only store state, and each must run
 * before init to affect what init builds or what a press does. init stores the texts and flags,
 * creates the press tracker when the button is interactive, then adds child views in this order:
 * type-specific text and icon, the press tracker, up to three image slots, and a count badge for
 * types 20 and 26. Press callbacks move the tracker's state between released (0) and pressed (1 or
 * 2); updateButton and onDraw use that state to swap images, recolour labels and draw highlights.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.PXNavTools;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;
import fr.jalrevan.pxnav.views.datas.PXNavShare;
import fr.jalrevan.pxnav.views.datas.PXNavTwitter;

/**
 * The button is also the delegate of its own press tracker, its optional confirmation alert and
 * its image slots, so all their callbacks come back to the methods below.
 */
public class PXNavBouton extends PXNavView implements PXNavAlert.AlertDelegate, PXNavBoutonData.BoutonDelegate, PXNavImgData.DataDelegate {

    private String url;
    private String text;
    private String text2;
    private int iconeId, iconePos;
    private int puceId, puceNb;
    private String tagName;
    private int nextPageId;
    private int animation;
    /**
     * Passed to the page manager as the last navigation argument when the button opens the next
     * page.
     */
    boolean ne;
    boolean hdc;
    private boolean noHighlight;
    private int sortOrder, filter1, filter2, filter3;
    /**
     * The low bit picks the placeholder for types 24 and 25 (odd gives 5 or 10, even gives 6 or
     * 11), and exactly 3 triggers the one-time pulse animation on type 24.
     */
    public int val;

    /**
     * Slot 1 holds the normal image and slot 2 the pressed image; updateButton shows slot 2 in
     * place of slot 1 only while slot 2 has a bitmap.
     */
    private PXNavImgData imgData1 = null;
    private PXNavImgData imgData2 = null;
    private PXNavImgData imgData3 = null;

    /**
     * Stays null for purely decorative buttons; every press and highlight path checks it first,
     * except the callbacks, which only it can trigger.
     */
    public PXNavBoutonData boutonData = null;
    private PXNavAlert alert = null;
    private PXNavShare share = null;

    public PXNavBouton(Context pContext) {
        super(pContext);
    }

    /**
     * The press tracker is created only when there is a link, a positive count, or typeBt 1, which
     * is passed to it as mode 2 instead of 0. The badge uses the count stored by initPuce, not the
     * puceNb argument given to the tracker.
     */
    public void init(int vt, int typeBt, String url, String link, int puceNb, String extraKey, String text, String text2, String tag, int nextId, int anim, boolean newW, boolean hideDetail, boolean noHighlight, int val) {
        ty = vt;
        this.url = url;
        this.text = text;
        this.text2 = text2;
        this.tagName = tag;
        this.nextPageId = nextId;
        this.animation = anim;
        this.ne = newW;
        this.hdc = hideDetail;
        this.noHighlight = noHighlight ;
        this.val = val ;

        if (link != null || puceNb > 0 || typeBt == 1) {
            boutonData = new PXNavBoutonData(this);
            boutonData.init(1, link, puceNb, url, extraKey, typeBt == 1 ? 2 : 0);
        }

        build();
        buildImgData();

        // Only types 20 and 26 show a count badge.
        if (ty == 20 || ty == 26) {
            buildNotif(this.puceNb);
        }

        // Runs after every child view has been added.
        initEnd();
    }

    /**
     * Slot indexes other than 1, 2 or 3 are ignored with no image created. The slot takes the
     * button's current width and height, so those must be set before this call.
     */
    public void initImg(int indexData, String url, int imid, int ph, boolean gif, boolean animated) {
        PXNavImgData imgData;
        switch (indexData) {
            case 1:
                imgData = new PXNavImgData(this, true);
                imgData1 = imgData;
                break;
            case 2:
                imgData = new PXNavImgData(this, true);
                imgData2 = imgData;
                break;
            case 3:
                imgData = new PXNavImgData(this, true);
                imgData3 = imgData;
                break;
            default:
                return;
        }

        // Positive image ids are shifted into a separate range, for example 5 becomes 1005, while
        // 0 or negative means no id; buildImgData treats 0 as a cue to reuse the cached pseudo
        // image.
        imid = imid > 0 ? imid + 1000 : 0;
        imgData.init(0, indexData, width, height, url, imid, 0, ph, null, gif, animated, 0, 0);
    }

    public void initAlert(String title, String sub, String w1, String w2, String wcancel) {
        // The alert is only built here; ButtonPressUp shows it, and its three callbacks continue
        // or cancel the press.
        alert = new PXNavAlert(PXNavParam.getInstance(), this);
        alert.init(0, title, sub, w1, w2, wcancel);
    }

    public void initShare(String title, String text, String link, String image) {
        share = new PXNavShare();
        share.init(title, text, image, link);
    }

    /**
     * Must precede init, since buildNotif reads puceNb only there.
     */
    public void initPuce(int puid, int nb) {
        puceId = puid;
        puceNb = nb;
    }

    public void initIcone(int iconeId, int pos) {
        this.iconeId = iconeId;
        this.iconePos = pos;
    }

    /**
     * Only the sort value is read by this class, on a press with target 12.
     */
    public void initTriFiltre(int sort, int filter1, int filter2, int filter3) {
        this.sortOrder = sort;
        this.filter1 = filter1;
        this.filter2 = filter2;
        this.filter3 = filter3;
    }

    @Override
    public void destroy() {
        super.destroy();

        if (boutonData != null) {
            boutonData.destroy();
            boutonData = null;
        }

        if (alert != null) {
            alert.destroy();
            alert = null;
        }

        if (share != null) {
            share.destroy();
            share = null;
        }

        if (imgData1 != null) {
            imgData1.destroy();
            imgData1 = null;
        }

        if (imgData2 != null) {
            imgData2.destroy();
            imgData2 = null;
        }

        if (imgData3 != null) {
            imgData3.destroy();
            imgData3 = null;
        }
    }

    /**
     * Adds the icon as a child at a position set by iconePos and returns the left margin the text
     * must leave. Only position 1 reserves space this way; the other positions return 0.
     */
    private int addIconID() {
        int iconIDWidth = 0;
        Bitmap iconBmp = null;
        int iconeW = 0, iconeH = 0;

        // Get width of the icon before drawing
        if (iconeId > 0) {
            int marginx = PXNavParam.getScaleSize(10);
            iconBmp = PXNavParam.getIconeWithId(iconeId);

            if (iconBmp != null) {
                iconeW = PXNavParam.getScaleImg(iconBmp.getWidth());
                iconeH = PXNavParam.getScaleImg(iconBmp.getHeight());
                if (iconePos == 1) {
                    iconIDWidth += iconeW + marginx + marginx;
                }
                else if (iconePos == 2) {
                    ;
                }
                else if (iconePos == 3) {
                    ;
                }
                else {
                    ;
                }
            }
            // The result is discarded.
            getIconIDWidth();
        }

        if (iconeId > 0) {
            int marginx = PXNavParam.getScaleSize(10);
            int idex = 0;
            ImageView iconView = new ImageView(getContext());
            iconView.setImageBitmap(iconBmp);
            // Position 1 and 3 sit a scaled margin from the left edge; position 2 sits at the
            // right inside the style's left and right margins; any other value sits at the right
            // edge minus one margin.
            if (iconePos == 1) {
                idex = marginx;
            }
            else {
                if (iconePos == 2) {
                    // Example with width 300, icon width 40, scaled margin 10 and style margins 8
                    // and 8: 300 - 40 - 10 - 8 - 8 = 234.
                    idex = (width - iconeW - marginx - style.margein.g - style.margein.d);
                }
                else if (iconePos == 3) {
                    idex = (marginx);
                }
                else {
                    idex = (width - iconeW - marginx);
                }
            }
            // Centres the icon vertically; with height 60 and icon height 40 it sits at y 10.
            int idey = (height - iconeH) / 2;

            iconView.setLayoutParams(PXNavParam.setFrame(new Rect(idex, idey, idex + iconeW, idey + iconeH)));
            addView(iconView);
        }
        return iconIDWidth;
    }

    /**
     * Text first, then the press tracker, so later children drawn by buildImgData and buildNotif
     * stack above both.
     */
    private void build() {
        // add text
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
            case 25:
                build_TY_25();
                break;
            case 26:
                build_TY_26();
                break;
        }

        // addLink
        if (boutonData != null) {
            addView(boutonData);
        }
    }

    /**
     * Runs after build so that images added by build_TY_24 or changed by build_TY_25 are included.
     */
    private void buildImgData() {
        // type 24 without image id: reuse the cached pseudo image if it matches, else drop it
        if (ty == 24 && imgData1 != null && imgData1.imid == 0 && PXNavPageManager.getInstance().imgPseudoBmp != null) {
            Bitmap bmpRef = PXNavPageManager.getInstance().imgPseudoBmp;

            // Matching URL: this button gets its own immutable copy, so recycling it later leaves
            // the cache intact. Other URL: the cache is recycled and cleared so imgDataReadyDo can
            // store the new one when it arrives.
            if (PXNavPageManager.getInstance().imgPseudoUrl.equals(imgData1.url)) {
                imgData1.bmp = bmpRef.copy(bmpRef.getConfig(), false);    // get a copy of RefBitmap
            }
            else {
                if (!bmpRef.isRecycled()) bmpRef.recycle();
                PXNavPageManager.getInstance().imgPseudoBmp = null;
            }
        }

        if (imgData1 != null) {
            imgData1.buildForce();
            addView(imgData1);
        }

        if (imgData2 != null) {
            imgData2.buildForce();
            addView(imgData2);
        }

        if (imgData3 != null) {
            imgData3.buildForce();
            addView(imgData3);
        }

        // Sets the starting visibility: the pressed image, when it has a bitmap, hides the normal
        // one while pressed and is hidden itself otherwise.
        if (boutonData != null && (boutonData.state == 1 || boutonData.state == 2)) {
            if (imgData2 != null && imgData2.bmp != null) {
                imgData1.setVisibility(View.GONE);
            }
        }
        else {
            if (imgData2 != null && imgData2.bmp != null) {
                imgData2.setVisibility(View.GONE);
            }
        }
    }

    private void buildNotif(int nb) {
        // -666 means: use the page manager's count
        if (nb == -666) {
            nb = PXNavPageManager.getInstance().hdNb;
        }

        // add Notif image nb
        if (nb > 0) {
            RelativeLayout containerNb = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams lnb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lnb.setMargins(PXNavParam.getScaleSize(16), 0, 0, 0);
            containerNb.setLayoutParams(lnb);

            ImageView imgView = new ImageView(getContext());
            imgView.setImageBitmap(PXNavParam.getScaleResBitmap(R.mipmap.bt_ty_24_notif));

            TextView labelTtf = new TextView(getContext());
            RelativeLayout.LayoutParams ln = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ln.setMargins(PXNavParam.getScaleSize(7), PXNavParam.getScaleSize(2), 0, 0);
            labelTtf.setLayoutParams(ln);

            labelTtf.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            labelTtf.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleSize(12));
            labelTtf.setGravity(Gravity.CENTER);
            // Counts 1 to 9 show the digit and anything higher shows a plus sign, for example 3
            // gives "3" and 12 gives "+".
            labelTtf.setText(nb < 10 ? "" + nb : "+");
            labelTtf.setTextColor(0xFF93117E);

            containerNb.addView(imgView);
            containerNb.addView(labelTtf);

            addView(containerNb);
        }
    }

    /**
     * Text width is reduced by the full icon width for every icon position, but only position 1
     * shifts the text right. Example, width 300, icon 40, scaled margin 10: position 1 gives a
     * 240-wide label starting at x 60; other positions give a 240-wide label at x 0 with the icon
     * on the right.
     */
    private void build_TY_20() {
        // Grand Bouton avec icône
        int iconIDWidth = addIconID();
        TextView ttf = null ;

        // Add ttf of string
        if (text != null && text.length() > 0) {
            ttf = new TextView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width - getIconIDWidth(), height);
            ttf.setLayoutParams(lp);
            ttf.setIncludeFontPadding(false);
            ttf.setTypeface(style.bt.typeface);
            ttf.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.bt.size);
            ttf.setGravity(Gravity.CENTER_VERTICAL | style.alignH);
            ttf.setTextColor(style.bt.color);
            ((RelativeLayout.LayoutParams) ttf.getLayoutParams()).setMargins(iconIDWidth, 0, 0, 0);
            ttf.setText(text);
            addView(ttf);
        }
    }

    /**
     * Two-line layout: with a subtitle the title keeps only horizontal centring and a small top
     * margin so it sits near the top, while the subtitle is centred in the full height but pushed
     * down by a larger margin.
     */
    private void build_TY_21() {
        if (text != null && text.length() > 0) {
            TextView ttf = new TextView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            if (text2 != null && text2.length() > 0) {
                lp.setMargins(0, PXNavParam.getScaleSize(3), 0, 0);
            }
            ttf.setLayoutParams(lp);
            ttf.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
            ttf.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleSize(15));
            if (text2 != null && text2.length() > 0) {
                ttf.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            else {
                ttf.setGravity(Gravity.CENTER);
            }
            ttf.setText(text);
            addView(ttf);
        }

        if (text2 != null && text2.length() > 0) {
            TextView ttf = new TextView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.setMargins(0, PXNavParam.getScaleSize(14), 0, 0);
            ttf.setLayoutParams(lp);
            ttf.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
            ttf.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleSize(9));
            ttf.setGravity(Gravity.CENTER);
            ttf.setText(text2);
            addView(ttf);
        }

        // Sets the first text colour for the released state; children added later are not
        // recoloured until the next call.
        updateButton();
    }

    private void build_TY_22() {
        // add text
        if (text != null && text.length() > 0) {
            TextView ttf = new TextView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            ttf.setLayoutParams(lp);
            ttf.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleSize(17));
            ttf.setGravity(Gravity.CENTER_VERTICAL | style.alignH);
            ttf.setText(text);
            addView(ttf);
        }

        updateButton();
    }

    /**
     * Single label in a fixed font; its colour comes from updateButton.
     */
    private void build_TY_23() {
        // add text
        if (text != null && text.length() > 0) {
            TextView ttf = new TextView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            ttf.setLayoutParams(lp);

            ttf.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
            ttf.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleSize(13));
            ttf.setGravity(Gravity.CENTER);
            ttf.setText(text);
            addView(ttf);
        }

        updateButton();
    }

    /**
     * The placeholder is used only when initImg has not supplied slot 1; odd val gives 5, even
     * gives 6.
     */
    private void build_TY_24() {
        // Build pseudo image
        int def = ((val & 1) == 1) ? 5 : 6;

        if (imgData1 == null) {
            imgData1 = new PXNavImgData(this);
            imgData1.init(0, 1, width, height, null, 0, def, 0, null, true, true, 0, 0);
        }
    }

    /**
     * Slot 1 must already exist from initImg(1, ...) before init. The image is placed at (10, 10)
     * and sized 52 square, both scaled, matching the frame onDraw paints for this type.
     */
    private void build_TY_25() {
        // Bouton Avatar
        if ((val & 1) == 1) {
            imgData1.phid = 10;
        }
        else {
            imgData1.phid = 11;
        }
        imgData1.ty = 20; // rond
        imgData1.x = PXNavParam.getScaleSize(10);
        imgData1.y = PXNavParam.getScaleSize(10);
        imgData1.width = PXNavParam.getScaleSize(52);
        imgData1.height = PXNavParam.getScaleSize(52);

        // add Name
        if (text != null && text.length() > 0) {
            TextView ttf = new TextView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            ttf.setLayoutParams(lp);
            ttf.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
            ttf.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleSize(9));
            ttf.setGravity(Gravity.CENTER);
            ttf.setTextColor(0xFF93117E);
            ((RelativeLayout.LayoutParams) ttf.getLayoutParams()).setMargins(0, PXNavParam.getScaleSize(61), 0, 0);
            ttf.setText(text);
            addView(ttf);
        }
    }

    /**
     * A zero or negative height is replaced by the wrap-content constant and kept in height for
     * the rest of the build.
     */
    private void build_TY_26() {
        if (height <= 0) {
            height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        int iconIDWidth = addIconID();

        // Add ttf of string
        if (text != null && text.length() > 0) {
            TextView ttf = new TextView(getContext());
            // Position 4 keeps the full width; every other position, including no icon (width 0),
            // narrows the label by the icon width.
            int daCenter = (iconePos != 4) ? getIconIDWidth() : 0;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width - daCenter, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ttf.setLayoutParams(lp);
            ttf.setTypeface(style.bt.typeface);
            ttf.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.bt.size);
            ttf.setGravity(Gravity.CENTER);
            ttf.setTextColor(style.bt.color);
            ttf.setMinHeight(PXNavParam.getScaleSize(50));

            RelativeLayout.LayoutParams lplab1 = (RelativeLayout.LayoutParams) ttf.getLayoutParams();
            lplab1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            lplab1.setMargins(iconIDWidth, 0, 0, 0);
            ttf.setText(text);
            addView(ttf);
        }
    }

    /**
     * Scales 0.7 to full size around the centre over 1000 ms, then repeats 6 times in reverse
     * mode: 7 passes, about 7 seconds, ending on the forward pass at full size.
     */
    private Animation createRespirationAnim() {
        AnimationSet animSet = new AnimationSet(false);
        ScaleAnimation animateMask = new ScaleAnimation(0.7f, 1, 0.7f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animateMask.setDuration(1000);
        animateMask.setRepeatCount(6);
        animateMask.setRepeatMode(Animation.REVERSE);
        animateMask.setFillBefore(true);
        animSet.addAnimation(animateMask);

        return animSet;
    }

    // Bouton Callback ----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void ButtonPressDown(PXNavBoutonData pointer) {
        boutonData.state = 1;
        updateButton();
        invalidate();
    }

    @Override
    public void ButtonPressUp(PXNavBoutonData pointer) {
        // Always resets to released first; an alert, when present, keeps the tracker in its
        // pointer so the alert callbacks can continue the same press.
        pointer.state = 0;
        updateButton();
        invalidate();
        if (alert != null) {
            alert.pointer = pointer;
            alert.show();
        }
        else {
            ButtonProceed(pointer, pointer.lk);
        }
    }

    @Override
    public void ButtonCancel(PXNavBoutonData pointer) {
        // Returns to released without doing anything.
        boutonData.state = 0;
        updateButton();
        invalidate();
    }

    /**
     * Nothing happens when the tracker has a non-empty li value. Otherwise a positive target code
     * picks an action (16 link share dialog, 17 the PXNavTwitter send, 12 sort using sortOrder),
     * and without one a non-empty link is followed.
     */
    private void ButtonProceed(PXNavBoutonData pointer, String buttonLink) {
        if (pointer.li == null || pointer.li.length() <= 0) {
            if (pointer.ta > 0) {
                switch (boutonData.ta) {
                    case 16:
                        // The share dialog opens only when the library reports it can show link
                        // content and initShare has run; the image URL is added only when
                        // non-empty.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            ShareDialog shareDialog = new ShareDialog(PXNavPageManager.getInstance().activity);
                            if (share != null) {
                                if (share.im != null && share.im.length() > 0) {
                                    shareDialog.show(
                                            new ShareLinkContent.Builder().
                                                    setContentTitle(share.ti).
                                                    setContentDescription(share.tx).
                                                    setContentUrl(Uri.parse(share.lk)).
                                                    setImageUrl(share.im != null ? Uri.parse(share.im) : null).build());
                                }
                                else {
                                    shareDialog.show(
                                            new ShareLinkContent.Builder().
                                                    setContentTitle(share.ti).
                                                    setContentDescription(share.tx).
                                                    setContentUrl(Uri.parse(share.lk)).build());
                                }
                            }
                        }
                        break;
                    case 17:
                        if (share != null) {
                            new PXNavTwitter(PXNavPageManager.getInstance().activity, share.tx, share.im).send();
                        }
                        break;
                    case 12:
                        PXNavPageManager.getInstance().sortList(pointer.li, sortOrder);
                        break;
                }
            }
            else if (buttonLink != null && buttonLink.length() > 0) {
                // Links containing this fixed address open in the browser; all others close the
                // current page and its comments and load the next page with this button's page id,
                // animation and flag.
                if (buttonLink.contains("http://itunes.apple.com")) {
                    PXNavPageManager.getInstance().openBrowser(buttonLink);
                }
                else {
                    PXNavPageManager.getInstance().planClose();
                    PXNavPageManager.getInstance().planComClose();
                    PXNavPageManager.getInstance().setNextPage(buttonLink, null, nextPageId, animation, ne);
                    PXNavPageManager.getInstance().setNavLi(null, null);
                }
            }
        }
    }

    // Alert Callback ----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void alertOk() {
        // Appends the chosen label, encoded by PXNavHttp, to the link; for example link
        // "page?id=4" with label "Yes" yields "page?id=4&alert=Yes" before encoding effects.
        String buttonLink = alert.pointer.lk + "&alert=" + PXNavHttp.encodeUrlString(alert.ok);
        ButtonProceed(alert.pointer, buttonLink);
    }

    @Override
    public void alertOk2() {
        // Same as alertOk but with the alert's second choice.
        String buttonLink = alert.pointer.lk + "&alert=" + PXNavHttp.encodeUrlString(alert.ok2);
        ButtonProceed(alert.pointer, buttonLink);
    }

    @Override
    public void alertCancel() {
        // Dismissing the alert only resets the press state; the link is never followed.
        alert.pointer.state = 0;
        updateButton();
        invalidate();
    }

    // ImgData Callback ----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void imgDataReady(int index) {
        // Indexes other than 1, 2 or 3 are passed only to the parent.
        super.imgDataReady(index);

        if (index == 1) {
            imgDataReadyDo(imgData1);
        }
        else if (index == 2) {
            imgDataReadyDo(imgData2);
        }
        else if (index == 3) {
            imgDataReadyDo(imgData3);
        }
    }

    private void imgDataReadyDo(PXNavImgData imgData) {

        // Acts only when the slot has a bitmap and its et value is 2.
        if (imgData.bmp != null && imgData.et == 2) {
            if (ty == 24 && imgData1.url != null) {
                // save as pseudo image
                if (PXNavPageManager.getInstance().imgPseudoBmp == null) {
                    Bitmap bmpTy = PXNavTools.getRoundedBitmap(imgData.bmp, width / 2);
                    // The source is recycled only when PXNavParam allows it, since it may be
                    // shared.
                    if (PXNavParam.checkRecycleImg(imgData.bmp) && !imgData.bmp.isRecycled()) {
                        imgData.bmp.recycle();
                    }
                    imgData.bmp = bmpTy;
                    PXNavPageManager.getInstance().imgPseudoBmp = imgData.bmp.copy(imgData.bmp.getConfig(), false);
                    PXNavPageManager.getInstance().imgPseudoUrl = new String(imgData1.url);
                }
            }
            else if (ty == 25) {
                imgData.ty = 20;// rond

                // Radius 26 scaled is half the 52 scaled size set in build_TY_25, giving a full
                // circle.
                Bitmap bmpTy = PXNavTools.getRoundedBitmap(imgData.bmp, PXNavParam.getScaleSize(26));
                if (PXNavParam.checkRecycleImg(imgData.bmp) && !imgData.bmp.isRecycled()) {
                    imgData.bmp.recycle();
                }
                imgData.bmp = bmpTy;
            }

            imgData.invalidate();
        }
    }

    // BUILD ----------------------------------------------------------------------------------------------------------------------------

    public void updateButton() {
        if (boutonData != null) {
            if (boutonData.state == 1 || boutonData.state == 2) {
                if (imgData1 != null && imgData2 != null && imgData2.bmp != null) {
                    imgData1.setVisibility(View.GONE);
                    imgData2.setVisibility(View.VISIBLE);
                    imgData2.invalidate();
                }
            }
            else {
                if (imgData2 != null && imgData2.bmp != null) {
                    imgData2.setVisibility(View.GONE);
                }
                if (imgData1 != null && imgData1.bmp != null) {
                    imgData1.setVisibility(View.VISIBLE);
                    imgData1.invalidate();
                }
            }
        }

        // Recolours only direct TextView children, so the badge label, nested inside its own
        // container, keeps its colour.
        switch (ty) {
            case 21: {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof TextView) {
                        if (boutonData != null && (boutonData.state == 1 || boutonData.state == 2)) {
                            ((TextView) view).setTextColor(0xFFFFFFFF);
                        }
                        else {
                            ((TextView) view).setTextColor(0xFF666666);
                        }
                    }
                }
            }
                break;

            // Pressed text turns black and bold; released text gets the accent colour and regular
            // weight.
            case 22: {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof TextView) {
                        if (boutonData != null && (boutonData.state == 1 || boutonData.state == 2)) {
                            ((TextView) view).setTextColor(0xFF000000);
                            ((TextView) view).setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL));
                        }
                        else {
                            ((TextView) view).setTextColor(0xFF931173);
                            ((TextView) view).setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", Typeface.NORMAL));
                        }
                    }
                }
            }

            break;
            case 23: {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof TextView) {
                        if (boutonData != null && (boutonData.state == 1 || boutonData.state == 2)) {
                            ((TextView) view).setTextColor(0xFFFFFFFF);
                        }
                        else {
                            ((TextView) view).setTextColor(0xFF999999);
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The generic highlight is drawn only when highlighting is allowed and no pressed image
        // exists to show the press instead.
        if (boutonData != null && (boutonData.state == 1 || boutonData.state == 2)) {
            if (noHighlight == false && (imgData2 == null || imgData2.bmp == null)) {
                Bitmap highlightBmp = buildHighLight();
                canvas.drawBitmap(highlightBmp, 0, 0, null);
            }
        }

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        switch (ty) {
            case 21: {
                if (boutonData != null && (boutonData.state == 1 || boutonData.state == 2)) {
                    // Both images are decoded from resources on each draw and stretched over the
                    // full button size.
                    Bitmap btTy21On = BitmapFactory.decodeResource(PXNavParam.getInstance().getApplicationContext().getResources(), R.mipmap.bt_ty_21_on);
                    canvas.drawBitmap(btTy21On, new Rect(0, 0, btTy21On.getWidth(), btTy21On.getHeight()), new Rect(0, 0, width, height), paint);
                }
                else {
                    Bitmap btTy21Off = BitmapFactory.decodeResource(PXNavParam.getInstance().getApplicationContext().getResources(), R.mipmap.bt_ty_21_off);
                    canvas.drawBitmap(btTy21Off, new Rect(0, 0, btTy21Off.getWidth(), btTy21Off.getHeight()), new Rect(0, 0, width, height), paint);
                }
            }
            break;
            case 25: {
                Bitmap btTy25On = BitmapFactory.decodeResource(PXNavParam.getInstance().getApplicationContext().getResources(), R.mipmap.bt_ty_25_fond);
                // Draws the round frame behind the avatar at the same scaled rectangle as slot 1.
                canvas.drawBitmap(btTy25On, new Rect(0, 0, btTy25On.getWidth(), btTy25On.getHeight()), new Rect(PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(52) + PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(52) + PXNavParam.getScaleSize(10)), paint);
            }
            break;
        }

        // type 24 prospect button: play the breathing animation once
        if (ty == 24 && val == 3 && PXNavPageManager.getInstance().animProspectDone == false) {
            Animation anim = createRespirationAnim();
            imgData1.setAnimation(anim);
            anim.start();
            PXNavPageManager.getInstance().animProspectDone = true;
        }
    }

    /**
     * Recomputes the icon's reserved width without adding views; returns 0 when there is no icon
     * id or bitmap. Every position reserves icon width plus two margins, and position 2 also adds
     * the style's left and right margins, for example 40 + 10 + 10 + 8 + 8 = 76.
     */
    private int getIconIDWidth() {
        int iconIDWidth = 0;

        if (iconeId > 0) {
            int marginx = PXNavParam.getScaleSize(10);
            Bitmap iconBmp = PXNavParam.getIconeWithId(iconeId);

            if (iconBmp != null) {
                int iconeW = PXNavParam.getScaleImg(iconBmp.getWidth());
                int iconeH = PXNavParam.getScaleImg(iconBmp.getHeight());
                if (iconePos == 1) {
                    iconIDWidth += iconeW + marginx + marginx;
                }
                else if (iconePos == 2) {
                    iconIDWidth += iconeW + marginx + marginx + style.margein.g + style.margein.d;
                }
                else if (iconePos == 3) {
                    iconIDWidth += iconeW + marginx + marginx;
                }
                else {
                    iconIDWidth += iconeW + marginx + marginx;
                }
            }
        }

        return iconIDWidth;
    }

}

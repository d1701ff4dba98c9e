/*
 * Shows a full-screen tutorial overlay chosen by type code and records in the default
 * SharedPreferences that it has been seen. init sets a MATCH_PARENT size and builds a dimmed layer
 * of positioned images, plus a title TextView for ty 1. show attaches the view to the page
 * manager's content view, brings it to the front, installs the touch listener and writes the
 * preference; the next touch-down hides it. checkPref lets callers test whether a tutorial was
 * already shown, and etat stops show and hide from acting twice.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;

public class PXNavTuto extends PXNavView implements View.OnTouchListener, PXNavBoutonData.BoutonDelegate {

    private static final int ETAT_CREATED	= 0;
    private static final int ETAT_SHOW		= 1;

    private int etat = ETAT_CREATED;

    /**
     * Preference keys for tutorials 1 to 3; checkPref maps a number to them and writePref maps the
     * type code.
     */
    public static final String PREF_TUTO1 = "com.inside.m6.tuto1";
    public static final String PREF_TUTO2 = "com.inside.m6.tuto2";
    public static final String PREF_TUTO3 = "com.inside.m6.tuto3";


    public PXNavTuto(Context context) {
        super(context);
    }

    private ImageView loadAndSetImageView(int l, int t, int w, int h, int resID) {

        // The bitmap is decoded at its resource size; only the frame is scaled, from design units
        // via getScaleSize or from the bitmap's pixels via getScaleImg.
        Bitmap img = BitmapFactory.decodeResource(getContext().getResources(), resID);
        int left = PXNavParam.getScaleSize(l);
        int top = PXNavParam.getScaleSize(t);
        // a size of 0 keeps the scaled size of the bitmap itself
        int width = w == 0 ? PXNavParam.getScaleImg(img.getWidth()) : PXNavParam.getScaleSize(w);
        int height = h == 0 ? PXNavParam.getScaleImg(img.getHeight()) : PXNavParam.getScaleSize(h);

        // Rect takes edges, so right and bottom add the size to left and top.
        Rect frame = new Rect(left, top, left + width, top + height);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(img);
        imageView.setLayoutParams(PXNavParam.setFrame(frame));

        return imageView;
    }

    private void build() {

        switch (ty) {
            case 1: build_TY_1(); break;
            case 3: build_TY_3(); break;
            default: break;
        }
    }

    private void build_TY_1() {
        // 0xC0 alpha is 192/255, about 75% opaque black, which dims the page behind.
        setBackgroundColor(0xC0000000);

        PXNavBoutonData bout = new PXNavBoutonData(this);
        bout.init(PXNavParam.generateViewId(), null, 0, null, null, 0);
        bout.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, width, height)));

        TextView tt = new TextView(PXNavParam.getInstance());
        // A frame at (70, 80), 180 by 65, with each value scaled separately.
        Rect frame = new Rect(PXNavParam.getScaleSize(70), PXNavParam.getScaleSize(80), PXNavParam.getScaleSize(70) + PXNavParam.getScaleSize(180), PXNavParam.getScaleSize(80) + PXNavParam.getScaleSize(65));
        tt.setLayoutParams(PXNavParam.setFrame(frame));
        tt.setMaxLines(10);
        tt.setTextColor(0xFFFFFFFF);
        tt.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
        tt.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(24));
        tt.setGravity(Gravity.CENTER_HORIZONTAL);
        tt.setId(PXNavParam.generateViewId());
        tt.setText("BIENVENUE SUR Appli Exemple mobile");

        ImageView imgMenu = loadAndSetImageView(8, 12, 0, 0, R.mipmap.tuto_ty_1_menu);
        ImageView imgPseudo = loadAndSetImageView(247, 5, 0, 0, R.mipmap.tuto_ty_1_pseudo);
        ImageView imgicid = loadAndSetImageView(281, 0, 0, 0, R.mipmap.icid_62);
        ImageView imgFlecheG = loadAndSetImageView(12, 40, 0, 0, R.mipmap.tuto_ty_1_flecheg);
        ImageView imgFlecheD = loadAndSetImageView(253, 44, 0, 0, R.mipmap.tuto_ty_1_fleched);
        ImageView imgFlecheDD = loadAndSetImageView(284, 39, 0, 0, R.mipmap.tuto_ty_1_flechedd);
        ImageView imgT1 = loadAndSetImageView(18, 181, 0, 0, R.mipmap.tuto_ty_1_txt1);
        ImageView imgT2 = loadAndSetImageView(50, 238, 0, 0, R.mipmap.tuto_ty_1_txt2);
        ImageView imgT3 = loadAndSetImageView(95, 320, 0, 0, R.mipmap.tuto_ty_1_txt3);

        // Views added later draw over earlier ones, so the title TextView added last sits on top.
        addView(imgMenu);
        addView(imgPseudo);
        addView(imgicid);
        addView(imgFlecheG);
        addView(imgFlecheD);
        addView(imgFlecheDD);
        addView(imgT1);
        addView(imgT2);
        addView(imgT3);

        addView(tt);
    }

    private void build_TY_3() {
        setBackgroundColor(0xC0000000);

        PXNavBoutonData bout = new PXNavBoutonData(this);
        bout.init(PXNavParam.generateViewId(), null, 0, null, null, 0);
        bout.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, width, height)));

        ImageView imgTitre = loadAndSetImageView(73, 55, 0, 0, R.mipmap.tuto_ty_3_titre);
        ImageView imgtexte1 = loadAndSetImageView(44, 133, 0, 0, R.mipmap.tuto_ty_3_texte1);

        addView(imgTitre);
        addView(imgtexte1);
    }

    public static boolean checkPref(int num) {

        // Reads through the activity held by the page manager; numbers other than 1 to 3 return
        // false.
        SharedPreferences defaultS = PreferenceManager.getDefaultSharedPreferences(PXNavPageManager.getInstance().activity);

        if (num == 1) {
            return defaultS.getBoolean(PREF_TUTO1, false);
        } else if (num == 2) {
            return defaultS.getBoolean(PREF_TUTO2, false);
        } else if (num == 3) {
            return defaultS.getBoolean(PREF_TUTO3, false);
        }
        return false;
    }

    private void writePref() {
        SharedPreferences defaultS = PreferenceManager.getDefaultSharedPreferences(PXNavPageManager.getInstance().activity);

        if (ty == 1) {
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so checkPref sees the new value right away.
            defaultS.edit().putBoolean(PREF_TUTO1, true).apply();
        } else if (ty == 2) {
            defaultS.edit().putBoolean(PREF_TUTO2, true).apply();
        } else if (ty == 3) {
            defaultS.edit().putBoolean(PREF_TUTO3, true).apply();
        }
    }

    public void init(int typ) {
        this.ty = typ;
        // The overlay covers the whole parent, which the Rect built from width and height relies
        // on.
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.MATCH_PARENT;

        build();
        initEnd();
    }

    @Override
    public void ButtonCancel(PXNavBoutonData boutonData) {

    }

    @Override
    public void ButtonPressUp(PXNavBoutonData boutonData) {

    }

    @Override
    public void ButtonPressDown(PXNavBoutonData boutonData) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {

        // Only a touch-down while shown is consumed; other events return false and pass on.
        if (me.getAction() == MotionEvent.ACTION_DOWN && etat == ETAT_SHOW) {
            hide();
            return true;
        }
        return false;
    }

    public void show() {
        // Without this guard, a second show would add a view that already has a parent, which
        // addView rejects.
        if (etat != ETAT_SHOW) {
            PXNavPageManager.getInstance().contentView.addView(this);
            bringToFront();
            etat = ETAT_SHOW;

            setOnTouchListener(this);
            // The tutorial is recorded as seen when it is shown, not when it is dismissed.
            writePref();
        }
    }

    public void hide() {

        // hide does nothing unless the overlay is showing, so extra calls are harmless.
        if (etat != ETAT_CREATED) {
            PXNavPageManager.getInstance().contentView.removeView(this);
            etat = ETAT_CREATED;
        }
    }

    @Override
    public void destroy() {

        super.destroy();
    }
}

/*
 * Builds a panel of up to ten indicator tiles and two text buttons, drawn over bitmap backgrounds.
 * Callers fill slots with initPs, which gives each slot an image plus a touch area sharing one id
 * and frame, and with initBouton, then call init. init lays out and adds only the slots already
 * created, builds their images, and finishes through initEnd. Releasing a touch area opens its
 * link unless it carries a positive ta value. Only type 20 gets a layout and background here.
 * destroy tears down each created child and nulls its field.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;

public class PXNavMeap extends PXNavView implements PXNavBoutonData.BoutonDelegate, PXNavImgData.DataDelegate {

    /**
     * Base added to the slot number to form the id shared by a slot's image and touch area, so
     * slots 1 to 10 get ids 1 to 10.
     */
    final private static int POS_PS = 0;
    final private static int POS_BT = 20;

    /**
     * Touch areas for slots 1 to 10; each is created with the image of the same number in initPs
     * and later gets the same frame.
     */
    private PXNavBoutonData boutonPsData1 = null;
    private PXNavBoutonData boutonPsData2 = null;
    private PXNavBoutonData boutonPsData3 = null;
    private PXNavBoutonData boutonPsData4 = null;
    private PXNavBoutonData boutonPsData5 = null;
    private PXNavBoutonData boutonPsData6 = null;
    private PXNavBoutonData boutonPsData7 = null;
    private PXNavBoutonData boutonPsData8 = null;
    private PXNavBoutonData boutonPsData9 = null;
    private PXNavBoutonData boutonPsData10 = null;


    /**
     * Text buttons created by initBouton with index 1 or 2 and placed side by side along the
     * bottom.
     */
    private PXNavBouton bouton1 = null;
    private PXNavBouton bouton2 = null;
    

    /**
     * Images for slots 1 to 10; each stays null until initPs fills that slot, and null slots are
     * skipped in layout, build and destroy.
     */
    private PXNavImgData imgPsData1 = null;
    private PXNavImgData imgPsData2 = null;
    private PXNavImgData imgPsData3 = null;
    private PXNavImgData imgPsData4 = null;
    private PXNavImgData imgPsData5 = null;
    private PXNavImgData imgPsData6 = null;
    private PXNavImgData imgPsData7 = null;
    private PXNavImgData imgPsData8 = null;
    private PXNavImgData imgPsData9 = null;
    private PXNavImgData imgPsData10 = null;
    
    /**
     * When true, the title starts at scaled x 20 instead of 4 and onDraw adds a second bitmap at
     * (5, 5).
     */
    boolean connect;
    String txt;
    
    /**
     * Copy of the val given to initPs for each slot; in initPs a val of 2 selects mode 6 instead
     * of 5 for images set up without a type.
     */
    int val1;
    int val2;
    int val3;
    int val4;
    int val5;
    int val6;
    int val7;
    int val8;
    int val9;
    int val10;


    public PXNavMeap(Context context) {
        super(context);
    }

    /**
     * Must run after every initPs and initBouton call, because build only positions and adds
     * children that already exist and buildImgData only builds created images. The fields build
     * reads are set first for the same reason.
     */
    void init(int ty, String tx, boolean cn){

        this.ty = ty;
        this.txt = tx;
        this.connect = cn;

        build();
        buildImgData();

        initEnd();
    }


    /**
     * Creates button 1 or 2 with a scaled 144 by 39 size, a translucent white background and
     * centered grey 15-point text; any other index returns with nothing created. Calling again
     * with the same index replaces the field.
     */
    void initBouton(int index, String act, String txt){
        PXNavBouton bt = null;
        
        switch (index) {
            case 1:
                bouton1 = bt = new PXNavBouton(PXNavParam.getInstance());
                break;
            case 2:
                bouton2 = bt = new PXNavBouton(PXNavParam.getInstance());
                break;
            default:
                return;
        }

        bt.setSize(PXNavParam.getScaleSize(144),PXNavParam.getScaleSize(39));
        bt.style.init(null,10000,0,0,0x33FFFFFF,Gravity.CENTER|Gravity.CENTER_VERTICAL,0, 0);
        bt.style.marge.init(0, 0, 0, 0);
        bt.style.margein.init(0, 0, 0, 0);
        // Button 1 gets a scaled 5 in the seventh bord argument and button 2 in the eighth, so
        // each has its own edge value.
        if (index == 1) {
            bt.style.bord.init(0,0,0,0,0,0,PXNavParam.getScaleSize(5),0,0);
        }else{
            bt.style.bord.init(0,0,0,0,0,0,0,PXNavParam.getScaleSize(5),0);
        }
        bt.style.bt.init("Roboto-Regular.ttf", Typeface.NORMAL, PXNavParam.getScaleSize(15),0xFF888888);
        bt.setSize(PXNavParam.getScaleSize(144),PXNavParam.getScaleSize(39));

        bt.init(20, 0, null,txt,0,null,act,null,null,0,0,false,false,false,0);
    }


    /**
     * Fills slot index (1 to 10) with a new image and touch area, both given id POS_PS + index,
     * and stores val. Any other index returns with nothing created. Calling again for a slot
     * replaces both objects.
     */
    void initPs(int index, String file, int type, int xch, int ych, int typedata, boolean animation, String link, int val){
        PXNavImgData ps = null;
        PXNavBoutonData bt = null;
        switch (index) {
            case 1:
                ps = imgPsData1 = new PXNavImgData(this);
                bt = boutonPsData1 = new PXNavBoutonData(this);
                val1 = val;
                break;
            case 2:
                ps = imgPsData2 = new PXNavImgData(this);
                bt = boutonPsData2 = new PXNavBoutonData(this);
                val2 = val;
                break;
            case 3:
                ps = imgPsData3 = new PXNavImgData(this);
                bt = boutonPsData3 = new PXNavBoutonData(this);
                val3 = val;
                break;
            case 4:
                ps = imgPsData4 = new PXNavImgData(this);
                bt = boutonPsData4 = new PXNavBoutonData(this);
                val4 = val;
                break;
            case 5:
                ps = imgPsData5 = new PXNavImgData(this);
                bt = boutonPsData5 = new PXNavBoutonData(this);
                val5 = val;
                break;
            case 6:
                ps = imgPsData6 = new PXNavImgData(this);
                bt = boutonPsData6 = new PXNavBoutonData(this);
                val6 = val;
                break;
            case 7:
                ps = imgPsData7 = new PXNavImgData(this);
                bt = boutonPsData7 = new PXNavBoutonData(this);
                val7 = val;
                break;
            case 8:
                ps = imgPsData8 = new PXNavImgData(this);
                bt = boutonPsData8 = new PXNavBoutonData(this);
                val8 = val;
                break;
            case 9:
                ps = imgPsData9 = new PXNavImgData(this);
                bt = boutonPsData9 = new PXNavBoutonData(this);
                val9 = val;
                break;
            case 10:
                ps = imgPsData10 = new PXNavImgData(this);
                bt = boutonPsData10 = new PXNavBoutonData(this);
                val10 = val;
                break;
            default:
                return;
        }

                // Three cases: a positive type uses no file, passes type + 1000 and mode 5;
                // otherwise a non-null file is loaded with mode 6 when val is 2 and 5 otherwise;
                // with neither, the first argument is 0 instead of 27. Example: index 3, type 2
                // gives id 3 and the value 1002.
                if (type > 0 ) {
                    ps.init(27, POS_PS+index, xch, ych, null, type + 1000, 5, typedata, null, animation, false, 0f, 0);
                }
                else
                {
                    if (file != null){
                        ps.init(27, POS_PS+index, xch, ych, file, 0,(val == 2 ?6:5),typedata,null,animation,false,0f,0);
                    }
                    else
                    {
                        // initilisation sans image
                        ps.init(0, POS_PS+index, xch, ych, null, 0,(val == 2 ?6:5),typedata,null,animation,false,0f,0);
                    }
                }


        // The touch area shares the image's id and receives the slot's link.
        bt.init(POS_PS+index,link,0,null,null,0);

    }


    /**
     * Only type 20 has a layout; for any other type no children are added, so slots filled by
     * initPs stay detached.
     */
    private void build(){
        switch (ty) {
            case 20:
                build_TY_20();
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the panel to scaled 290 by 169 and sets up the title: a 265 by 18 box at the top, bold
     * 13-point half-transparent white text with a one-unit dark shadow, left aligned.
     */
    private void build_TY_20(){
        
        width = PXNavParam.getScaleSize(290);
        height = PXNavParam.getScaleSize(169);

        setLayoutParams(new ViewGroup.LayoutParams(width,height));

        int xo = PXNavParam.getScaleSize(connect?20:4);
        int yo = PXNavParam.getScaleSize(0);

        Rect rect = new Rect(xo,yo
                ,xo+PXNavParam.getScaleSize(265)
                ,yo+PXNavParam.getScaleSize(18));

        TextView txtv = new TextView(getContext());
        PXNavParam.configTexte(0,rect,txtv,txt,
                PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf",Typeface.NORMAL),
                13f,0x80FFFFFF);

        txtv.setShadowLayer(PXNavParam.getScaleSize(1),0,PXNavParam.getScaleSize(1),0xFF000000);
        txtv.setGravity(Gravity.LEFT);

        int idata;

        PXNavImgData ps = null;
        PXNavBoutonData bt = null;

        //boucle indicateur
        for (idata=0; idata<10; idata++) {

            switch (idata) {
                case 0:
                    ps = imgPsData1;
                    bt = boutonPsData1;
                    break;
                case 1:
                    ps = imgPsData2;
                    bt = boutonPsData2;
                    break;
                case 2:
                    ps = imgPsData3;
                    bt = boutonPsData3;
                    break;
                case 3:
                    ps = imgPsData4;
                    bt = boutonPsData4;
                    break;
                case 4:
                    ps = imgPsData5;
                    bt = boutonPsData5;
                    break;
                case 5:
                    ps = imgPsData6;
                    bt = boutonPsData6;
                    break;
                case 6:
                    ps = imgPsData7;
                    bt = boutonPsData7;
                    break;
                case 7:
                    ps = imgPsData8;
                    bt = boutonPsData8;
                    break;
                case 8:
                    ps = imgPsData9;
                    bt = boutonPsData9;
                    break;
                case 9:
                    ps = imgPsData10;
                    bt = boutonPsData10;
                    break;
                default:
                    bt = null;
                    ps = null;
                    break;
            }

            if (ps != null && bt != null){


                // Slots form a grid of five 40 by 40 tiles per row, 57 apart from x 10, with the
                // second row 48 lower. Example: idata 7 (slot 8) gives x = 10 + 2 * 57 = 124 and y
                // = 25 + 48 = 73 before scaling.
                int xd = PXNavParam.getScaleSize(10 + (idata % 5)*57);
                int yd = PXNavParam.getScaleSize(25 + (idata < 5 ? 0 : 48));
                Rect rectdata = new Rect(xd, yd, xd + PXNavParam.getScaleSize(40), yd + PXNavParam.getScaleSize(40));

                ps.width = PXNavParam.getScaleSize(40);
                ps.height = PXNavParam.getScaleSize(40);
                ps.setLayoutParams(PXNavParam.setFrame(rectdata));

                // The touch area gets the image's exact frame so touches land on the tile.
                bt.setLayoutParams(PXNavParam.setFrame(rectdata));
            }
        }


        // Both buttons sit at y 125, button 1 at x 1 and button 2 at x 145; 145 = 1 + 144, so with
        // the width set in initBouton they meet edge to edge.
        if (bouton1 != null) {
            int x = PXNavParam.getScaleSize(1);
            int y = PXNavParam.getScaleSize(125);
            Rect r = new Rect(x, y, x + bouton1.width, y + bouton1.height);
            bouton1.setLayoutParams(PXNavParam.setFrame(r));
        }
        if (bouton2 != null) {
            int x = PXNavParam.getScaleSize(145);
            int y = PXNavParam.getScaleSize(125);
            Rect r = new Rect(x, y, x + bouton2.width, y + bouton2.height);
            bouton2.setLayoutParams(PXNavParam.setFrame(r));
        }
        if (txtv != null){
            addView(txtv);
        }
        // Images are added before all touch areas and the buttons last, so later views draw above
        // earlier ones and receive touches first.
        if (imgPsData1 != null){
            addView(imgPsData1);
        }
        if (imgPsData2 != null){
            addView(imgPsData2);
        }
        if (imgPsData3 != null){
            addView(imgPsData3);
        }
        if (imgPsData4 != null){
            addView(imgPsData4);
        }
        if (imgPsData5 != null){
            addView(imgPsData5);
        }
        if (imgPsData6 != null){
            addView(imgPsData6);
        }
        if (imgPsData7 != null){
            addView(imgPsData7);
        }
        if (imgPsData8 != null){
            addView(imgPsData8);
        }
        if (imgPsData9 != null){
            addView(imgPsData9);
        }
        if (imgPsData10 != null){
            addView(imgPsData10);
        }
        if (boutonPsData1 != null) {
            addView(boutonPsData1);
        }
        if (boutonPsData2 != null) {
            addView(boutonPsData2);
        }
        if (boutonPsData3 != null) {
            addView(boutonPsData3);
        }
        if (boutonPsData4 != null) {
            addView(boutonPsData4);
        }
        if (boutonPsData5 != null) {
            addView(boutonPsData5);
        }
        if (boutonPsData6 != null) {
            addView(boutonPsData6);
        }
        if (boutonPsData7 != null) {
            addView(boutonPsData7);
        }
        if (boutonPsData8 != null) {
            addView(boutonPsData8);
        }
        if (boutonPsData9 != null) {
            addView(boutonPsData9);
        }
        if (boutonPsData10 != null) {
            addView(boutonPsData10);
        }
        if (bouton1 != null) {
            addView(bouton1);
        }

        if (bouton2 != null){
            addView(bouton2);
        }
    }

    /**
     * Runs after build, so each image is already added with its frame when it builds.
     */
    private void buildImgData(){

        if (imgPsData1 != null)
            imgPsData1.build();
        if (imgPsData2 != null)
            imgPsData2.build();
        if (imgPsData3 != null)
            imgPsData3.build();
        if (imgPsData4 != null)
            imgPsData4.build();
        if (imgPsData5 != null)
            imgPsData5.build();
        if (imgPsData6 != null)
            imgPsData6.build();
        if (imgPsData7 != null)
            imgPsData7.build();
        if (imgPsData8 != null)
            imgPsData8.build();
        if (imgPsData9 != null)
            imgPsData9.build();
        if (imgPsData10 != null)
            imgPsData10.build();
    }

    ///////////////////////////// delegate ///////////////////////////////////
    @Override
    public void ButtonPressDown(PXNavBoutonData dt) {

    }

    @Override
    public void ButtonPressUp(PXNavBoutonData dt) {
        // The pressed state is reset first. A positive ta ends handling with no action; otherwise
        // a non-empty lk asks the page manager for that page.
        dt.state = 0;
        if (dt != null && dt.ta > 0) {   //tooltip

        }else if (dt != null && dt.lk != null && dt.lk.length() > 0){
            PXNavPageManager.getInstance().setNextPage(dt.lk, null,0,0,false);
        }
    }

    @Override
    public void ButtonCancel(PXNavBoutonData dt) {
    }

    @Override
    public void imgDataReady(int status) {
        super.imgDataReady(status);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (ty) {
            case 20:
                // Draws in order: the base bitmap at the origin, the second bitmap at (5, 5) when
                // connect is set, then a strip at 0, 164 sized 290, 4 along the bottom of the
                // 169-high panel.
                PXNavParam.drawResBitmap(canvas, R.mipmap.meap_ty_1_base,0,0);

                if (connect) {
                    PXNavParam.drawResBitmap(canvas, R.mipmap.meap_ty_1_live, 5, 5);
                }

                PXNavParam.drawResBitmap(canvas, R.mipmap.hl_ty_34_shadow, 0, 164, 290, 4);
                break;
            default:
                break;
        }
    }

    ///////////////////////////// destruction ///////////////////////////////////

    public void destroy(){
        // The parent is destroyed first. Each created child is then destroyed and its field
        // nulled, so a second call finds nothing to destroy.
        super.destroy();
        if (boutonPsData1 != null){
            boutonPsData1.destroy();
            boutonPsData1 = null;
        }
        if (boutonPsData2 != null){
            boutonPsData2.destroy();
            boutonPsData2 = null;
        }
        if (boutonPsData3 != null){
            boutonPsData3.destroy();
            boutonPsData3 = null;
        }
        if (boutonPsData4 != null){
            boutonPsData4.destroy();
            boutonPsData4 = null;
        }
        if (boutonPsData5 != null){
            boutonPsData5.destroy();
            boutonPsData5 = null;
        }
        if (boutonPsData6 != null){
            boutonPsData6.destroy();
            boutonPsData6 = null;
        }
        if (boutonPsData7 != null){
            boutonPsData7.destroy();
            boutonPsData7 = null;
        }
        if (boutonPsData8 != null){
            boutonPsData8.destroy();
            boutonPsData8 = null;
        }
        if (boutonPsData9 != null){
            boutonPsData9.destroy();
            boutonPsData9 = null;
        }
        if (boutonPsData10 != null){
            boutonPsData10.destroy();
            boutonPsData10 = null;
        }
        if (imgPsData1 != null){
            imgPsData1.destroy();
            imgPsData1 = null;
        }
        if (imgPsData2 != null){
            imgPsData2.destroy();
            imgPsData2 = null;
        }
        if (imgPsData3 != null){
            imgPsData3.destroy();
            imgPsData3= null;
        }
        if (imgPsData4 != null){
            imgPsData4.destroy();
            imgPsData4= null;
        }
        if (imgPsData5 != null){
            imgPsData5.destroy();
            imgPsData5 = null;
        }
        if (imgPsData6 != null){
            imgPsData6.destroy();
            imgPsData6 = null;
        }
        if (imgPsData7 != null){
            imgPsData7.destroy();
            imgPsData7 = null;
        }
        if (imgPsData8 != null){
            imgPsData8.destroy();
            imgPsData8 = null;
        }
        if (imgPsData9 != null){
            imgPsData9.destroy();
            imgPsData9 = null;
        }
        if (imgPsData10 != null){
            imgPsData10.destroy();
            imgPsData10 = null;
        }
        if (bouton1 != null){
            bouton1.destroy();
            bouton1 = null;
        }
        if (bouton2 != null){
            bouton2.destroy();
            bouton2 = null;
        }

    }
}

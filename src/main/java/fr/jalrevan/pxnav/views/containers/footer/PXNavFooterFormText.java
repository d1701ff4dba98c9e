/*
 * Builds a bottom footer for writing and posting a comment, and reacts to its buttons. init stores
 * the view type, a mode value, two URLs and the ids for each child, then calls build. For type 21,
 * build lays out a multi-line text field with a send button, plus a photo button when val is 1.
 * For type 26 it adds only the send and photo buttons. ButtonPressUp routes each press by
 * comparing the button's pos with those ids: type 21 opens editing, navigates or sends the comment
 * through PXNavHttp, and other types pass the press to the editDelegate, while the HTTP callbacks
 * report success or put the sent text back.
 */
package fr.jalrevan.pxnav.views.containers.footer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.http.PXNavHttp.HttpDelegate;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData.BoutonDelegate;
import fr.jalrevan.pxnav.views.datas.PXNavEditText;
import fr.jalrevan.pxnav.views.datas.PXNavEditText.EditTextDelegate;

import java.io.ByteArrayOutputStream;

public class PXNavFooterFormText extends PXNavView implements HttpDelegate, BoutonDelegate, EditTextDelegate
{
    /**
     * Callbacks to the owner: onSubmit follows a completed send, onSubmitOk and onSubmitPhoto
     * report presses in types other than 21, onEdit a press on the field's overlay while writing
     * is allowed, onKeyText keys from the field, and onChangeLinesNb each change of the field's
     * line count.
     */
    public interface editDelegate
    {
        void onSubmit();
        void onSubmitOk();
        void onSubmitPhoto();
        void onEdit();
        void onKeyText(int keyCode);
        void onChangeLinesNb(int nbLines);
    }

    editDelegate delegate;   // Delegate

    /**
     * In type 21, 1 adds the photo button, narrows the field to make room for it and switches the
     * button label and hint text; any other value leaves the photo button out.
     */
    int val;                  // value used in the view
    /**
     * Page opened as the next page when the field's overlay is pressed and the current page does
     * not allow writing.
     */
    String url;               // url to load
    /**
     * Base of the type 21 request URLs: the comment is sent as urlEc plus &com=, and the photo
     * page is opened as urlEc plus &photo=1.
     */
    String urlEc;
    /**
     * The pos values double as view ids, because each child is given setId with its value and
     * findViewById(posFormTextEdit) later finds the field. They must differ from one another so
     * each lookup and each ButtonPressUp branch picks one child.
     */
    int posFormText;          // common position
    int posFormTextEdit;      // layout Text Edit
    int posFormTextEditBt;    // Layout Text EditBt
    int posFormTextBt;
    int posFormTextBtLb;      // Bt Label
    int posFormTextPh;         // Photo Position
    String sentText;          // comment being sent, put back in the field if the send fails



    public PXNavFooterFormText(Context context,editDelegate newDelegate)
    {
        super(context);
        delegate = newDelegate;
    }

    /**
     * Assigns every field that build and ButtonPressUp read before build and initEnd run, so it
     * must be called once right after construction.
     */
    public void init(int newViewType, int value, String newUrl, String newUrlWd, int posText, int posTextEdit, int poseTextBt, int posBt, int posBtLabl,int PosPh)
    {
        ty = newViewType;
        val = value;
        url = newUrl;
        urlEc = newUrlWd;
        posFormText = posText;
        posFormTextEdit = posTextEdit;
        posFormTextEditBt = poseTextBt;
        posFormTextBt = posBt;
        posFormTextBtLb = posBtLabl;
        posFormTextPh = PosPh;

        build();
        initEnd();
    }

    /**
     * Only types 21 and 26 add children; any other ty leaves this view empty.
     */
    public void build()
    {
        switch (ty)
        {
            case 21:  // Formulaire simple avec photo et envoie
                build_TY_21();
                break;

            case 26:  // Formulaire simple avec photo
                build_TY_26();
                break;
        }
    }

    /********************************************************************************/
    /** FORM                                                                       **/
    /********************************************************************************/
    private void build_TY_21()
    {
        Rect boutClr;
        // With val 1 the photo button takes a scaled 45 by 44 area at the bottom-left; otherwise
        // boutClr is an empty rectangle and is not used.
        if(val == 1)
        {
            Rect viewFull = new Rect(0, 0, this.width - PXNavParam.getScaleSize(45), this.height);
            boutClr = new Rect(PXNavParam.getScaleSize(3), 0, PXNavParam.getScaleSize(45), PXNavParam.getScaleSize(44));
        }
        else
        {
            Rect viewFull = new Rect(0, 0, this.width, this.height);
            boutClr = new Rect(0, 0, 0, 0);
        }
        // Send button area, scaled 72 by 44, pinned to the bottom-right corner by the two rules
        // below.
        Rect boutRct = new Rect(0, 0, PXNavParam.getScaleSize(72), PXNavParam.getScaleSize(44));
        RelativeLayout.LayoutParams boutFm = PXNavParam.setFrame(boutRct);
        boutFm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        boutFm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // Layout bt Send
        PXNavBoutonData avisBt = new PXNavBoutonData(this);
        avisBt.init(posFormTextBt, null, PXNavBoutonData.TA_KEYBOARD, null, null, 0);
        avisBt.setLayoutParams(boutFm);
        avisBt.setId(posFormTextBt);


        // Label Bt send
        TextView btLabl = new TextView(PXNavParam.getInstance());
        btLabl.setMaxLines(1);
        String stTxt = "Publier";
        if(val == 1) stTxt = "Envoyer";
        PXNavParam.configTexte(posFormTextBtLb, boutRct, btLabl, stTxt, PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL), 14.0f, 0xFFFFFFFF);
        btLabl.setGravity(Gravity.CENTER);
        avisBt.addView(btLabl);

        PXNavBoutonData avisBtPh = null;
        // Layout bt Photo
        if(val == 1)
        {
            avisBtPh = new PXNavBoutonData(this);
            avisBtPh.init(posFormTextPh, null, 0, null, null, 0);
            RelativeLayout.LayoutParams boutFmPh = PXNavParam.setFrame(boutClr);
            boutFmPh.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            boutFmPh.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            avisBtPh.setLayoutParams(boutFmPh);
            avisBtPh.setId(posFormTextPh);
            // icone cliquable
            ImageView ico;
            ico = new ImageView(getContext());
            ico.setLayoutParams(PXNavParam.setFrame(boutClr));
            ico.setPadding(PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5));
            ico.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.input_ty_6_photo));
            ico.setScaleType(ImageView.ScaleType.FIT_CENTER);
            avisBtPh.addView(ico);
        }

        // laout edit
        RelativeLayout.LayoutParams avisFm;
        if(val == 1)
        {
            // The field's width and margins leave room for both buttons. At scale 1 and width 720
            // the width is 720-72-10-10-45-3 = 580 and the left margin is 58, so 58+580+10 = 648
            // and 72 remain for the send button. Without the photo button, 10+628+10 also ends at
            // 648.
            avisFm = new RelativeLayout.LayoutParams(this.width - PXNavParam.getScaleSize(72) - PXNavParam.getScaleSize(10) - PXNavParam.getScaleSize(10) - PXNavParam.getScaleSize(45) - PXNavParam.getScaleSize(3), ViewGroup.LayoutParams.MATCH_PARENT);
            avisFm.setMargins(PXNavParam.getScaleSize(10) + PXNavParam.getScaleSize(3) + PXNavParam.getScaleSize(45), PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(10));
        }
        else
        {
            avisFm = new RelativeLayout.LayoutParams(this.width - PXNavParam.getScaleSize(72) - PXNavParam.getScaleSize(10) - PXNavParam.getScaleSize(10), ViewGroup.LayoutParams.MATCH_PARENT);
            avisFm.setMargins(PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(10), PXNavParam.getScaleSize(10));
        }

        // layout effet bouton pour reouvrir l'edit pour encore faire un post
        final PXNavBoutonData avisBtEdit = new PXNavBoutonData(this);
        avisBtEdit.init(posFormTextEditBt, null, PXNavBoutonData.TA_KEYBOARD, null, null, 0);
        avisBtEdit.setLayoutParams(avisFm);
        avisBtEdit.setId(posFormTextEditBt);

        // Edit commentaire
        final PXNavEditText avis = new PXNavEditText(PXNavParam.getInstance());
        avis.setLayoutParams(avisFm);
        avis.setPadding(PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5));
        avis.setTextColor(0xFF666666);
        avis.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
        avis.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(12.5f));
        avis.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        avis.setId(posFormTextEdit);
        avis.setSingleLine(false);
        // Starts at one line and grows up to five visible lines; the watcher's lineCount starts at
        // 1 to match.
        avis.setLines(1);
        avis.setMaxLines(5);
        avis.setHintTextColor(0xFF808080);
        if(val == 1)
            avis.setHint("Exprimez vous!");
        else
            avis.setHint("Ajoutez un commentaire");

        avis.setBackgroundColor(0x5500FF00);

        // The field reports keys back through onKeyText, which forwards them to this view's
        // delegate.
        avis.delegate = this;

        // background rounded
        RoundRectShape rr = new RoundRectShape(new float[] { PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5) }, null, null);
        ShapeDrawable bg = new ShapeDrawable(rr);
        bg.getPaint().setColor(0xFFFFFFFF);    // background color
        // setBackground needs API 16, so older devices use setBackgroundDrawable. Either way the
        // rounded white drawable replaces the colour set above.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            avis.setBackgroundDrawable(bg);
        else
            avis.setBackground(bg);
        avis.addTextChangedListener(new TextWatcher()
        {
            int lineCount = 1;

            @Override
            public void afterTextChanged(Editable s)
            {
                // Reports only changes: when typing wraps onto a third line, lineCount goes from 2
                // to 3 and onChangeLinesNb(3) is called once, and further characters on that line
                // call nothing.
                if(avis.getLineCount() != lineCount)
                {
                    lineCount = avis.getLineCount();
                    delegate.onChangeLinesNb(lineCount);
                }
                // The send label takes the highlight colour while the field holds text and turns
                // white when it is emptied, including the clear after a send.
                if(avis.getText().length() > 0)
                    btLabl.setTextColor(0xFF93117E);
                else
                    btLabl.setTextColor(0xFFFFFFFF);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // avisBtEdit is added after avis so it is drawn and hit-tested above the field; the send
        // and photo buttons are added last.
        addView(avis);
        addView(avisBtEdit);
        addView(avisBt);
        if(avisBtPh != null)
            addView(avisBtPh);
    }

    private void build_TY_26()
    {
        // Type 26 has no text field, so posFormTextEdit is not used and every press goes to the
        // default branch of ButtonPressUp.
        Rect viewFull = new Rect(0, 0, this.width - PXNavParam.getScaleSize(45), this.height);
        Rect boutClr = new Rect(PXNavParam.getScaleSize(3), 0, PXNavParam.getScaleSize(45), PXNavParam.getScaleSize(44));
        Rect boutRct = new Rect(0, 0, PXNavParam.getScaleSize(72), PXNavParam.getScaleSize(44));
        RelativeLayout.LayoutParams boutFm = PXNavParam.setFrame(boutRct);
        boutFm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        boutFm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // Layout bt Send
        PXNavBoutonData avisBt = new PXNavBoutonData(this);
        avisBt.init(posFormTextBt, null, PXNavBoutonData.TA_KEYBOARD, null, null, 0);
        avisBt.setLayoutParams(boutFm);
        avisBt.setId(posFormTextBt);

        // Label Bt send
        TextView btLabl = new TextView(PXNavParam.getInstance());
        btLabl.setMaxLines(1);
        PXNavParam.configTexte(posFormTextBtLb, boutRct, btLabl, "Publier", PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL), 14.0f, 0xFFFFFFFF);
        btLabl.setGravity(Gravity.CENTER);
        avisBt.addView(btLabl);

        // Layout bt Photo
        PXNavBoutonData avisBtPh = new PXNavBoutonData(this);
        avisBtPh.init(posFormTextPh, null, 0, null, null, 0);
        RelativeLayout.LayoutParams boutFmPh = PXNavParam.setFrame(boutClr);
        boutFmPh.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        boutFmPh.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        avisBtPh.setLayoutParams(boutFmPh);
        avisBtPh.setId(posFormTextPh);
        // icone cliquable
        ImageView ico;
        ico = new ImageView(getContext());
        ico.setLayoutParams(PXNavParam.setFrame(boutClr));
        ico.setPadding(PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5), PXNavParam.getScaleSize(5));
        ico.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.input_ty_6_photo));
        ico.setScaleType(ImageView.ScaleType.FIT_CENTER);
        avisBtPh.addView(ico);

        addView(avisBt);
        addView(avisBtPh);
    }

    /*****************************************************************************/
    /** ACTION                                                                  **/
    /*****************************************************************************/
    @Override
    public void ButtonPressDown(PXNavBoutonData bt)
    {

    }
    @Override
    public void ButtonPressUp(PXNavBoutonData bt)
    {
       switch(ty)
       {
           case 21:  // Formulaire simple avec photo et envoie
               // Press on the overlay lying over the text field.
               if(bt.pos == posFormTextEditBt)
               {
                  // When the current page's ecrire flag is true or no url was given, the owner
                  // handles editing; otherwise url is opened as the next page.
                  if(PXNavPageManager.getInstance().currentPage.ecrire == true || url == null)
                   {
                       delegate.onEdit();
                   }
                   else
                       PXNavPageManager.getInstance().setNextPage(url, false);
               }
               else
               if(bt.pos == posFormTextBt)
               {
                       EditText et = ((EditText) this.findViewById(posFormTextEdit));
                       // An empty field sends nothing. Otherwise the text passes through
                       // PXNavHttp.encodeUrlString and is appended after &com=, with this view as
                       // the HTTP delegate.
                       if(et != null && et instanceof EditText && et.length() > 0)
                       {
                           String url_comment = urlEc + "&com=" + PXNavHttp.encodeUrlString(et.getText().toString());
                           PXNavHttp.getInstance().setUrl(url_comment, 0, this);
                           // The field is cleared as soon as the request is queued, not when it
                           // succeeds; errorDownload puts the comment back.
                           sentText = et.getText().toString();
                           et.setText("");
                       }
               }
               else
               if(bt.pos == posFormTextPh)
               {
                       // In type 21 the photo button opens a page directly instead of calling the
                       // delegate.
                       String url_comment = urlEc + "&photo=1";
                       PXNavPageManager.getInstance().setNextPage(url_comment, false);
               }
               break;

           default:
               // Types other than 21 only notify the owner, for the photo and send buttons alone.
               if(bt.pos == posFormTextPh)
               {
                   delegate.onSubmitPhoto();
               }
               else
               if(bt.pos == posFormTextBt)
               {
                   delegate.onSubmitOk();
               }
               break;
       }
    }
    @Override
    public void ButtonCancel(PXNavBoutonData bt)
    {

    }

    /**
     * Forwards keys reported by the field's EditTextDelegate to the owner, if one is still set.
     */
    @Override
    public void onKeyText(int keyCode)
    {
        if(delegate != null)
            delegate.onKeyText(keyCode);
    }

    /***********************************************************************/
    /** HTTP delegate                                                     **/
    /***********************************************************************/
    // trt Http

    @Override
    public void FinishDownload(ByteArrayOutputStream data, String tag)
    {
        // Any completed download counts as a successful submit; tag and data are ignored. Failures
        // reach errorDownload, which puts the comment back in the field unless a new one was begun.
        if(delegate != null)
            delegate.onSubmit();
    }
    /**
     * The url argument is not used; the text put back comes from sentText, which each send
     * overwrites.
     */
    @Override
    public void errorDownload(String url)
    {
        EditText et = ((EditText) this.findViewById(posFormTextEdit));
        if(et != null && et.length() == 0)
            et.setText(sentText);
    }

    /***********************************************************************/
    /** DESTROY                                                           **/
    /***********************************************************************/
    // Destroy the view
    @Override
    public void destroy()
    {
        // The HTTP removal comes first, then the delegates are cleared, so callbacks tied to this
        // form are detached before destroyAllViews tears its children down.
        PXNavHttp.getInstance().removeWithDelegate(this);
        if(delegate != null) delegate = null;

        // The field's delegate points back to this view and is cleared so its keys stop arriving
        // here; in type 26 there is no field and the lookup gives null.
        PXNavEditText avis = ((PXNavEditText) this.findViewById(posFormTextEdit));
        if(avis != null && avis instanceof PXNavEditText)
            avis.delegate = null;

        PXNavParam.destroyAllViews(this);
    }
}

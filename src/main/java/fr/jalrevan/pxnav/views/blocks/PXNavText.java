/*
 * Builds a text block whose child views depend on the type code given to init, which stores the
 * type, text and html flag, then build adds a TextView, a WebView or an icon-and-text row and
 * initEnd runs. Most variants take font, size, colour and alignment from the inherited style,
 * while others use fixed fonts and scaled sizes. For ty 20 with a TextView, onMeasure shrinks the
 * font on each measure pass while the laid-out text overflows the block, and for ty 25 onDraw
 * paints a background bitmap under the children.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.views.PXNavView;

public class PXNavText extends PXNavView {
    /**
     * Text to show, possibly null; the escaped ty 20 WebView path and build_TY_23 test for null
     * before using it.
     */
    private String txt;
    private boolean html;
    /**
     * Ids of the WebView or TextView created by build_TY_20, or -1 while none exists; build_TY_20
     * is the only method that assigns them.
     */
    public int POS_WEBVIEW = -1;
    public int POS_TEXTVIEW = -1;


    public PXNavText(Context context) {
        super(context);

        // WRAP_CONTENT is negative, so the overflow shrink in onMeasure stays off until a positive
        // width and height are assigned.
        width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    private void build() {

        // Unknown type codes fall back to the ty 20 layout.
        switch (ty) {
            case 20: build_TY_20(); break;
            case 21: build_TY_21(); break;
            case 22: build_TY_22(); break;
            case 23: build_TY_23(); break;
            case 24: build_TY_24(); break;
            case 25: build_TY_25(); break;
            default: build_TY_20(); break;
        }
    }

    /**
     * The html flag only matters for ty 20. With it, txt goes into the page body unescaped, so any
     * markup in it is rendered; plain justified text is escaped first.
     */
    private void build_TY_20() {

        if (html) {

            POS_WEBVIEW = PXNavParam.generateViewId();

            WebView webView = new WebView(getContext());
            webView.setId(POS_WEBVIEW);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            // Splits the packed ARGB style colour into channels for a CSS rgba() value, e.g.
            // 0xFF336699 gives rgba(51,102,153,255).
            String colorDef = "color: " + "rgba(" + Color.red(style.px.color) + "," + Color.green(style.px.color) + "," + Color.blue(style.px.color) + "," + Color.alpha(style.px.color) + ");";
            // Uses the same pixel value that the TextView path sets with COMPLEX_UNIT_PX.
            String fontSize = "font-size:" + style.px.size + "px;";

            // Zero body margin and padding put the text at the WebView edge; txt fills the single
            // %s slot.
            webView.loadDataWithBaseURL(null, String.format("<html><body style=\"" + colorDef + "text-align:justify;" +
                            "font-family: Roboto Light;" +
                            fontSize +
                            "margin:0;padding:0;" +
                            "\"> %s </body>" +
                            "</Html>",
                    txt), "text/html", "utf-8", null);

            // A transparent page background lets the block's own background show through.
            webView.setBackgroundColor(0x00000000);

            addView(webView);

        } else {

            // an alignment of -1 means justified text, rendered through a WebView
            if (style.alignH != -1) {

                // The id is kept so onMeasure can find this TextView again.
                POS_TEXTVIEW = PXNavParam.generateViewId();

                TextView ts = new TextView(getContext());
                ts.setId(POS_TEXTVIEW);
                ts.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                ts.setTypeface(style.px.typeface);
                ts.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.px.size);
                // Horizontal gravity comes from the style and is combined with vertical centring.
                ts.setGravity(style.alignH | Gravity.CENTER_VERTICAL);
                ts.setTextColor(style.px.color);
                ts.setText(txt);
                addView(ts);

            } else {

                POS_WEBVIEW = PXNavParam.generateViewId();

                WebView webView = new WebView(getContext());
                webView.setId(POS_WEBVIEW);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

                String colorDef = "color: " + "rgba(" + Color.red(style.px.color) + "," + Color.green(style.px.color) + "," + Color.blue(style.px.color) + "," + Color.alpha(style.px.color) + ");";
                String fontSize = "font-size:" + style.px.size + "px;";

                // A null txt is passed to the format as is instead of going through htmlEncode.
                webView.loadDataWithBaseURL(null, String.format("<html><body style=\"" + colorDef + "text-align:justify;" +
                                "font-family: Roboto Light;" +
                                fontSize +
                                "margin:0;padding:0;" +
                                "\"> %s </body>" +
                                "</Html>",
                        txt == null ? null : TextUtils.htmlEncode(txt)), "text/html", "utf-8", null);

                webView.setBackgroundColor(0x00000000);

                addView(webView);
            }

        }
    }

    /**
     * Uses a fixed condensed bold face at scaled size 26; only colour and horizontal gravity come
     * from the style.
     */
    private void build_TY_21() {

        TextView ts = new TextView(getContext());
        ts.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ts.setTypeface(PXNavParam.getInstance().getTypeFace("RobotoCondensed-Bold.ttf", Typeface.NORMAL));
        ts.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(26));
        ts.setGravity(style.alignH);
        ts.setTextColor(style.px.color);
        ts.setText(txt);
        addView(ts);
    }

    private void build_TY_22() {

        TextView ts = new TextView(getContext());
        ts.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ts.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf", Typeface.NORMAL));
        ts.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(13.5f));
        // A style colour of 0 falls back to opaque black.
        ts.setTextColor(style.px.color != 0 ? style.px.color : 0xFF000000);
        ts.setText(txt);
        addView(ts);
    }

    private void build_TY_23() {

        // The justified WebView needs alignH -1 and non-empty text; null or empty text always gets
        // the right-aligned TextView instead.
        if (style.alignH == -1 && txt != null && txt.length() != 0) {
            
            WebView webView = new WebView(getContext());
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            String styleStr = "<html><body style=\"";
            styleStr += "color:#000000;";
            styleStr += "text-align:justify;";
            styleStr += "font-family:Roboto Light;";
            // The CSS size is a fixed 12.5px, while the TextView branch passes 12.5 through
            // getScaleFont.
            styleStr += "font-size: 12.5px;";
            styleStr += "margin:0;";
            styleStr += "padding:0;";
            styleStr += "\"> %s </body>" + "</Html>";

            // Newlines become <br /> so line breaks survive HTML whitespace collapsing; txt is not
            // escaped here, so markup in it is rendered.
            webView.loadDataWithBaseURL(null, String.format(styleStr, txt.replace("\n", "<br />\n")), "text/html", "utf-8", null);

            webView.setBackgroundColor(0x00000000);

            addView(webView);
            
        } else {
            TextView ts = new TextView(getContext());
            ts.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            ts.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
            ts.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(12.5f));
            ts.setGravity(Gravity.RIGHT);
            ts.setTextColor(0xFF000000);
            ts.setText(txt);
            addView(ts);
        }
    }

    private void build_TY_24() {
        // A LinearLayout is horizontal by default, so the clock icon and the text sit side by
        // side.
        LinearLayout ll = new LinearLayout(getContext());

        Bitmap imgBmp = PXNavParam.getScaleResBitmap(R.mipmap.hl_ty_34_clock_g);
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(imgBmp);

        TextView ts = new TextView(getContext());
        ts.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ts.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-LightItalic.ttf", Typeface.NORMAL));
        ts.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(12.5f));
        ts.setGravity(style.alignH);
        // A style colour of 0 falls back to opaque grey.
        ts.setTextColor(style.px.color != 0 ? style.px.color : 0xFF666666);

        // The icon is pushed down 4 scaled units and the text is set 11 scaled units to the right
        // of it.
        iv.setPadding(0, PXNavParam.getScaleSize(4), 0, 0);
        ts.setPadding(PXNavParam.getScaleSize(11), 0, 0, 0);
        ts.setText(txt);

        ll.addView(iv);
        ll.addView(ts);
        addView(ll);
    }

    private void build_TY_25() {

        TextView ts = new TextView(getContext());
        ts.setLayoutParams(new RelativeLayout.LayoutParams(width, PXNavParam.getScaleSize(100)));
        ts.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.px.size);
        ts.setTypeface(style.px.typeface);
        ts.setGravity(Gravity.CENTER);
        ts.setTextColor(0xFFFFFFFF);
        ts.setText(txt);


        // View.setRotation needs Honeycomb, so older versions hold the -2.8 degree tilt with a
        // zero-duration RotateAnimation kept by fillAfter; the extra 15 top padding applies only
        // on that path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ts.setPadding(PXNavParam.getScaleMarge(0), PXNavParam.getScaleMarge(15), PXNavParam.getScaleMarge(0), PXNavParam.getScaleMarge(0));
            RotateAnimation anim = new RotateAnimation(0, -2.8f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            ts.startAnimation(anim);
        } else {
            ts.setRotation(-2.8f);
        }

        // This runs after the TextView got its own 100-unit height, so it changes only the block's
        // height field.
        height = PXNavParam.getScaleSize(55);

        addView(ts);
    }

    @Override
    public void destroy() {

        super.destroy();
    }

    /**
     * build reads ty, txt and html, so they are set first; each call adds new children without
     * removing earlier ones.
     */
    public void init(int typei, String textS, boolean htmlB) {
        this.ty = typei;
        txt = textS;
        html = htmlB;

        build();
        initEnd();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With a WebView, POS_TEXTVIEW stays -1 and the lookup below finds no TextView, so only
        // the TextView variant of ty 20 is shrunk.
        if (ty == 20) {

            if (height > 0 && width > 0) {

                TextView ts = (TextView) findViewById(POS_TEXTVIEW);
                if (ts != null && ts instanceof TextView) {
                    Layout layout = ts.getLayout();
                    if (layout != null) {

                        // shrink the text by one pixel when it overflows the block
                        if (layout.getHeight() > height || layout.getWidth() > width) {
                            // Shrinks one pixel per pass and measures again, e.g. 20px becomes
                            // 19px; later passes shrink further while the layout still overflows.
                            float textSizePixels = ts.getTextSize();
                            ts.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixels - 1f);
                            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (ty) {
            case 25:
                // Children are drawn after onDraw, so the tilted text appears over this bitmap.
                canvas.drawBitmap(PXNavParam.getScaleResBitmap(R.mipmap.tx_ty_25_bg), 0, 0, null);
                break;


            default: break;
        }
    }
}

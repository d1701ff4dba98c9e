/*
 * Draws a styled box behind its children: a flat or vertically graded fill clipped to a rounded
 * outline, a shadow bitmap in a band along the bottom, and border strokes with corner arcs. The
 * caller sets style and size, then calls initEnd, which adds the border widths to the size, sets
 * margins and padding, derives the border/corner flags and builds the background-image child.
 * newBuildPath turns those flags, sizes and the style's corner values into the outline shared by
 * the fill clip, the highlight bitmap and the image child's clip. onDraw paints fill, shadow, then
 * border, in that order.
 */
package fr.jalrevan.pxnav.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.tools.LOG;
import fr.jalrevan.pxnav.views.containers.PXNavPage;
import fr.jalrevan.pxnav.views.containers.footer.PXNavFooter;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;
import fr.jalrevan.pxnav.views.datas.PXNavImgData.DataDelegate;

public class PXNavView extends RelativeLayout implements DataDelegate {

    /**
     * Outer size in pixels; once initEnd has run, a positive value includes the left/right or
     * top/bottom border, and a negative one is replaced by the measured size when drawn.
     */
    public int height;
    public int width;
    /**
     * Height of the shadow bitmap, taken in initEnd; the bottom band this tall is kept out of the
     * outline and the fill and added to bottom padding.
     */
    public int hOmbre;
    public PXNavStyle style;
    public int ty;

    protected float ifoy;
    protected float ifox;
    protected int animid;
    protected int ids;

    protected boolean sousElem;
    /**
     * Start true in init and are recomputed by initEnd from the style; f_Bord and f_Coin decide
     * whether the outline is inset by half border widths and whether the gradient is clipped.
     */
    protected boolean f_Coin;
    protected boolean f_Ombre;
    protected boolean f_MargeExt;
    protected boolean f_MargeInt;
    protected boolean f_Bord;

    /**
     * Child view showing the style's background image, kept at index 0 so it sits behind the other
     * children.
     */
    protected PXNavImgData imgData;
    /**
     * Id of the background-image child, -1 until initImgData creates one; imgDataReady only acts
     * on this id.
     */
    protected int POS_IMG_BGIM = -1;

    public PXNavView(final Context context) {
        super(context);
        this.init();
    }

    /**
     * Negative sizes are resolved from the last measure pass, so a view given -1 takes whatever
     * layout gave it.
     */
    private void adjustSize() {
        if (width < 0) {
            width = getMeasuredWidth();
        }

        if (height < 0) {
            height = getMeasuredHeight();
        }
    }

    /**
     * Skipped while either size is 0 or less, since there is then no area to clip to.
     */
    private void drawBackGroundColor(final Canvas canvas, final int backColor) {

        if ((height > 0) && (width > 0) && (canvas != null)) {
            canvas.save();

            if ((PXNavPageManager.getInstance().currentPage != null) && (PXNavPageManager.getInstance().currentPage.clipBug)) {
            }
            // The flat color follows the rounded outline rather than filling the whole view.
            canvas.clipPath(newBuildPath());

            canvas.drawColor(backColor);
            canvas.restore();
        }
    }

    /**
     * Each edge is stroked along the middle of its border band and shortened by the corner radius
     * at each end; each corner arc takes the stroke width of the edge before it.
     */
    private void drawBorder(final Canvas canvas, final int borderColor) {
        if (canvas != null) {
            // Half widths put the stroke centre in the band: with g=4 and width 108, x0 is 2 and
            // x1 is 106.
            final float x0 = style.bord.g / (float) 2.0;
            final float y0 = style.bord.h / (float) 2.0;
            final float x1 = this.width - (style.bord.d / (float) 2.0);
            final float y1 = this.height - (style.bord.b / (float) 2.0) - this.hOmbre;
            final Paint borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);

            Path path = new Path();
            if (style.bord.h > 0) {
                borderPaint.setStrokeWidth(style.bord.h);
                borderPaint.setAntiAlias(true);
                if (style.bord.chg > 0) {
                    path.moveTo(style.bord.chg + x0, y0);
                } else {
                    // With no top-left radius the top edge starts at x0 - g/2, that is 0, so the
                    // stroke covers the square corner.
                    path.moveTo(x0 - (style.bord.g / (float) 2.0), y0);
                }
                if (style.bord.chd > 0) {
                    path.lineTo(x1 - style.bord.chd, y0);
                } else {
                    path.lineTo(x1 + (style.bord.d / (float) 2.0), y0);
                }
                path.close();
                canvas.drawPath(path, borderPaint);
            }

            if (style.bord.chd > 0) {
                borderPaint.setStrokeWidth(style.bord.h);
                borderPaint.setAntiAlias(true);
                // The arc box is chd*2 square, flush with x1 and the top line, and 270 to 360
                // degrees traces the top-right quarter.
                final RectF rect = new RectF(x1 - style.bord.chd * 2, y0, x1 - style.bord.chd * 2 + style.bord.chd * 2, y0 + style.bord.chd * 2);
                path.addArc(rect, 270, 90);
                canvas.drawPath(path, borderPaint);
            }

            if (style.bord.d > 0) {
                borderPaint.setStrokeWidth(style.bord.d);
                borderPaint.setAntiAlias(true);

                path.reset();
                path.moveTo(x1, style.bord.chd + y0);
                path.lineTo(x1, y1 - style.bord.cbd);
                path.close();
                canvas.drawPath(path, borderPaint);
            }

            if (style.bord.cbd > 0) {
                borderPaint.setStrokeWidth(style.bord.d);
                borderPaint.setAntiAlias(true);

                final RectF rect = new RectF(x1 - style.bord.cbd * 2, y1 - style.bord.cbd * 2, x1 - style.bord.cbd * 2 + style.bord.cbd * 2, y1
                        - style.bord.cbd * 2 + style.bord.cbd * 2);
                path.addArc(rect, 0, 90);

                canvas.drawPath(path, borderPaint);
            }

            if (style.bord.b > 0) {
                borderPaint.setStrokeWidth(style.bord.b);
                borderPaint.setAntiAlias(true);

                path.reset();
                if (style.bord.cbd > 0) {
                    path.moveTo(x1 - style.bord.cbd, y1);
                } else {
                    path.moveTo(x1 + (style.bord.d / (float) 2.0), y1);
                }
                if (style.bord.cbg > 0) {
                    path.lineTo(style.bord.cbg + x0, y1);
                } else {
                    path.lineTo(x0 - (style.bord.g / (float) 2.0), y1);
                }
                path.close();
                canvas.drawPath(path, borderPaint);
            }

            if (style.bord.cbg > 0) {
                borderPaint.setStrokeWidth(style.bord.b);
                borderPaint.setAntiAlias(true);
                final RectF rect = new RectF(x0, y1 - style.bord.cbg * 2, x0 + style.bord.cbg * 2, y1 - style.bord.cbg * 2 + style.bord.cbg * 2);
                path.addArc(rect, 90, 90);

                canvas.drawPath(path, borderPaint);
            }
            if (style.bord.g > 0) {
                borderPaint.setStrokeWidth(style.bord.g);
                borderPaint.setAntiAlias(true);
                path.reset();
                path.moveTo(x0, y1 - style.bord.cbg);
                path.lineTo(x0, style.bord.chg + y0);
                path.close();
                canvas.drawPath(path, borderPaint);
            }

            if (style.bord.chg > 0) {
                borderPaint.setStrokeWidth(style.bord.g);
                borderPaint.setAntiAlias(true);

                final RectF rect = new RectF(x0, y0, x0 + style.bord.chg * 2, y0 + style.bord.chg * 2);
                path.addArc(rect, 180, 90);
                canvas.drawPath(path, borderPaint);
            }
        }
    }

    private void drawGradient(final Canvas canvas, final int bgColor1, final int bgColor2) {
        if (canvas != null) {

            final Paint gradientPaint = new Paint();

            // The gradient runs top to bottom, from the inner top border edge to the inner bottom
            // border edge, and MIRROR repeats it reversed beyond those lines.
            final LinearGradient myLinearGradient = new LinearGradient(0, this.style.bord.h, 0, this.height - this.style.bord.b, bgColor1, bgColor2,
                    Shader.TileMode.MIRROR);
            gradientPaint.setShader(myLinearGradient);

            // Clipping is only needed when the outline has borders or corners; otherwise the paint
            // fills the whole canvas.
            if (this.f_Bord || this.f_Coin) {
                canvas.save();
                final float x0 = this.style.bord.g;
                final float y0 = this.style.bord.h;
                final float x1 = this.width - this.style.bord.d;
                final float y1 = this.height - this.style.bord.b - this.hOmbre;
                canvas.clipPath(newBuildPath());
            }

            canvas.drawPaint(gradientPaint);

            if (this.f_Bord || this.f_Coin) {
                canvas.restore();
            }

        }
    }

    /**
     * The shadow bitmap is placed at the left border, in the bottom band of height hOmbre, at its
     * own size.
     */
    private void drawOmbre(final Canvas canvas, final Bitmap ombreBitmap) {
        if ((hOmbre != 0) && (canvas != null) && (ombreBitmap != null)) {
            final int xBitmap = style.bord.g;
            final int yBitmap = this.height - this.hOmbre;
            canvas.drawBitmap(ombreBitmap, xBitmap, yBitmap, null);
        }
    }

    /**
     * Builds a background view from a copy of inStyle, then clears the background image, borders,
     * margins and text settings of inStyle itself, so the caller's view keeps none of them.
     */
    public static PXNavView getBackgroundFromStyle(final int lWidth, final int lHeight, final PXNavStyle inStyle) {
        PXNavView viewRet = null;
        if (inStyle != null) {
            viewRet = new PXNavView(PXNavParam.getInstance());
            viewRet.style = new PXNavStyle();
            viewRet.style.copyStyle(inStyle);

            // Only when both sizes are negative does the view take the display size; one negative
            // size is kept as is.
            if ((lWidth < 0) && (lHeight <0)) {
                viewRet.width = PXNavParam.getInstance().displayWidth;
                viewRet.height = PXNavParam.getInstance().displayHeight;

            } else {
                viewRet.width = lWidth;
                viewRet.height = lHeight;
            }
            // initEnd runs on the copy before inStyle is cleared, so the copy's padding, flags and
            // image child still use the full style.
            viewRet.initEnd();
            inStyle.bgim = null;
            inStyle.bgid = 0;
            if (inStyle.bord != null) {
                inStyle.bord.init(0, 0, 0, 0, 0, 0, 0, 0, 0);
            }
            if (inStyle.marge != null) {
                inStyle.marge.init(0, 0, 0, 0);
            }
            if (inStyle.margein != null) {
                inStyle.margein.init(0, 0, 0, 0);
            }
            if (inStyle.px != null) {
                inStyle.px.init("", 0, 0.0f, 0);
            }
            if (inStyle.bt != null) {
                inStyle.bt.init("", 0, 0.0f, 0);
            }
            if (inStyle.bt2 != null) {
                inStyle.bt2.init("", 0, 0.0f, 0);
            }

        }
        return viewRet;
    }

    private void init() {
        // Below Jelly Bean the view draws in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.style = new PXNavStyle();
        if (style == null) {
            LOG.w("PXNAV", "Warning le style est null");
        } else {

            // Sizes start at 0 so setSize can replace them with any value, including a negative
            // one.
            this.hOmbre = 0;
            this.width = 0;
            this.height = 0;
            this.sousElem = false;

            this.f_MargeExt = true;
            this.f_MargeInt = true;
            this.f_Bord = true;
            this.f_Coin = true;
            this.f_Ombre = true;

            this.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Returns a bitmap of the view's size with the outline above the shadow band filled in
     * style.hlc, corners rounded as in newBuildPath; null when style is null.
     */
    public Bitmap buildHighLight() {

        Bitmap newHighLight = null;

        if (style == null) {
            newHighLight = null;
        } else {

            final float x1 = 0;
            final float y1 = 0;
            final float x2 = this.width;
            final float y2 = this.height - this.hOmbre;
            final Path path = newBuildPath(x1, y1, x2, y2);

            // Bitmap.createBitmap throws IllegalArgumentException for a width or height of 0 or
            // less, so the size must be positive first.
            newHighLight = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(newHighLight);

            canvas.clipPath(path);

            Paint paint = new Paint();
            paint.setColor(style.hlc);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);

        }
        return newHighLight;
    }

    /**
     * The background-image child is only released here for footers; every view drops its style, so
     * later draws skip the style-based painting.
     */
    public void destroy() {
        if (this instanceof PXNavFooter) {
            if (imgData != null) {
                imgData.destroy();
                removeView(imgData);
                imgData = null;
            }
        }
        if (style != null) {
            style.destroy();
            style = null;
        }
        PXNavParam.destroyAllViews(this);
    }

    /**
     * The bitmap is drawn at the top-left corner at its own size, without scaling.
     */
    public void drawBitmap(final Canvas canvas, final Bitmap bmap) {
        if (canvas != null) {
            if (bmap != null) {
                canvas.drawBitmap(bmap, 0, 0, null);
            }
        }
    }

    /**
     * For a view initEnd has sized: the borders it added to a positive width or height are taken
     * off again, so the background's own initEnd adds them once.
     */
    public PXNavView getBackgroundFromView() {
        // Example: width 108 with side borders 4 and 4 passes 100, which initEnd turns back into
        // 108; this view's own style is then cleared by getBackgroundFromStyle.
        return getBackgroundFromStyle(width > 0 ? width - style.bord.g - style.bord.d : width,
                height > 0 ? height - style.bord.h - style.bord.b : height, style);
    }

    @Override
    public void imgDataReady(final int viewID) {
        // Once the image child is ready it is clipped to the same rounded outline as the fill and
        // redrawn.
        if (viewID == POS_IMG_BGIM) {
            imgData.setClipPath(newBuildPath());
            imgData.invalidate();
        }
    }

    /**
     * Must run after style and size are set: it reads style.bord, marge and margein, so all three
     * must be non-null.
     */
    public void initEnd() {
        // With a background color on a page flagged clipBug, the view draws in software.
        if ((style.sfc != 0) && ((PXNavPageManager.getInstance().currentPage != null) && (PXNavPageManager.getInstance().currentPage.clipBug))) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The shadow height is known only here, from the bitmap, and later feeds padding, the
        // outline and the shadow position.
        if (this.style.omid > 0) {
            final Bitmap ombreBitmap = PXNavParam.getOmbreWithId(this.style.omid);
            if (ombreBitmap != null) {
                this.hOmbre = ombreBitmap.getHeight();
            }
        }

        if (this.width == 0) {
        }

        if (this.height == 0) {
        }

        // Example: width 100 with left and right borders 4 becomes 108; 0 and negative widths are
        // left as they are.
        if (this.width > 0) {
            this.width = this.style.bord.g + this.width + this.style.bord.d;
        }

        if (this.height > 0) {
            if (this.height > 0) {
                this.height = this.style.bord.h + this.height + this.style.bord.b;
            }
        }

        // Pages and footers keep their own layout params; other views get exactly width and height
        // plus the outer margins.
        if ((!(this instanceof PXNavPage))) {
            if (!(this instanceof PXNavFooter)) {
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(style.marge.g, style.marge.h, style.marge.d, style.marge.b);
                this.setLayoutParams(layoutParams);
            }
        }
        // Padding keeps children inside the border and inner margin, and above the shadow band.
        this.setPadding(this.style.margein.g + this.style.bord.g, this.style.margein.h + this.style.bord.h, this.style.margein.d + this.style.bord.d,
                this.style.margein.b + this.style.bord.b + this.hOmbre);

        // The flags are re-derived here, so border and corner settings changed after this call are
        // only seen on the next initEnd.
        this.f_MargeExt = (this.style.marge.g > 0) || (this.style.marge.d > 0) || (this.style.marge.h > 0) || (this.style.marge.b > 0);
        this.f_MargeInt = (this.style.margein.g > 0) || (this.style.margein.d > 0) || (this.style.margein.h > 0) || (this.style.margein.b > 0);
        this.f_Bord = (this.style.bord.g > 0) || (this.style.bord.d > 0) || (this.style.bord.h > 0) || (this.style.bord.b > 0);
        this.f_Coin = (this.style.bord.chg > 0) || (this.style.bord.chd > 0) || (this.style.bord.cbg > 0) || (this.style.bord.cbd > 0);

        // Last step, so the image child is built with the final size that includes the borders.
        initImgData();
    }

    /**
     * Any previous image child is removed and destroyed first, so repeated calls leave at most
     * one.
     */
    public void initImgData() {
        if (imgData != null) {
            removeView(imgData);
            imgData.destroy();
            imgData = null;
        }

        // A child is built when the style names a non-empty image or has a positive image id.
        if (((style.bgim != null) && (style.bgim.length() > 0)) || (style.bgid > 0)) {
            imgData = new PXNavImgData(this);
            // A fresh id is made on each build, so imgDataReady from an earlier child no longer
            // matches.
            POS_IMG_BGIM = PXNavParam.generateViewId();
            imgData.init(-1, POS_IMG_BGIM, width, height, style.bgim, style.bgid, 0, 0, null, true, true, 0.0f, 0);
            imgData.setId(POS_IMG_BGIM);
            imgData.build();
            addView(imgData, 0);
        }
    }

    /**
     * Example with borders 4, width 108, height 60 and hOmbre 6: the outline runs from (2, 2) to
     * (106, 52).
     */
    public Path newBuildPath() {
        float x1;
        float y1;
        float x2;
        float y2;
        if (!f_Bord && !f_Coin) {
            x1 = 0;
            y1 = 0;
            x2 = this.width;
            y2 = this.height - this.hOmbre;

        } else {
            x1 = this.style.bord.g / 2.0f;
            y1 = this.style.bord.h / 2.0f;
            x2 = this.width - this.style.bord.d / 2.0f;
            y2 = this.height - this.style.bord.b / 2.0f - this.hOmbre;
        }
        return newBuildPath(x1, y1, x2, y2);
    }

    /**
     * Each corner radius is the style's radius minus half of one border width, in integer
     * division: chg 10 with top border 5 gives 8.
     */
    public Path newBuildPath(final float x1, final float y1, final float x2, final float y2) {

        float radius1;
        float radius2;
        float radius3;
        float radius4;

        if (f_Bord || f_Coin) {

            if (style.bord.chg > 0) {
                radius1 = style.bord.chg - (this.style.bord.h / 2);
            } else {
                radius1 = style.bord.chg;
            }

            if (style.bord.chd > 0) {
                radius2 = style.bord.chd - (this.style.bord.d / 2);
            } else {
                radius2 = style.bord.chd;
            }

            if (style.bord.cbg > 0) {
                radius3 = style.bord.cbg - (this.style.bord.b / 2);
            } else {
                radius3 = style.bord.cbg;
            }

            if (style.bord.cbd > 0) {
                radius4 = style.bord.cbd - (this.style.bord.g / 2);
            } else {
                radius4 = style.bord.cbd;
            }

        } else {
            radius1 = 0;
            radius2 = 0;
            radius3 = 0;
            radius4 = 0;
        }

        Path mPath = new Path();
        float cx = x1;
        float cy = y1;

        // The path starts on the top edge past the top-left radius and runs clockwise: top, right,
        // bottom and left edges, each followed by its corner arc.
        cx += radius1;
        mPath.moveTo(cx, cy);

        cx = x2 - radius2;
        mPath.lineTo(cx, cy);

        // Only a positive radius adds an arc; arcTo joins it to the current point with a line.
        if (radius2 > 0) {
            RectF mRectF = new RectF(x2 - radius2 * 2, cy, x2 - radius2 * 2 + radius2 * 2, cy + radius2 * 2);
            mPath.arcTo(mRectF, 270, 90);
        }

        cx = x2;
        cy = y2 - radius4;
        mPath.lineTo(cx, cy);

        if (radius4 > 0) {
            RectF mRectF = new RectF(cx - radius4 * 2, y2 - radius4 * 2, cx - radius4 * 2 + radius4 * 2, y2 - radius4 * 2 + radius4 * 2);
            mPath.arcTo(mRectF, 0, 90);
        }

        cx = x1 + radius3;
        cy = y2;
        mPath.lineTo(cx, cy);
        if (radius3 > 0) {
            RectF mRectF = new RectF(x1, cy - radius3 * 2, x1 + radius3 * 2, cy - radius3 * 2 + radius3 * 2);
            mPath.arcTo(mRectF, 90, 90);
        }

        cx = x1;
        cy = y1 + radius1;
        mPath.lineTo(cx, cy);

        if (radius1 > 0) {
            RectF mRectF = new RectF(cx, y1, cx + radius1 * 2, y1 + radius1 * 2);
            mPath.arcTo(mRectF, 180, 90);
        }

        mPath.close();

        return mPath;

    }

    /**
     * Fill first, then shadow, then border on top; the children are drawn after this.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // Pages keep their stored size; other views resolve negative sizes here.
        if (!(this instanceof PXNavPage)) {
            adjustSize();
        }
        // A second color switches to the gradient, with sfc as its top color.
        if ((style != null) && (style.sfc2 != 0)) {
            drawGradient(canvas, style.sfc, style.sfc2);
        } else {
            if ((style != null) && (style.sfc != 0)) {
                drawBackGroundColor(canvas, style.sfc);
            }
        }

        if ((style != null) && (style.omid > 0)) {
            final Bitmap ombreBitmap = PXNavParam.getOmbreWithId(style.omid);
            drawOmbre(canvas, ombreBitmap);
        }

        if ((style != null) && (style.bord != null)) {
            if (f_Bord) {
                drawBorder(canvas, style.bord.color);
            }

        }
    }

    /**
     * Takes over newView's style, size, padding, children and background image (with its id), so
     * newView is left without children or imgData.
     */
    protected void replace(final PXNavView newView) {

        this.style = newView.style;
        this.ty = newView.ty;
        // What initEnd derived from that style comes with it: shadow height, border flags, padding.
        this.hOmbre = newView.hOmbre;
        this.f_Bord = newView.f_Bord;
        this.f_Coin = newView.f_Coin;
        this.setPadding(newView.getPaddingLeft(), newView.getPaddingTop(), newView.getPaddingRight(), newView.getPaddingBottom());

        this.height = newView.height;
        this.width = newView.width;
        // Only positive sizes are pushed into the layout params, which must already be set on this
        // view.
        if (this.height > 0) {
            this.getLayoutParams().height = this.height;
        }
        if (this.width > 0) {
            this.getLayoutParams().width = this.width;
        }

        this.removeAllViews();
        // The count is taken once, since each pass removes a child from newView
        final int childCount = newView.getChildCount();
        int i = 0;
        for (i = 0; i < childCount; i++) {
            final View aEnfant = newView.getChildAt(0);
            newView.removeView(aEnfant);
            this.addView(aEnfant);
        }

        // The delegate and id move with the child, so imgDataReady on this view still matches it.
        if (newView.imgData != null) {
            this.imgData = newView.imgData;
            this.imgData.setDelegate(this);
            this.POS_IMG_BGIM = newView.POS_IMG_BGIM;
            newView.imgData = null;
        } else {
            this.imgData = null;
        }
    }

    /**
     * A positive size always replaces the current one; zero or a negative one only replaces a
     * current 0. Example: width 200 and setSize(-1, 50) keeps 200 and sets height 50.
     */
    public void setSize(final int w, final int h) {

        if ((w > 0) || (width == 0)) {
            width = w;
        }
        if (h > 0 || (height == 0)) {
            height = h;
        }
    }

}

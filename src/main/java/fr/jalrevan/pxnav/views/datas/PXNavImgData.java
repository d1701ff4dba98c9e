/*
 * Holds one image slot of a page and draws it. init stores the frame size, source and drawing
 * mode. buildDo then runs once, from the first onDraw, from onMeasure for a self-sizing mode -1
 * slot, or from buildForce. It picks a bitmap from, in order, one passed in, the page manager's
 * posted bytes, a bundled image id, or a placeholder while a URL download runs through the shared
 * PXNavHttp. FinishDownload decodes the download, reports the slot position to the delegate and
 * may fade the view in. onDraw renders bmp by ty, optionally clipped by path, and destroy detaches
 * the slot from HTTP and the delegate.
 */
package fr.jalrevan.pxnav.views.datas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.PXNavTools;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.http.PXNavHttp.HttpDelegate;
import fr.jalrevan.pxnav.tools.LOG;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PXNavImgData extends ImageView implements HttpDelegate {

    /**
     * Receives readiness callbacks with the position given to init, and supplies the width or
     * height when init was given a negative size.
     */
    public interface DataDelegate {
        //renvoi la position de l'image
        void imgDataReady(int position);

        int getWidth();
        int getHeight();
    }

    private static final String TAG = "PXNAV";

    private DataDelegate delegate;

    public Path path;

    public boolean verbose;
    /**
     * Loading state, one of the ET_ constants; while it is ET_INPROGRESS most modes draw bmp as a
     * centred placeholder through drawLoading instead of the final image.
     */
    public int et;
    public static final int ET_NONE = 0;
    public static final int ET_INPROGRESS = 1;
    public static final int ET_FINISHED = 2;

    /**
     * Frame size in pixels. A negative value means unknown: onDraw fills it from the delegate, and
     * onMeasure takes both from the bitmap for mode -1 when both are negative.
     */
    public int width;
    public int height;

    /**
     * Drawing mode read by the switch in onDraw; buildDo turns 2 into 29 once the posted bytes are
     * decoded.
     */
    public int ty;
    public String url;
    public Bitmap bmp;
    public int phid;
    public int imid;

    public int x;
    public int y;

    private int pos;
    /**
     * Makes buildDo run at most once per instance; init leaves it unchanged.
     */
    private boolean built;

    /**
     * Forwarded unchanged to PXNavHttp.setUrl with the download request.
     */
    private int pr;
    private boolean re;
    private float rt;
    /**
     * When set, mode 0 draws a bitmap narrower than the frame at its own size, centred, instead of
     * stretching it.
     */
    private boolean nf;
    /**
     * Set once a URL download is queued, so only downloaded images fade in; cleared after the fade
     * starts.
     */
    private boolean fade;

    /**
     * Turns off the download fade-in whatever fade says; only the constructor sets it.
     */
    private boolean noFade = false;

    public PXNavImgData(DataDelegate dlg) {
        this(dlg, false);
    }

    public PXNavImgData(DataDelegate delegateListener, boolean noFade) {
        // The view's Context is the PXNavParam singleton, so that singleton must exist before any
        // slot is created.
        super(PXNavParam.getInstance());
        this.delegate = delegateListener;
        this.noFade = noFade;
    }

    public void setDelegate(DataDelegate delegateListener) {
        this.delegate = delegateListener;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// Functions
////////////////////////////////////////////////////////////////////////////////////////////////////

    public void init(int type, int position, int widthFrame, int heightFrame, String url, int imageID, int placeHolderID, int posRelatif,
                     Bitmap bmp, boolean rep, boolean nmph, float raduis, int et) {
        // Prepares the slot for a new source without loading anything: the x and y offsets go back
        // to 0, the clip path and verbose flag are cleared, and the layout params take the frame
        // size, which may be negative.
        ty = type;
        pos = position;
        this.width = widthFrame;
        this.height = heightFrame;
        this.url = url;
        this.imid = imageID;
        phid = placeHolderID;
        this.bmp = bmp;
        pr = posRelatif;
        re = rep;
        rt = raduis;
        this.et = et;
        nf = nmph;
        x = y = 0;
        this.path = null;
        verbose = false;

        fade = false;
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Lets onDraw run, which is where the build is triggered and the image is painted.
        setWillNotDraw(false);
    }

    public void build() {
    }

    /**
     * Resolves the source at once instead of waiting for the first draw; does nothing if the build
     * already ran.
     */
    public void buildForce() {
        buildDo(70);
    }

    /**
     * The from code only shows up in the verbose log. Each branch except the URL one reaches its
     * final state and notifies the delegate at once; the URL branch notifies with the placeholder
     * and again from FinishDownload.
     */
    private void buildDo(int from) {
        if (!built) {
            built = true;
            if (verbose)
                LOG.d(TAG, "ImgData verbose build from:%c url:%s %s", from, url, toString());
            if (bmp != null) {
                if (verbose)
                    LOG.d(TAG, "ImgData verbose build bmp!=null");
                et = ET_FINISHED;
                if (delegate != null)
                    delegate.imgDataReady(pos);
            } else if (ty == 2) {
                if (verbose)
                    LOG.d(TAG, "ImgData verbose build ty2");

                // Decodes the bytes held by the page manager and switches to mode 29, so they are
                // drawn in the circle style.
                bmp = BitmapFactory.decodeByteArray(PXNavPageManager.getInstance().imgPost, 0, PXNavPageManager.getInstance().imgPost.length);
                et = ET_FINISHED;
                ty = 29;
                if (delegate != null)
                    delegate.imgDataReady(pos);
            } else if (imid > 0) {
                // Both sizes negative means the view sizes itself from the bitmap, so the bundled
                // image goes through getScaleBitmap first.
                if (width < 0 && height < 0) {
                    bmp = PXNavParam.getScaleBitmap(PXNavParam.getImgWithId(imid));
                } else {
                    bmp = PXNavParam.getImgWithId(imid);
                }
                if (verbose)
                    LOG.d(TAG, "ImgData verbose build imid=%d %dx%d %dx%d", imid, width, height, bmp.getWidth(), bmp.getHeight());
                et = ET_FINISHED;
                if (delegate != null)
                    delegate.imgDataReady(pos);
            } else if (url != null) {
                if (verbose)
                    LOG.d(TAG, "ImgData verbose build url=%s %dx%d", url, width, height);
                et = ET_INPROGRESS;
                // A positive phid names the placeholder, a negative one shows nothing until the
                // download ends, and 0 falls back to loading image 3.
                if (phid > 0) {
                    bmp = PXNavParam.getLoadingImage(phid);
                } else if (phid < 0) {
                    bmp = null;
                } else {
                    bmp = PXNavParam.getLoadingImage(3);
                }

                if (delegate != null)
                    delegate.imgDataReady(pos);

                // This view is registered as the request's HttpDelegate; destroy removes it again.
                PXNavHttp.getInstance().setUrl(this.url, null, pr, this, null, true);
                fade = true;
            } else {
                if (verbose)
                    LOG.d(TAG, "ImgData verbose build ni l'un ni l'autre ph:%d %dx%d", phid, width, height);
                et = ET_INPROGRESS;
                if (phid > 0) {
                    bmp = PXNavParam.getLoadingImage(phid);
                } else {
                    bmp = PXNavParam.getLoadingImage(1);
                }
                // With no source, a placeholder found here is the final image, since nothing will
                // replace it; if none is found the slot stays in progress.
                if (bmp != null)
                    et = ET_FINISHED;
                if (delegate != null)
                    delegate.imgDataReady(pos);
            }
        }
    }

    /**
     * Clears the HTTP registration and the delegate so no later callback reaches this view. The
     * bitmap is recycled only when PXNavParam.checkRecycleImg approves, and the field is cleared
     * whenever it held a live bitmap.
     */
    public void destroy() {
        if (verbose)
            LOG.d(TAG, "ImgData verbose destroy");
        PXNavHttp.getInstance().removeWithDelegate(this);
        if (delegate != null)
            delegate = null;
        if (path != null)
            path = null;

        if (bmp != null && !bmp.isRecycled() ) {
            if (PXNavParam.checkRecycleImg(bmp)) {
                if (verbose)
                    LOG.d(TAG, "ImgData verbose recycle");
                bmp.recycle();
            }
            bmp = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (verbose)
            LOG.d(TAG, "ImgData verbose onDraw %d %s ty:%d wh:%dx%d et:%d", imid, url != null ? url : "null", ty, width, height, et);

        // The first draw triggers the build, so a slot normally loads only once it is drawn.
        if (!built) {
            buildDo(68);
        }
        super.onDraw(canvas);
        // Sizes are taken from the delegate after the build, so buildDo still sees them as
        // negative.
        if (width < 0 && delegate != null) {
            width = delegate.getWidth();
        }

        if (height < 0 && delegate != null) {
            height = delegate.getHeight();
        }

        if (bmp != null) {

            // This save is matched by the restore after the switch, and only when path is set; the
            // clip holds for everything the switch draws.
            if (path != null) {
                canvas.save();
                canvas.clipPath(path);
            }

            // Bitmap filtering smooths the scaled draws; mode -1 and drawLoading pass a null paint
            // instead.
            Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            switch (ty) {
                case 0: //ptf
                    if (et == ET_INPROGRESS) {    //Exception loader
                        drawLoading(canvas);
                    } else if (width > bmp.getWidth() && nf) {
                        // For example, a 100x100 frame with a 60x60 bitmap draws it unscaled at
                        // (20, 20).
                        canvas.drawBitmap(bmp, (width - bmp.getWidth()) / 2, (height - bmp.getHeight()) / 2, m_paint);
                    } else {
                        // Otherwise the whole bitmap is stretched into the frame, shifted by x and
                        // y.
                        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(x, y, (width + x), (height + y)), m_paint);
                    }
                    break;
                case 2: //ptf_n
                	// Half the frame height goes to getRoundedBitmap as the radius, and the result
                	// is drawn at the origin; this mode skips the loading check.
                	float ratio = height / 2.0F;
                	canvas.drawBitmap(PXNavTools.getRoundedBitmap(bmp, ratio, 0, 0, bmp.getWidth(), bmp.getHeight()), 0, 0, m_paint);
                    break;
                case -1: //format image (non carré)
                    if (et == ET_INPROGRESS) {    //Exception loader
                        drawLoading(canvas);
                    } else {
                        if (width < 0 && height < 0) {
                            canvas.drawBitmap(bmp, 0, 0, null);
                        } else {
                            canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(x, y, (width + x), (height + y)), null);
                        }

                    }
                    break;
                case 23:
                    // The avatar frame from PXNavParam is stretched over the whole frame first,
                    // and the rounded image is drawn on top, offset by scaled 2 and 1 pixels.
                    Bitmap bmpAvatar = PXNavParam.getInstance().imgAvatar;
                    canvas.drawBitmap(bmpAvatar, new Rect(0, 0, bmpAvatar.getWidth(), bmpAvatar.getHeight()), new Rect(0, 0, width, height), m_paint);

                    if (et == ET_INPROGRESS) {    //Exception loader
                        drawLoading(canvas);
                    } else {
                        canvas.drawBitmap(PXNavTools.getRoundedBitmap(bmp, PXNavParam.getScaleSize(38), 0, 0, width, height), PXNavParam.getScaleSize(2), PXNavParam.getScaleSize(1), m_paint);
                    }

                    break;
                case 20:
                case 21:
                case 22:
                    if (et == ET_INPROGRESS) {    //Exception loader
                        drawLoading(canvas);
                    } else {
                        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(x, y, (width + x), (height + y)), m_paint);
                    }
                    break;
                case 29: //cercle
                    if (bmp != null) {
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        paint.setAntiAlias(true);
                        // A white disc of radius height/2 centred in the frame sits behind the
                        // image, which is rounded with a radius smaller by the scaled margin. For
                        // a 100x80 frame with a margin of 2, the disc has radius 40 at (50, 40)
                        // and the image is drawn at (12, 2).
                        canvas.drawCircle(width / 2, height / 2, height / 2, paint);

                        int sizeImgRound = PXNavParam.getScaleSize(2);

                        canvas.drawBitmap(PXNavTools.getRoundedBitmapFloat2(bmp, height / 2.0F - sizeImgRound), width / 2 - height / 2 + sizeImgRound, sizeImgRound, m_paint);

                    } else {
                        return;
                    }
                    break;
                case 28: //ronde
                    if (bmp != null) {
                        if (et == ET_INPROGRESS) {    //Exception loader
                            drawLoading(canvas);
                        } else {
                            int sizeImgRound = PXNavParam.getScaleSize(2);
                            canvas.drawBitmap(PXNavTools.getRoundedBitmap(bmp, width / 2.0F - sizeImgRound, sizeImgRound, sizeImgRound, width, height), 0, 0, m_paint);
                        }
                    }else{
                        return;
                    }
                    break;
                case 26:
                    if (et == ET_INPROGRESS) {    //Exception loader
                        drawLoading(canvas);
                    } else {
                        Bitmap bmpCon = PXNavParam.getScaleResBitmap(R.mipmap.im_ty_26);
                        int widthCon = bmpCon.getWidth();
                        int heightCon = bmpCon.getHeight();

                        // mtop is half the overlay's width. The image is drawn mtop below the top
                        // and mtop short of the right edge, and the overlay sits in the top-right
                        // corner. For a 40-wide overlay in a 200x200 frame, the image fills
                        // (0,20)-(180,200) and the overlay starts at x 160.
                        int mtop = (int) (widthCon * 0.5f);

                        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, mtop, width - mtop, height), m_paint);
                        canvas.drawBitmap(bmpCon, (width - widthCon), 0, m_paint);
                    }
                    break;
                case 27: //tf
                    if (bmp != null) {
                        // The phid loading image is drawn first as a backdrop; once loading ends,
                        // a white disc and the rounded image go on top.
                        Bitmap bmpLoading = PXNavParam.getLoadingImage(phid);
                        drawLoading(bmpLoading, canvas);
                        if (et != ET_INPROGRESS) {
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setColor(Color.WHITE);
                            canvas.drawCircle((width - PXNavParam.getScaleSizeFloat(1)) / 2, (width - PXNavParam.getScaleSizeFloat(1)) / 2, (float) (width / 2) - PXNavParam.getScaleSizeFloat(1.5f), paint);
                            
                            float mop = PXNavParam.getScaleSizeFloat(2);
                            Bitmap bitmap = PXNavTools.getRoundedBitmap(bmp, (float)width / 2 - mop, (int)mop, (int)mop, width - (int)mop, height - (int)mop);
                            canvas.drawBitmap(bitmap, 0, 0, m_paint);
                        }
                    } else {
                        return;
                    }
                    break;
                case 24: // degrade noir en bas
                    if (et == ET_INPROGRESS) {    //Exception loader
                        drawLoading(canvas);
                    } else {
                        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, width, height), m_paint);
                    }
                    // The gradient is drawn even while loading. It runs from transparent at a
                    // scaled 30 px above the bottom to black at the bottom, and with CLAMP
                    // everything above the band stays untouched.
                    Paint myPaint = new Paint();
                    myPaint.setAntiAlias(true);
                    Shader shader = new LinearGradient(0, height - PXNavParam.getScaleSize(30), 0, height, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
                    myPaint.setShader(shader);
                    canvas.drawPaint(myPaint);
                    break;
                case 25: // rounded
                {
                    if (bmp == null) {
                        return;
                    } else if (et == ET_INPROGRESS) {    //Exception loader
                        drawLoading(canvas);
                    } else {
                        Paint myPaint2 = new Paint();
                        myPaint2.setAntiAlias(true);
                        myPaint2.setColor(Color.WHITE);
                        // Both the white disc and the rounding radius come from width alone, with
                        // the disc centred at (width/2, width/2).
                        canvas.drawCircle(width / 2, width / 2, width / 2, myPaint2);
                        int mop = PXNavParam.getScaleSize(2);
                        canvas.drawBitmap(PXNavTools.getRoundedBitmap(bmp, (float) width / 2 - mop, mop, mop, width, height), 0, 0, m_paint);
                    }
                }
                break;
            }

            if (path != null) {
                canvas.restore();
            }
        }
    }

    private void drawLoading(Canvas canvas) {
        drawLoading(bmp, canvas);
    }

    /**
     * Fits bmpDraw inside the frame, keeping its aspect ratio, and centres it. In a 200x100 frame
     * a 50x50 bitmap is height-bound, so it is drawn 100x100 at (50, 0). The local x and y hide
     * the offset fields, which are not used here.
     */
    private void drawLoading(Bitmap bmpDraw, Canvas canvas) {
        if (bmp != null) {
            float wimg = width;
            float himg = height;

            float w = bmpDraw.getWidth();
            float h = bmpDraw.getHeight();
            float rw = wimg / himg;
            float rh = w / h;

            int imgw;
            int imgh;
            int x;
            int y;
            if (rw > rh) {
                imgw = (int) (himg * w / h);
                imgh = (int) himg;
            } else {
                imgw = (int) wimg;
                imgh = (int) (wimg * h / w);
            }

            x = (int) ((wimg - imgw) / 2);
            y = (int) ((himg - imgh) / 2);

            canvas.drawBitmap(bmpDraw, new Rect(0, 0, bmpDraw.getWidth(), bmpDraw.getHeight()), new Rect(x, y, x + imgw, y + imgh), null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only mode -1 with both sizes unknown sizes itself. It builds early if needed, then
        // adopts the bitmap's pixel size as new layout params; the measurement of this pass still
        // comes from super.
        if (ty == -1 && width < 0 && height < 0) {
            if (bmp == null && !built) {
                buildDo(77);
            }
            if (bmp != null) {
                width = bmp.getWidth();
                height = bmp.getHeight();
                setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            }
        }
    }

    @Override
    public void FinishDownload(ByteArrayOutputStream buffer, String url) {
        // et becomes finished before decoding; if the bytes don't decode, bmp is null, the
        // delegate is not told and no redraw is requested.
        et = ET_FINISHED;
        InputStream input = new ByteArrayInputStream(buffer.toByteArray());
        bmp = BitmapFactory.decodeStream(input, null, null);
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bmp != null) {
            if (delegate != null)
                delegate.imgDataReady(pos);

            // Fades only slots that went through the URL branch, and only once per download.
            if(et == ET_FINISHED && fade && !noFade){
                startAnimation(createFadeAnim());
                fade= false;
            }

            invalidate();
        }
    }

    @Override
    public void errorDownload(String url) {
    }

    /**
     * Fades from 10% to full opacity over 500 ms; the fill flags hold the start alpha before it
     * runs and the final alpha after it ends.
     */
    private Animation createFadeAnim() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(.1f, 1.0f);

        alphaAnimation.setDuration(500);

        alphaAnimation.setFillBefore(true);

        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    /**
     * The path clips everything onDraw paints; init clears it, so set it after init.
     */
    public void setClipPath(Path path) {
        this.path = path;
    }
}

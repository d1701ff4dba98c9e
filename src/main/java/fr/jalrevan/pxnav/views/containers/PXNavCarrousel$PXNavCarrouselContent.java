/*
 * A View that paints a page's decoration, chosen by carrousel.ty at each draw, from the data entry
 * at curData. For 21 it draws a frame bitmap, a badge picked by the entry's val and a bottom
 * bitmap. For 22 it fills itself with dark grey. For 24 it draws a mirrored copy of the entry's
 * bitmap under a gradient, or the bitmap itself on narrow displays. 20 and 23 draw nothing.
 * PXNavCarrousel.imgDataReady invalidates these views once bitmaps load, so the type-24 drawing
 * picks up the image.
 */
package fr.jalrevan.pxnav.views.containers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.R;

class PXNavCarrousel$PXNavCarrouselContent extends View {

    /**
     * The entry index is fixed at construction and matches the owning page's curData.
     */
    int curData;
    final PXNavCarrousel carrousel;

    public PXNavCarrousel$PXNavCarrouselContent(PXNavCarrousel carrousel, Context context, int cur_data) {
        super(context);
        this.carrousel = carrousel;
        curData = cur_data;
    }

    public void destroy(){}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (carrousel.ty){

            case 20:
                break;

            case 21:
                PXNavParam.drawResBitmap(canvas, R.mipmap.ca_ty_21_vitre, 0, 0);
                // val 1, 2 and 3 each pick a badge. Any other value, including 0, falls back to
                // the same bitmap as 1.
                if(carrousel.data[curData].val == 1)
                    PXNavParam.drawResBitmap(canvas, R.mipmap.ca_ty_21_m6, 100, 67);
                else if(carrousel.data[curData].val == 2)
                    PXNavParam.drawResBitmap(canvas, R.mipmap.ca_ty_21_w9, 100, 67);
                else if(carrousel.data[curData].val == 3)
                    PXNavParam.drawResBitmap(canvas, R.mipmap.ca_ty_21_teva, 100, 67);
                else
                    PXNavParam.drawResBitmap(canvas, R.mipmap.ca_ty_21_m6, 100, 67);
                PXNavParam.drawResBitmap(canvas, R.mipmap.ca_ty_21_bt_direct, 7, 130);
                break;

            case 22:

                Paint paint = new Paint();
                paint.setColor(0xFF212121);
                paint.setStyle(Paint.Style.FILL);
                // This fills the whole view opaquely with grey 33,33,33, which is the same colour
                // as the 0xFF212121 carousel background used for type 22.
                canvas.drawARGB(255, 33, 33, 33);

                break;

            case 23:
                break;

            case 24:
            {
                // The bitmap stays null until the image has loaded, so the first draws may paint
                // nothing.
                if(carrousel.data[curData] != null && carrousel.data[curData].imgData != null && carrousel.data[curData].imgData.bmp != null){
                    if(PXNavParam.getInstance().displayWidth >= 320){

                        Bitmap source = carrousel.data[curData].imgData.bmp;

                        // out is the source bitmap rescaled to the imgData width and height, so
                        // the reflection has the same size as the image shown above it.
                        Bitmap out = Bitmap.createBitmap(carrousel.data[curData].imgData.width,
                                carrousel.data[curData].imgData.height, Bitmap.Config.ARGB_8888);

                        Canvas bmpnumCanvas = new Canvas(out);
                        Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
                        Rect dst = new Rect(0, 0, carrousel.data[curData].imgData.width, carrousel.data[curData].imgData.height);
                        bmpnumCanvas.drawBitmap(source, src, dst, null);

                        // vertical flip for the reflection effect
                        Matrix matrix = new Matrix();
                        // Scaling by −1 mirrors around y = 0, and the translation moves the result
                        // back into view. A source row 0 lands at row h, and row h lands at row 0.
                        matrix.setScale(1, -1);
                        matrix.postTranslate(0, out.getHeight());

                        canvas.drawBitmap(out, matrix, null);

                        Paint p = new Paint();

                        // The gradient runs over a scaled 120 px, from half-opaque to opaque light
                        // grey, and mirrors beyond that. Since drawPaint covers the whole view,
                        // the reflection fades out downward.
                        Shader shader = new LinearGradient(0, 0, 0, PXNavParam.getScaleSize(120), 0x7FF4F4F4, 0xFFF4F4F4, Shader.TileMode.MIRROR);
                        p.setShader(shader);

                        canvas.drawPaint(p);

                    }else{

                        Bitmap source = carrousel.data[curData].imgData.bmp;
                        // On narrow displays the bitmap is drawn unflipped, scaled to the imgData
                        // size.
                        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, carrousel.data[curData].imgData.width, carrousel.data[curData].imgData.height), null);
                    }
                }

                break;
            }

        }
    }
}

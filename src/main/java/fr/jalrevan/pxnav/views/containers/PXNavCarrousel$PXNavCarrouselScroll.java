/*
 * A HorizontalScrollView that holds the row of pages. It reports each scroll change to the
 * carousel as a direction and an indicator update. It routes a press to the touch target of the
 * page at the current scroll offset. A release more than 100 px from the press cancels that
 * target's press and snaps to a page boundary. For ty 22 it refuses all touches while
 * PXNavPageManager's navLi is set.
 */
package fr.jalrevan.pxnav.views.containers;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;

class PXNavCarrousel$PXNavCarrouselScroll extends HorizontalScrollView {

    final PXNavCarrousel carrousel;
    /**
     * The x of the last down. It is 0 before any press, and because of the > 0 test a down at
     * exactly x = 0 never counts as a swipe.
     */
    float pressedX = 0;
    // The page button that took the down: a swipe ends its press with a cancel.
    PXNavBoutonData pressedBouton = null;

    public PXNavCarrousel$PXNavCarrouselScroll(PXNavCarrousel carrousel, Context context) {
        super(context);
        this.carrousel = carrousel;
        setFadingEdgeLength(0);
        setHorizontalScrollBarEnabled(false);
    }

    public void destroy(){}

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // direction is positive when the offset decreases and negative when it increases. For
        // example, oldl 300 and l 320 give −20. The release snap reads it.
        carrousel.direction = oldl - l;
        carrousel.updatePoint();
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent inEvent) {

        if (carrousel.ty == 22 && PXNavPageManager.getInstance().navLi != null) {
            // Returning false leaves the down unconsumed, so this view gets no further events of
            // that gesture.
            return false;
        } else {
            boolean ret = false;
            int action =  inEvent.getAction();

            if (action == MotionEvent.ACTION_DOWN)
                pressedX = inEvent.getX();

            // a release after a horizontal move of more than 100px counts as a swipe
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (pressedX > 0 && Math.abs(inEvent.getX() - pressedX) > 100) {
                    ret = true;
                }
            }

            // The page index is scrollX / width; for example, 650 / 320 = 2. When this branch
            // runs, the event goes to that page's target and then also to the scroll view's own
            // handling below.
            if (!ret && carrousel.boutons != null && getMeasuredWidth() > 0 && carrousel.boutons.length > (getScrollX() / getMeasuredWidth())) {
                if (action == MotionEvent.ACTION_DOWN)
                    pressedBouton = carrousel.boutons[getScrollX() / getMeasuredWidth()].boutonData;
                carrousel.boutons[getScrollX() / getMeasuredWidth()].boutonData.dispatchTouchEvent(inEvent);
            }
            else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cancelling the target that took the down clears its highlight, so a swipe that
                // starts on a page does not navigate.
                if (pressedBouton != null) {
                    MotionEvent cancel = MotionEvent.obtain(inEvent);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    pressedBouton.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }

                // snap to a page boundary in the scroll direction
                int  pageWidth, x;
                x = getScrollX();
                pageWidth = getMeasuredWidth();

                // Example with a width of 320 and scrollX 700. If direction < 0, then (700 + 320)
                // / 320 = 3, giving 960. Otherwise 700 / 320 = 2, giving 640. Integer division
                // floors.
                if (carrousel.direction < 0) {
                    x = x + pageWidth;
                }
                x = x / pageWidth;
                x = x * pageWidth;
                smoothScrollTo(x, 0);

                // Consuming the release keeps the base class's fling from overriding the snap.
                return true;
            }
            return super.onTouchEvent(inEvent);
        }
    }
}

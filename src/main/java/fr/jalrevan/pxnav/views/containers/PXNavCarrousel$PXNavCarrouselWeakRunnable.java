/*
 * A Runnable posted by PXNavCarrousel's handler that calls PXNavCarrousel.Update with the carousel
 * and its scroll view. It holds both only weakly, so a pending post does not keep them reachable.
 * If either has been collected, it does nothing and Update's repost does not happen, ending the
 * loop.
 */
package fr.jalrevan.pxnav.views.containers;

import java.lang.ref.WeakReference;

final class PXNavCarrousel$PXNavCarrouselWeakRunnable implements Runnable{
    private final WeakReference<PXNavCarrousel$PXNavCarrouselScroll> CarrouselScrollWeak;
    private final WeakReference<PXNavCarrousel> CarrouselWeak;

    protected PXNavCarrousel$PXNavCarrouselWeakRunnable(PXNavCarrousel carrousel, PXNavCarrousel$PXNavCarrouselScroll carsc) {
        CarrouselScrollWeak = new WeakReference<>(carsc);
        CarrouselWeak = new WeakReference<>(carrousel);
    }
    @Override
    public void run() {

        PXNavCarrousel$PXNavCarrouselScroll myCS = CarrouselScrollWeak.get();
        PXNavCarrousel carousel = CarrouselWeak.get();
        if(carousel != null && myCS != null) {
            PXNavCarrousel.Update(carousel, myCS);
        }
    }
}

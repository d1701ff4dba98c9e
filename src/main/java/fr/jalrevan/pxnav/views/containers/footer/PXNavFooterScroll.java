/*
 * Shows a list of comments in a scroll view and refreshes it on a timer. init creates the inner
 * vertical layout, a Handler, and a runnable that holds this view only weakly. reloadUpdate
 * schedules that runnable after updateDelay, and each run calls update, which fetches the URL
 * through PXNavHttp. FinishDownload has the native comment builder fill a fresh layout, swaps it
 * in, scrolls to the bottom, reports the row count and schedules the next run, so polling
 * continues only while fetches succeed.
 */
package fr.jalrevan.pxnav.views.containers.footer;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.http.PXNavHttp.HttpDelegate;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

public class PXNavFooterScroll extends ScrollView implements HttpDelegate
{
    String url;                                 // sauvegarde de l'URL
    final int nbUpdate;                         // Nombre de commentaires a ajouter lord d'un upddate
    public LinearLayout layout;                 // Layout dans la scrollView
    int updateDelay;                            // Update comment delay
    private Handler handler;                    // Timer pour le temps de Chargement
    private PXNavFooterScrollWeakRunnable runnable;      // Task de Chargement des commentaires
    scrollDelegate delegate;
    /**
     * False until the first fetch; every later fetch adds &refresh=1 to the URL.
     */
    private boolean refresh;


    public PXNavFooterScroll(Context context, scrollDelegate newDelegate)
    {
        super(context);
        delegate = newDelegate;
        nbUpdate = 0;
        updateDelay = 0;
        refresh = false;
    }

    /**
     * Static so the weak runnable can call it without holding the view strongly. It returns early
     * before init or after destroy has cleared the handler, and it cancels any pending run so a
     * manual call and a timed run don't both fetch. Example: the first call fetches url, and every
     * later call fetches url&refresh=1.
     */
    public static void update(PXNavFooterScroll pfs)
    {
        if (pfs.handler == null || pfs.runnable == null || pfs.layout == null || pfs.url == null)
            return;
        pfs.handler.removeCallbacks(pfs.runnable);
        String loc = pfs.url;
        if(pfs.refresh == true)
            loc = loc + "&refresh=1";
        else
            pfs.refresh = true;
        PXNavHttp.getInstance().setUrl(loc, null, 0, pfs, null, true);
    }


    /**
     * Must run before reloadUpdate or update can do anything; delay is passed to postDelayed in
     * milliseconds.
     */
    public void init(String newUrl, int delay)
    {
        this.url = newUrl;
        this.updateDelay = delay;

        layout = new LinearLayout(PXNavPageManager.getInstance().activity);
        layout.setPadding(0, PXNavParam.getScaleSize(10), 0, PXNavParam.getScaleSize(10));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(layout);

        handler = new Handler();
        runnable = new PXNavFooterScrollWeakRunnable(this);
    }
    /**
     * Holds the footer through a WeakReference so a posted run does not keep the view alive; once
     * the view is collected, run does nothing.
     */
    static final class PXNavFooterScrollWeakRunnable implements Runnable
    {
        private final WeakReference footerScrollWeak;

        protected PXNavFooterScrollWeakRunnable(PXNavFooterScroll footerScroll)
        {
            footerScrollWeak = new WeakReference<Object>(footerScroll);
        }

        @Override
        public void run()
        {
            PXNavFooterScroll footer = (PXNavFooterScroll) footerScrollWeak.get();
            if (footer != null)
            {
                PXNavFooterScroll.update(footer);
            }
        }
    }
    /**
     * Replaces any scheduled run so at most one is pending; handler is null before init and after
     * destroy, so it may only be called between them.
     */
    public void reloadUpdate()
    {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, updateDelay);
    }

    @Override
    public void FinishDownload(ByteArrayOutputStream data, String tag)
    {
        byte[] bin = data.toByteArray();
        LinearLayout updatedLayout = new LinearLayout(PXNavPageManager.getInstance().activity);
        updatedLayout.setPadding(0, PXNavParam.getScaleSize(10), 0, PXNavParam.getScaleSize(10));
        updatedLayout.setOrientation(LinearLayout.VERTICAL);
        updatedLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // get Comment to data
        int res = PXNavPageManager.getInstance().nativeBuildComments(PXNavParam.getInstance(), bin, bin.length, updatedLayout);
        // On -1 the old layout stays and no next run is scheduled.
        if(res != -1)
        {
            // The new rows go in before the progress indicator is hidden; the old layout's views
            // are destroyed before it is removed.
            PXNavPageManager.getInstance().showProgress(-1, -1, PXNavParam.getScaleSize(65), true);
            PXNavParam.destroyAllViews(layout);
            removeView(layout);
            layout = updatedLayout;
            addView(layout);
            // Posted so the scroll runs after the new layout is measured; smooth scrolling is
            // switched off for the jump to the end and then turned back on.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    setSmoothScrollingEnabled(false);
                    PXNavFooterScroll.this.fullScroll(View.FOCUS_DOWN);
                    setSmoothScrollingEnabled(true);
                }
            });
            // Reports the number of rows built in the new layout.
            if(delegate != null) delegate.onUpdate(layout.getChildCount());
            PXNavPageManager.getInstance().hideProgress();
            reloadUpdate();
        }
    }

    /**
     * Does nothing, so after a failed fetch no further run is scheduled until reloadUpdate is
     * called again.
     */
    @Override
    public void errorDownload(String url)
    {
    }
    /**
     * Cancels both the HTTP work tied to this view and any pending timed run; it is also called by
     * destroy before the handler is cleared.
     */
    public void StopRunnable()
    {
        PXNavHttp.getInstance().removeWithDelegate(this);
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
    }

    public void destroy()
    {
        StopRunnable();

        handler = null;
        if(delegate != null) delegate = null;

        PXNavParam.destroyAllViews(this);
    }

    public interface scrollDelegate// Generic contener delegate
    {
        void onScrollBottom();
        void onUpdate(int nbLines);
    }
}

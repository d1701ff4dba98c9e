/*
 * List that loads more rows from pgNext through PXNavHttp, one request at a time and at most three
 * successful times. Each downloaded body is handed, with its length and the list url u, to the
 * page manager's nativeExtendList. A progress indicator is shown while a request runs and is
 * hidden on success or error.
 */
package fr.jalrevan.pxnav.views.containers;

import android.content.Context;
import android.widget.LinearLayout;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.http.PXNavHttp;

import java.io.ByteArrayOutputStream;

public class PXNavLst extends LinearLayout implements PXNavHttp.HttpDelegate {
    private static final int ETAT_AVAILABLE = 0;
    private static final int ETAT_EXTENDING = 1;
    private static final int MAX_EXTEND = 3;

    public String pgNext;
    public int tri_nb;
    int type;   
    public String u;

    private int nbExtend;
    private int etat;

    public PXNavLst(Context context){
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        nbExtend = 0;
        etat = ETAT_AVAILABLE;
    }

    private void build() {
    }

    private void destroy() {
        PXNavHttp.getInstance().removeWithDelegate(this);
        PXNavParam.destroyAllViews(this);
    }

    void init(int type, final String url, final String pgNext, int tri) {
        this.type = type;
        this.u = url;
        setPgNext(pgNext);
        this.tri_nb = tri;
        build();
    }

    @Override
    public void FinishDownload(ByteArrayOutputStream bodyBuffer, String header) {
        byte[] newBody = bodyBuffer.toByteArray();

        PXNavPageManager.getInstance().nativeExtendList(PXNavParam.getInstance(), u, newBody, newBody.length, PXNavLst.this);

        etat = ETAT_AVAILABLE;
        // Only a successful download counts toward MAX_EXTEND, so after an error the list can
        // retry without using one up.
        nbExtend++;
        PXNavPageManager.getInstance().hideProgress();
    }

    @Override
    public void errorDownload(String msg) {
        etat = ETAT_AVAILABLE;
        PXNavPageManager.getInstance().hideProgress();
    }

    public void extendLst() {
        // Nothing happens without a next page, after three extensions, or while a request is
        // running.
        if (pgNext != null && nbExtend < MAX_EXTEND && etat != ETAT_EXTENDING) {
            etat = ETAT_EXTENDING;
            PXNavPageManager.getInstance().showProgress(-1, -1, PXNavParam.getScaleSize(65), true);
            PXNavHttp.getInstance().setUrl(pgNext, null, 1, this, null,true);
        }
    }

    public void setPgNext(String pgNext) {
        // A non-empty pgNext is appended to currentXmlUrl with no separator added; null or empty
        // leaves pgNext null, which stops further extension.
        if (pgNext != null && pgNext.length() > 0) {
            this.pgNext = PXNavPageManager.getInstance().currentXmlUrl + pgNext;
        } else {
            this.pgNext = null;
        }
    }
}

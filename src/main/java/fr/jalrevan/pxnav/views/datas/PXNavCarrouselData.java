/*
 * Holds one carousel item's title, action, link and value, and owns a PXNavImgData built with the
 * same delegate; init stores the fields and forwards the image settings to it.
 */
package fr.jalrevan.pxnav.views.datas;

public class PXNavCarrouselData
{
    public String ti;

    public int val;
    public String ac;
    public String lk;

    public PXNavImgData imgData;

    PXNavImgData.DataDelegate delegate;

    public PXNavCarrouselData(PXNavImgData.DataDelegate delegate_)
    {
        delegate = delegate_;
        imgData = new PXNavImgData(delegate);
    }

    /**
     * Destroys and drops imgData once; a second call finds it null and skips it.
     */
    public void destroy()
    {
        if(imgData != null)
        {
            imgData.destroy();
            imgData = null;
        }

        delegate = null;
    }

    public void init(int pos, String link, int width, int height, int plusY, boolean saveCache, boolean activeFilter, float fontSize, String title_, String action_, String link_, int val_)
    {
        ti = title_;
        ac = action_;
        lk = link_;
        val = val_;

        imgData.init(20, pos, width, height, link, 0, 0, plusY, null, saveCache, activeFilter, fontSize, 0);
    }
}

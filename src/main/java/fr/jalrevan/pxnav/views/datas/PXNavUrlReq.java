/*
 * Downloads queued URLs one at a time in the order added and hands each downloaded body, with its
 * path, to the page manager's native cache parser; each finish or error callback starts the next
 * download, and the chain stops when the queue is empty.
 */
package fr.jalrevan.pxnav.views.datas;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.http.PXNavHttp.HttpDelegate;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

public class PXNavUrlReq implements HttpDelegate{

    private LinkedList urlList = new LinkedList();
    /**
     * True from start until getNextUrl finds the queue empty, so only one download chain runs.
     */
    private boolean running = false;

    @Override
    public void FinishDownload(ByteArrayOutputStream output,String path) {
        byte buffer[]= output.toByteArray();
        PXNavPageManager.getInstance().nativeCacheXmlParseAndPush(path, buffer, buffer.length);
        getNextUrl();
    }

    @Override
    public void errorDownload(String url) {
        // A failed URL is dropped and the chain moves on.
        getNextUrl();
    }
    public void add(String url) {
        this.urlList.add(url);
    }
    private void getNextUrl() {
        if (this.urlList.isEmpty()) {
            running = false;
        } else {

            String url = (String)this.urlList.removeFirst();
            PXNavHttp.getInstance().setUrl(url,null, 10, this,null,false); 

        }
    }
    public boolean toStart() {
        return (running == false) && !this.urlList.isEmpty();
    }
    /**
     * While a chain runs this does nothing; URLs added meanwhile are taken up by that chain.
     */
    public void start() {
        if (running == false) {
            running = true;
            getNextUrl();
        }
    }
    public void destroy(){
        this.urlList.clear();
    }
}

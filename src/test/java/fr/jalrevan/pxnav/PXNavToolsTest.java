package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;

import fr.jalrevan.pxnav.http.PXNavSSLSocketFactory;

import java.net.Socket;

import javax.net.ssl.SSLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.Servers;

/** Engine helpers: atoi reads the subscription answer (PG_CHECKM6) and form values the way C does; text height, page lookup, TLS sockets. */
@RunWith(RobolectricTestRunner.class)
public class PXNavToolsTest {
    @Test
    public void atoiReadsLeadingDigitsLikeC() {
        assertEquals(1, PXNavTools.atoi("1"));
        assertEquals(0, PXNavTools.atoi("0"));
        assertEquals(-1, PXNavTools.atoi("-1"));
        assertEquals(42, PXNavTools.atoi(" +42abc"));
        assertEquals(0, PXNavTools.atoi("x1"));
        assertEquals(0, PXNavTools.atoi(""));
        assertEquals(0, PXNavTools.atoi(null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void textHeightBeforeLayoutAndPageOfAViewOutsideAnyPage() throws Exception {
        // width 0, as before layout: it returns
        Thread measure = new Thread(() -> PXNavParam.getTextHeight("abc", 0, 12, null));
        measure.setDaemon(true);
        measure.start();
        measure.join(10000);
        assertFalse(measure.isAlive());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View v = new View(activity);
        activity.setContentView(v);
        assertNull(PXNavParam.getPage(v));
    }

    @Test
    public void tlsSocketNeedsACertificateForItsHost() throws Exception {
        Servers.start();
        PXNavSSLSocketFactory factory = new PXNavSSLSocketFactory(null);
        factory.createSocket(new Socket("sso.operator-fr.example", 443), "sso.operator-fr.example", 443, true).close();
        // the same server, whose certificate does not name this host
        assertThrows(SSLException.class, () -> factory.createSocket(new Socket("pages.splash.example", 443), "pages.splash.example", 443, true));
    }
}

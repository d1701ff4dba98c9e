package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** atoi reads the subscription answer (PG_CHECKM6) and form values the way C does. */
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
}

/*
 * Checks that the Application instance is PXNavParam and that strings, drawables, layouts and view
 * ids resolve under fixed numeric ids, including a layout from the authentication UI library.
 * Because the ids are literal numbers, the test fails as soon as the resource table gives any of
 * them a different value.
 */
package com.m6.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.jalrevan.pxnav.PXNavParam;

/** The build's frame: the Application class starts with the real resources, under the ids the code was given. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void applicationResolvesResourcesByTheirGivenIds() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PXNavParam);
        assertEquals("M6 mobile", app.getString(2131230855));
        Bitmap splash = BitmapFactory.decodeResource(app.getResources(), 2130903210);
        assertNotNull(splash);
        // The layout comes from the library's own R class, but its views are also found through
        // the app's R.id.button_authenticate, so both R classes must share these ids.
        View v = LayoutInflater.from(app).inflate(com.orange.authentication.manager.ui.R.layout.grid_layout_authentication_ui, null);
        assertEquals(2130968606, com.orange.authentication.manager.ui.R.layout.grid_layout_authentication_ui);
        assertTrue(v.findViewById(2131689634) instanceof GridLayout);
        assertNotNull(v.findViewById(R.id.button_authenticate));
    }
}

/*
 * Tests the two share buttons of the blocks page. Partager starts a send intent at once with the
 * page's title, text, link and image link. Tweeter first checks that an activity answers a
 * text/plain ACTION_SEND. It then saves the page image to the media store and sends text and image
 * together, or the text alone when the image link returns no image.
 */
package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import fr.jalrevan.pxnav.views.blocks.PXNavBouton;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 11: ta 16 hands the page's link to the social SDK's share dialog; ta 17 sends the text and the image to the Twitter app. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends EngineTest {
    @Test
    public void linkGoesToTheShareDialogAndTextWithImageToTheTwitterApp() {
        tap("Les blocs");
        waitShown("Partager");
        tap("Partager");
        // The subject is the page title, and the text joins the description, the page URL and the
        // image URL with newlines.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("Les blocs", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Tous les blocs de l'application\n" + BASE + "PG_BLOCS\nhttp://pages.splash.example/img/une.png?w=320&h=180",
                send.getStringExtra(Intent.EXTRA_TEXT));

        tap("Tweeter");
        // With nothing registered for a text/plain ACTION_SEND, Tweeter only shows a toast and
        // starts nothing.
        assertEquals("L'application Twitter n'est pas installée.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        // Registering an activity of the com.twitter.android package for that intent makes the app
        // count as installed from here on.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        // the media store the image is saved to
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Bytes the engine writes to this media URI are captured, so the saved image can be
        // decoded below.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), saved);
        tap("Tweeter");
        Intent[] tweet = new Intent[1];
        // The image is fetched and saved before the intent starts, so the test waits for the
        // intent; the decoded bitmap must be 320x180, the size the image URL asks for.
        waitFor(() -> (tweet[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.twitter.android", tweet[0].getComponent().getPackageName());
        assertEquals("image/*", tweet[0].getType());
        assertEquals("Tous les blocs de l'application", tweet[0].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://media/external/images/media/1", tweet[0].getParcelableExtra(Intent.EXTRA_STREAM).toString());
        Bitmap image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals("320x180", image.getWidth() + "x" + image.getHeight());

        // an image link that answers with no image (here a web page): the text goes alone
        ((PXNavBouton) button(pm.contentView, "Tweeter").delegate).initShare("Les blocs", "Tous les blocs de l'application", BASE + "PG_BLOCS", BASE + "PG_WEBDOC");
        tap("Tweeter");
        waitFor(() -> (tweet[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("text/plain", tweet[0].getType());
        assertEquals("Tous les blocs de l'application", tweet[0].getStringExtra(Intent.EXTRA_TEXT));
        assertNull(tweet[0].getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

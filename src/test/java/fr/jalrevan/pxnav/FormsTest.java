/*
 * Fills the sample form page through its widgets and checks what the result page echoes back. It
 * covers the text field, an e-mail left empty, two toggles, a list choice in an AlertDialog, a
 * date picked in a DatePickerDialog and the comment field. After going back, it sends the comment
 * alone through the footer's Publier button.
 */
package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import fr.jalrevan.pxnav.views.blocks.PXNavInput;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Backend;

/** Job 8: a form of every input type, sent by its ta 14 button or by the footer bar of its comment field. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest extends EngineTest {
    @Test
    public void formSendsEachInputAndItsCommentBarSendsTheComment() {
        tap("Le formulaire");
        waitShown("Envoyer");
        // a five-option choice, and fields whose icon id has no bitmap, show as well
        assertTrue(texts().containsAll(List.of("1", "2", "3", "4", "5", "Votre région", "Date du rendez-vous")));
        List<Object> inputs = new ArrayList<>();
        // Inputs are collected in tree order; index 0 is the pseudo field and index 6 the comment
        // field, matching the Pseudo and Message lines of the result.
        collect(pm.currentPage, inputs, null, PXNavInput.class);
        find((PXNavInput) inputs.get(0), EditText.class).setText("Léa & co");
        // the e-mail field is left empty: it is sent empty
        tap("Non");
        tap("J'accepte les conditions");
        tap("Paris");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Item 1 is picked; the result shows the value sent for it, Ville : 69, not a label.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        tap("1990-05-17");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2001, 0, 5) is 5 January 2001, shown as 2001-01-05.
        date.updateDate(2001, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field shows the new date only after the positive button, and this is checked before
        // sending.
        waitFor(() -> texts().contains("2001-01-05"));
        find((PXNavInput) inputs.get(6), EditText.class).setText("Bonjour");
        tap("Envoyer");
        waitShown("Merci");
        // The tapped Non is sent as Avis : 0 and the ticked conditions as 1.
        assertTrue(texts().containsAll(List.of("Pseudo : Léa & co", "E-mail : ", "Avis : 0", "Conditions acceptées : 1", "Ville : 69",
                "Naissance : 2001-01-05", "Message : Bonjour")));

        // Back returns to the form; the inputs are collected anew rather than reused from the
        // first visit.
        PXNavPageManager.onBack();
        waitShown("Envoyer");
        inputs.clear();
        collect(pm.currentPage, inputs, null, PXNavInput.class);
        find((PXNavInput) inputs.get(6), EditText.class).setText("Salut");
        tap("Publier");
        waitShown("Merci");
        assertTrue(texts().containsAll(List.of("Message : Salut", "Pseudo : ")));
        // Only the message is in the request: the footer bar sends the comment alone, so the
        // pseudo comes back empty.
        assertEquals("/m6_appli2.cgi?PG_FORMOK&message=Salut", Backend.uris().get(Backend.uris().size() - 1));
    }
}

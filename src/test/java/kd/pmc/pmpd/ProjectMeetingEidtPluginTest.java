/*
 * Checks the meeting bill's rich text editor against its content_tag field in both directions. On
 * open, the editor shows the stored HTML without marking the bill changed. A custom event from the
 * editor writes its argument back to the field. Record 901 has no content_tag and covers the case
 * where nothing is stored.
 */
package kd.pmc.pmpd;

import static kd.pmc.Records.open;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.control.RichTextEditor;
import kd.bos.host.FormView;
import kd.bos.host.Store;

class ProjectMeetingEidtPluginTest {
    @BeforeEach
    void store() {
        Store.clear();
        Store.put("pmpd_projectmeeting", "id", 900L, "content_tag", "<p>议程</p>");
        Store.put("pmpd_projectmeeting", "id", 901L);
    }

    @Test
    void openingFillsTheEditorFromTheContentWithoutMakingTheBillDirty() {
        FormView view = open("pmpd_projectmeeting", 900L);
        assertEquals("<p>议程</p>", view.<RichTextEditor>getControl("richtexteditorap").getText());
        assertFalse(view.getModel().getDataChanged());
        // 901 stores no content_tag, so the editor text stays null.
        assertNull(open("pmpd_projectmeeting", 901L).<RichTextEditor>getControl("richtexteditorap").getText());
    }

    @Test
    void customEventWritesItsArgumentsToTheContent() {
        FormView view = open("pmpd_projectmeeting", 901L);
        view.customEvent("richtexteditorap", "<p>纪要</p>");
        assertEquals("<p>纪要</p>", view.getModel().getValue("content_tag"));
    }
}

/*
 * Keeps a rich-text editor control and the "content_tag" field in step. Before binding, the stored
 * text is loaded into the editor. A custom event's argument string is written back to the field.
 */
package kd.pmc.pmpd.formplugin.project;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.CustomEventArgs;

public class ProjectMeetingEidtPlugin extends AbstractBillPlugIn {
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        IDataModel dataModel = this.getModel();
        String content = (String) this.getModel().getValue("content_tag");
        if (content != null) {
            RichTextEditor edit = this.getView().getControl("richtexteditorap");
            edit.setText(content);
        }

        // Filling the editor goes through the model, so the changed flag is cleared here and a
        // freshly opened bill is not reported as edited.
        dataModel.setDataChanged(false);
    }

    @Override
    public void customEvent(CustomEventArgs e) {
        super.customEvent(e);
        // The whole event argument is taken as the new content and stored unchanged.
        String text = e.getEventArgs();
        this.getModel().setValue("content_tag", text);
    }
}

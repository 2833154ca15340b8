// Stand-in for the kd.bos platform: a form is about to open; a plug-in may cancel it with a message.
package kd.bos.form.events;

import kd.bos.form.FormShowParameter;

public class PreOpenFormEventArgs extends CancelEventArgs {
    private String cancelMessage;

    public PreOpenFormEventArgs(FormShowParameter formShowParameter) {
        super(formShowParameter);
    }

    public FormShowParameter getFormShowParameter() {
        return (FormShowParameter) getSource();
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }
}

// Stand-in for the kd.bos platform: a custom event sent by a control.
package kd.bos.form.events;

import java.util.EventObject;

public class CustomEventArgs extends EventObject {
    private final String eventArgs;

    public CustomEventArgs(Object source, String eventArgs) {
        super(source);
        this.eventArgs = eventArgs;
    }

    public String getEventArgs() {
        return eventArgs;
    }
}

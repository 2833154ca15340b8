// Stand-in for the kd.bos platform: the link of a basedata field is about to show its record.
package kd.bos.form.field.events;

import kd.bos.form.events.CancelEventArgs;

public class BeforeF7ViewDetailEvent extends CancelEventArgs {
    private final Object pkId;

    public BeforeF7ViewDetailEvent(Object source, Object pkId) {
        super(source);
        this.pkId = pkId;
    }

    public Object getPkId() {
        return pkId;
    }
}

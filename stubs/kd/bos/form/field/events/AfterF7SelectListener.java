// Stand-in for the kd.bos platform: told after a record is picked in a basedata F7.
package kd.bos.form.field.events;

public interface AfterF7SelectListener {
    void afterF7Select(AfterF7SelectEvent event);
}

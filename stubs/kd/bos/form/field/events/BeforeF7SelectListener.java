// Stand-in for the kd.bos platform: told before a basedata F7 lists its records.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent event);
}

// Stand-in for the kd.bos platform: a control of a form, by its key.
package kd.bos.form.control;

public class Control {
    private String key;

    public String getKey() {
        return key;
    }

    public Control setKey(String key) {
        this.key = key;
        return this;
    }
}

// Stand-in for the kd.bos platform: a common filter column, its items and default values.
package kd.bos.filter;

import java.util.List;

import kd.bos.form.field.ComboItem;

public class CommonFilterColumn extends FilterColumn {
    private final String fieldName;
    private List<ComboItem> comboItems;
    private List<Object> defaultValues;

    public CommonFilterColumn(String fieldName, List<ComboItem> comboItems, List<Object> defaultValues) {
        this.fieldName = fieldName;
        this.comboItems = comboItems;
        this.defaultValues = defaultValues;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }

    public List<Object> getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(List<Object> defaultValues) {
        this.defaultValues = defaultValues;
    }
}

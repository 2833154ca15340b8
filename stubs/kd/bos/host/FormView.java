// Stand-in host for the kd.bos platform. A form opens from its metadata file, forms/<form id>.form
// among the resources, one line each of:
//   plugin <class>                                   a plug-in of the form, created in order
//   field <[entry.]key> <type> [<entity> [<F7 id>]]  type text, decimal, combo or basedata
//   control <key> <richtext|billlist>                another control the code looks up
//   toolbar <key> <item>...                          a toolbar and its items
//   operation <key> <entry>                          running the operation adds a row to the entry
//   list <entity>                                    the form lists the stored records of the entity
//   filter <field> <entity>                          a common filter column, an item per record
// The host fires the plug-ins' events and turns the user's actions into events. What the form
// shows (notifications, enable states, shown forms, chat requests) is recorded for reading.
package kd.bos.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormView implements IFormView {
    private final FormShowParameter parameter;
    private final List<String[]> meta;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<FormView> shown = new ArrayList<>();
    private final List<Map<String, Object>> chatRequests = new ArrayList<>();
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private DataModel model;
    private boolean opened;

    private FormView(FormShowParameter parameter) {
        this.parameter = parameter;
        this.meta = read(parameter.getFormId());
    }

    /**
     * Opens the form: creates its plug-ins and fires preOpenForm (a cancel stops here and shows its
     * message) and registerListener. A list then gathers its filters, reads its rows and builds its
     * filter panel; a bill is created new or loaded by its pkId, then bound.
     */
    public static FormView open(FormShowParameter parameter) {
        FormView view = new FormView(parameter);
        String[] list = view.line("list", null);
        if (list != null && parameter instanceof ListShowParameter && ((ListShowParameter) parameter).getBillFormId() == null) {
            ((ListShowParameter) parameter).setBillFormId(list[1]);
        }
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        DynamicObject stored = pk == null ? null : BusinessDataServiceHelper.loadSingle(pk, parameter.getFormId());
        view.model = new DataModel(view, stored == null ? new DynamicObject() : stored);
        for (String[] plugin : view.lines("plugin")) {
            view.plugins.add(create(plugin[1], view));
        }
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        view.fire(p -> p.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            view.showTipNotification(preOpen.getCancelMessage());
            return view;
        }
        EventObject event = new EventObject(view);
        view.fire(p -> p.registerListener(event));
        if (list != null) {
            SetFilterEvent setFilter = new SetFilterEvent();
            view.fire(p -> ((AbstractListPlugin) p).setFilter(setFilter));
            view.<BillList>getControl("billlistap").show(list[1], setFilter.getCustomQFilters());
            for (String[] filter : view.lines("filter")) {
                view.filterColumns.add(column(filter));
            }
            FilterContainerInitArgs args = new FilterContainerInitArgs(new FilterContainerInitEvent(view.filterColumns));
            view.fire(p -> ((AbstractListPlugin) p).filterContainerInit(args));
        } else {
            if (stored == null) {
                view.fire(p -> p.afterCreateNewData(event));
            }
            view.fire(p -> p.beforeBindData(event));
            view.fire(p -> p.afterBindData(event));
        }
        view.opened = true;
        return view;
    }

    /** An item per stored record of the entity, valued by its id; the column starts on the session's org. */
    private static CommonFilterColumn column(String[] filter) {
        List<ComboItem> items = new ArrayList<>();
        for (DynamicObject record : Store.find(filter[2], List.of())) {
            ComboItem item = new ComboItem();
            item.setCaption(new LocaleString(record.getString("name")));
            item.setValue(record.getString("id"));
            items.add(item);
        }
        return new CommonFilterColumn(filter[1], items, new ArrayList<>(List.<Object>of(RequestContext.get().getOrgId())));
    }

    private static AbstractFormPlugin create(String className, FormView view) {
        try {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.setView(view);
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String[]> read(String formId) {
        try (InputStream in = FormView.class.getResourceAsStream("/forms/" + formId + ".form")) {
            if (in == null) {
                return List.of();
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().map(String::trim)
                    .filter(line -> !line.isEmpty() && !line.startsWith("#")).map(line -> line.split("\\s+")).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<String[]> lines(String kind) {
        return meta.stream().filter(line -> line[0].equals(kind)).toList();
    }

    private String[] line(String kind, String name) {
        return lines(kind).stream().filter(line -> name == null || line[1].equals(name)).findFirst().orElse(null);
    }

    /** The field's metadata line; a field the file does not name is a text field of the bill head. */
    String[] field(String key) {
        for (String[] line : lines("field")) {
            if (line[1].equals(key) || line[1].endsWith("." + key)) {
                return line;
            }
        }
        return new String[] {"field", key, "text"};
    }

    /** The entry that holds the field, or null for the bill head. */
    String entry(String key) {
        String name = field(key)[1];
        return name.contains(".") ? name.substring(0, name.indexOf('.')) : null;
    }

    private void fire(Consumer<AbstractFormPlugin> event) {
        plugins.forEach(event);
    }

    @Override
    public DataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            String[] control = line("control", k);
            Control created = switch (control != null ? control[2] : field(k)[2]) {
                case "basedata" -> new BasedataEdit();
                case "combo" -> new ComboEdit();
                case "richtext" -> new RichTextEditor();
                case "billlist" -> new BillList();
                default -> new Control();
            };
            return created.setKey(k);
        });
    }

    /** The shown form opens the same way, and is recorded. */
    @Override
    public void showForm(FormShowParameter shownParameter) {
        // The shown form's events, from preOpenForm to afterBindData, run here inside the caller's
        // showForm call, before its next line; the kd.bos platform opens a shown form only after
        // the current request has gone back to the client.
        shown.add(open(shownParameter));
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        errors.add(message);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    /** The stand-in draws nothing, so there is nothing to refresh. */
    @Override
    public void updateView(String key) {
    }

    /** The user sets a field, row -1 for the bill head; propertyChanged follows. */
    public void edit(String key, int row, Object value) {
        Object oldValue = model.getValue(key, row);
        model.setValue(key, value, row);
        ChangeData change = new ChangeData(row, model.target(key, row), oldValue, model.getValue(key, row));
        PropertyChangedArgs args = new PropertyChangedArgs(() -> key, new ChangeData[] {change});
        fire(p -> p.propertyChanged(args));
    }

    /** The user opens a basedata field's F7: the records it lists, or null when a plug-in cancels. */
    public List<DynamicObject> openF7(String key) {
        String[] field = field(key);
        ListShowParameter list = new ListShowParameter();
        list.setBillFormId(field.length > 4 ? field[4] : field[3]);
        BasedataEdit control = getControl(key);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(control, () -> key, list);
        control.beforeF7SelectListeners.forEach(listener -> listener.beforeF7Select(event));
        if (event.isCancel()) {
            return null;
        }
        ListFilterParameter listFilter = list.getListFilterParameter();
        List<QFilter> filters = new ArrayList<>(listFilter.getQFilters());
        if (listFilter.getFilter() != null) {
            filters.add(listFilter.getFilter());
        }
        return Store.find(field[3], filters);
    }

    /** The user picks the record of this primary key in a basedata field's F7. */
    public void pickF7(String key, int row, Object pk) {
        edit(key, row, pk);
        BasedataEdit control = getControl(key);
        AfterF7SelectEvent event = new AfterF7SelectEvent(control, new ListSelectedRow(pk));
        control.afterF7SelectListeners.forEach(listener -> listener.afterF7Select(event));
    }

    /** The user opens a basedata field's link; unless a plug-in cancels, the record is shown. */
    public void openDetail(String key, int row) {
        BasedataEdit control = getControl(key);
        BeforeF7ViewDetailEvent event = new BeforeF7ViewDetailEvent(control, ((DynamicObject) model.getValue(key, row)).getPkValue());
        control.viewDetailListeners.forEach(listener -> listener.accept(event));
        if (!event.isCancel()) {
            BillShowParameter detail = new BillShowParameter();
            detail.setFormId(field(key)[3]);
            detail.setPkId(event.getPkId());
            showForm(detail);
        }
    }

    /** The user clicks a toolbar item; the plug-ins listening to its toolbar are told. */
    public void click(String item) {
        ItemClickEvent event = new ItemClickEvent(this, item);
        for (String[] toolbar : lines("toolbar")) {
            if (Arrays.asList(toolbar).indexOf(item) > 1) {
                plugins.stream().filter(p -> p.itemClickKeys.contains(toolbar[1])).forEach(p -> p.itemClick(event));
            }
        }
    }

    /** The user runs an operation: its own effect, then afterDoOperation. */
    public void operate(String key) {
        String[] operation = line("operation", key);
        if (operation != null) {
            model.createNewEntryRow(operation[2]);
        }
        AfterDoOperationEventArgs event = new AfterDoOperationEventArgs(this, key);
        fire(p -> p.afterDoOperation(event));
    }

    /** The user closes this shown form, returning the data to the plug-in that showed it. */
    public void close(Object returnData) {
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    /** A control of the form sends a custom event. */
    public void customEvent(String key, String eventArgs) {
        CustomEventArgs event = new CustomEventArgs(getControl(key), eventArgs);
        fire(p -> p.customEvent(event));
    }

    public FormShowParameter getParameter() {
        return parameter;
    }

    public boolean isOpened() {
        return opened;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public Boolean getEnable(String key) {
        return enabled.get(key);
    }

    public List<String> getTips() {
        return tips;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<FormView> getShown() {
        return shown;
    }

    public List<Map<String, Object>> getChatRequests() {
        return chatRequests;
    }

    public List<FilterColumn> getFilterColumns() {
        return filterColumns;
    }
}

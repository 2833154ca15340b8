// Stand-in for the kd.bos platform: a query condition, tested on records of the stand-in store.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private record Link(boolean or, QFilter filter) {
    }

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Link> links = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        links.add(new Link(false, filter));
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        links.add(new Link(true, new QFilter(property, cp, value)));
        return this;
    }

    /**
     * The property is a dotted path through references and entry rows; any row may match. Values,
     * primary keys among them, are compared as text. The links are applied from left to right.
     */
    public boolean test(DynamicObject record) {
        List<String> leaves = new ArrayList<>();
        collect(record, property, leaves);
        Collection<?> targets = value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
        Set<String> texts = targets.stream().map(String::valueOf).collect(Collectors.toSet());
        // Any operator other than not in is taken as membership in the value or values, so equals
        // and in behave alike, whereas the platform applies each named operator.
        boolean result = leaves.stream().anyMatch(texts::contains) != QCP.not_in.equals(cp);
        for (Link link : links) {
            result = link.or() ? result || link.filter().test(record) : result && link.filter().test(record);
        }
        return result;
    }

    private static void collect(Object value, String path, List<String> leaves) {
        if (value instanceof Collection) {
            for (Object row : (Collection<?>) value) {
                collect(row, path, leaves);
            }
        } else if (path == null) {
            Object leaf = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
            leaves.add(leaf == null ? null : leaf.toString());
        } else if (value instanceof DynamicObject) {
            int dot = path.indexOf('.');
            Object next = ((DynamicObject) value).get(dot < 0 ? path : path.substring(0, dot));
            collect(next, dot < 0 ? null : path.substring(dot + 1), leaves);
        }
    }
}

// Stand-in for the kd.bos platform: a column of a list's filter panel.
package kd.bos.filter;

public class FilterColumn {
}

// Plain stand-in for the GL renderer's editable group filter: edits the very list it was handed.
package project.android.imageprocessing.filter;

import java.util.List;

public class SingleLineGroupFilterPlus extends SingleLineGroupFilter {
    public SingleLineGroupFilterPlus(List<BasicFilter> filters) {
        super(filters);
    }

    public void addHeadFilter(BasicFilter filter) {
        filters.add(0, filter);
    }

    public void addEndFilter(BasicFilter filter) {
        filters.add(filter);
    }

    public void removeFilterFromLine(BasicFilter filter) {
        filters.remove(filter);
    }
}

// Plain stand-in for the GL renderer's group filter: keeps the very list it was handed, in order.
package project.android.imageprocessing.filter;

import java.util.List;

public class SingleLineGroupFilter extends BasicFilter {
    protected final List<BasicFilter> filters;

    public SingleLineGroupFilter(List<BasicFilter> filters) {
        this.filters = filters;
    }

    public List<BasicFilter> getFilters() {
        return filters;
    }

    @Override
    public String toString() {
        return super.toString() + filters;
    }
}

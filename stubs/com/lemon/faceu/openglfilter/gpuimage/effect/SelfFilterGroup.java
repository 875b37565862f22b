// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): the filter group
// of a filter effect.
package com.lemon.faceu.openglfilter.gpuimage.effect;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterComponent;
import com.lemon.faceu.openglfilter.gpuimage.base.GroupFilter;

import java.util.Iterator;
import java.util.List;

/**
 * An effect's filters. While the user's own filter is on, the effect's inner filter is not drawn.
 */
public class SelfFilterGroup extends GroupFilter implements SelfFilterSwitchable {
    private boolean selfFilterEnabled;

    @Override
    public void setSelfFilterEnabled(boolean enabled) {
        selfFilterEnabled = enabled;
    }

    /** Removes the group's filters of this class. */
    public void excludeFilter(Class<? extends BaseFilter> filterClass) {
        for (Iterator<FilterComponent> it = components.iterator(); it.hasNext(); ) {
            if (filterClass.isInstance(it.next())) {
                it.remove();
            }
        }
    }

    @Override
    protected List<BaseFilter> filters() {
        List<BaseFilter> filters = super.filters();
        if (selfFilterEnabled) {
            for (Iterator<BaseFilter> it = filters.iterator(); it.hasNext(); ) {
                if (it.next() instanceof InnerFilter) {
                    it.remove();
                }
            }
        }
        return filters;
    }
}

// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): a filter group in
// layers.
package com.lemon.faceu.openglfilter.gpuimage.effect;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterComponent;
import com.lemon.faceu.openglfilter.gpuimage.base.GroupFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A filter group whose parts are added to numbered layers; lower layers are drawn first.
 */
public class LayeredFilterGroup extends GroupFilter {
    private final Map<Integer, List<FilterComponent>> layers = new TreeMap<>();

    public void addFilter(int layer, FilterComponent component) {
        List<FilterComponent> parts = layers.get(layer);
        if (parts == null) {
            parts = new ArrayList<>();
            layers.put(layer, parts);
        }
        parts.add(component);
        components.clear();
        for (List<FilterComponent> layerParts : layers.values()) {
            components.addAll(layerParts);
        }
        if (component instanceof SectionListener) {
            sectionListener = (SectionListener) component;
        }
    }

    /** The first filter of the layer, or null. */
    public BaseFilter getFilter(int layer) {
        List<FilterComponent> parts = layers.get(layer);
        if (parts != null) {
            for (FilterComponent part : parts) {
                if (part instanceof BaseFilter) {
                    return (BaseFilter) part;
                }
            }
        }
        return null;
    }

    /** How many parts the layers hold. */
    public int getFilterCount() {
        return components.size();
    }
}

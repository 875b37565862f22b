/*
 * Event carrying a source string and a use count, both set by the sender after construction.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * 滤镜使用
 */
public class FilterUseEvent extends Event {

    public String useSource;

    public int useCount;

    public FilterUseEvent() {
        this.id = "FilterUseEvent";
    }
}

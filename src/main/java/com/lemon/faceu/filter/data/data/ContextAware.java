package com.lemon.faceu.filter.data.data;

/**
 * A command that works on the in-memory FilterData; FilterDataManager attaches it before running.
 */
public interface ContextAware {
    void attach(CommandContext context);
}

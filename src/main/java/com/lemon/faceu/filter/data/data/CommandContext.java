package com.lemon.faceu.filter.data.data;

/**
 * What FilterDataManager hands to a ContextAware command before it runs: the FilterData.
 */
public interface CommandContext {
}

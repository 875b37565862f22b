package com.lemon.faceu.filter.data.data;

/**
 * What FilterDataManager hands to a DataSourceAware command before it runs.
 */
public interface DataSource {
}

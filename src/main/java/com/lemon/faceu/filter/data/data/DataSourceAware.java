package com.lemon.faceu.filter.data.data;

/**
 * A command that reads the filter stores; FilterDataManager attaches itself before running it.
 */
public interface DataSourceAware {
    void attach(DataSource dataSource);
}

/*
 * Applies a default makeup item for each of eight makeup categories through FilterDataManager.
 * Each item is looked up by category name on the attached filter info source. The items are
 * applied in a fixed order from blusher to lipstick, each with false as the second argument.
 * attach must run first.
 */
package com.lemon.faceu.filter.data.data.command;

import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.drarerix.maker.common.effectstg.FilterInfo;

public class MakeupDefaultCommand implements Command, com.lemon.faceu.filter.data.data.DataSourceAware {
    private com.lemon.faceu.filter.data.data.FilterInfoSource source;

    @Override
    public void attach(com.lemon.faceu.filter.data.data.DataSource dataSource) {
        setSource((com.lemon.faceu.filter.data.data.FilterInfoSource) dataSource);
    }

    @Override
    public Object call() {
        return setMakeupDefaults();
    }

    /**
     * Each looked-up item is passed straight to applyFilter, so applyFilter decides what happens
     * for a category the source does not know.
     */
    public Void setMakeupDefaults() {
        FilterInfo info;
        info = findMakeupInfo("blusher");
        FilterDataManager.getInstance().applyFilter(info, false);
        info = findMakeupInfo("eyebrows");
        FilterDataManager.getInstance().applyFilter(info, false);
        info = findMakeupInfo("eyeliner");
        FilterDataManager.getInstance().applyFilter(info, false);
        info = findMakeupInfo("eye shadow");
        FilterDataManager.getInstance().applyFilter(info, false);
        info = findMakeupInfo("shadow");
        FilterDataManager.getInstance().applyFilter(info, false);
        info = findMakeupInfo("hair coloring");
        FilterDataManager.getInstance().applyFilter(info, false);
        info = findMakeupInfo("contacts");
        FilterDataManager.getInstance().applyFilter(info, false);
        info = findMakeupInfo("lipstick");

        FilterDataManager.getInstance().applyFilter(info, false);

        return null;
    }

    /**
     * Category names must match the source's keys exactly, including the spaces in eye shadow and
     * hair coloring.
     */
    private FilterInfo findMakeupInfo(String category) {
        return source.getFilterInfoByCategory(category);
    }

    public void setSource(com.lemon.faceu.filter.data.data.FilterInfoSource source) {
        this.source = source;
    }

    @Override
    public boolean isBackground() {
        return false;
    }
}

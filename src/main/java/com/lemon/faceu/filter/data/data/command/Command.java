package com.lemon.faceu.filter.data.data.command;

/**
 * One step of the filter data flow, run by FilterDataManager.runCommand.
 */
public interface Command {
    Object call();

    boolean isBackground();
}

package com.lemon.faceu.editor.panel;

import com.lm.components.thread.event.Event;

/**
 * Posted by the gallery editor's DecoratePageLayout when a text or brush edit starts (true) or
 * ends (false); the page hides its title bar while one is in progress.
 */
public class EditingEvent extends Event {
    private final boolean editing;

    public EditingEvent(boolean editing) {
        this.id = "EditingEvent";
        this.dLH = EventType.UI;
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }
}

package com.lemon.faceu.editor.panel;

/**
 * The gallery editor page as its DecoratePageLayout reports to it: the tool panel's return, music
 * and finish actions, and an edit panel opening or closing.
 */
public interface DecorateFragment {

    /** The return button of an open tool panel was tapped. */
    void onReturn();

    /** A text or brush edit opened (true) or closed (false). */
    void onEditStateChanged(boolean enabled);

    /** An edit tool finished its action (the text or drawing was committed). */
    void onActionFinished();

    /** The music button was tapped; pages with music override it. */
    default void onMusicClick() {
    }
}

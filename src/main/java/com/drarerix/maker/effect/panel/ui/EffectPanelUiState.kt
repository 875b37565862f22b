package com.drarerix.maker.effect.panel.ui

/**
 * Panel state shared across the panel's items.
 */
object EffectPanelUiState {
    /** Set once the operation item at the head of the default tab has been tapped. */
    var operationItemClicked = false
}

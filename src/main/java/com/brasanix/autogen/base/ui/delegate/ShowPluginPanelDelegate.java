/*
 * Single-method callback an implementer provides to show a plugin panel.
 */
package com.brasanix.autogen.base.ui.delegate;

public interface ShowPluginPanelDelegate {
    public void showPluginPanel();
}

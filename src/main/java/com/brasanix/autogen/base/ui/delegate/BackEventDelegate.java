/*
 * Single-method callback an implementer provides to handle back events.
 */
package com.brasanix.autogen.base.ui.delegate;

public interface BackEventDelegate {

    public void handleBackEvent();
}

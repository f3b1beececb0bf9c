/*
 * Declares one no-argument callback, onDismiss, with no return value.
 */
package org.calmerix.edergi.listeners;

public interface DialogListener {
    void onDismiss();
}

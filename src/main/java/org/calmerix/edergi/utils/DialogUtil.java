/*
 * Builds and shows one-button alert dialogs in the app's DialogTheme. The error, warning and
 * no-connection entry points all pass through the one private builder. Only the no-connection
 * dialog passes a dismiss listener; the other two always pass null.
 */
package org.calmerix.edergi.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.calmerix.edergi.R;
import org.calmerix.edergi.listeners.DialogListener;

/**
 * The app's message dialogs: the text and an OK button.
 */
public class DialogUtil {

    public static void showErrorDialog(Context context, String message) {
        show(context, message, null);
    }

    public static void showWarningDialog(Context context, String message) {
        show(context, message, null);
    }

    /**
     * Tells that there is no connection; listener (may be null) hears when the dialog goes away.
     */
    public static void showNoInternetConnectionDialog(Context context, DialogListener listener) {
        show(context, context.getString(R.string.baglantiYok), listener);
    }

    /**
     * Builds, configures and shows in one call, so there is no dialog object for callers to keep
     * or cancel.
     */
    private static void show(Context context, String message, final DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null);
        // With a null listener no dismiss callback is set, so the dialog just closes.
        if (listener != null) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDismiss();
                }
            });
        }
        // show() creates and displays the dialog at once, so context must be able to host a
        // window, such as an Activity.
        builder.show();
    }
}

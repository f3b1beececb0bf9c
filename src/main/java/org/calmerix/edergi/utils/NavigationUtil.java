package org.calmerix.edergi.utils;

import android.app.Activity;
import android.content.Intent;

import org.calmerix.edergi.activity.MainActivity;

public class NavigationUtil {

    /**
     * Opens the main screen as a new task, so the loading screens behind it are gone.
     */
    public static void navigateToNews(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}

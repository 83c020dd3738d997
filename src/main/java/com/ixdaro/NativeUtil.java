/*
 * Stateless static helpers that read the Activity's display size in pixels and detach a view from
 * whatever ViewGroup holds it.
 */
package com.ixdaro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class NativeUtil {

    // Screen width in pixels.
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    // Screen height in pixels.
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    // Detaches the view from the ViewGroup holding it; a view with no parent is left as it is.
    public static void removeSelfFromParent(View view) {
        // A null view is ignored, and so is a null parent, since the instanceof check fails on it;
        // calling this on a view that is already detached does nothing.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

/*
 * Wraps ViewFinder for bridge scripts. It can locate a WebView inside an Activity, fetch an
 * Activity's root view, test whether a view is attached, and search a view's descendants by class.
 * All inputs are read positionally through getArg.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public final class WebViewFunctions extends ArgumentReader {

    /**
     * Optional arguments nest by count and default to index -1, a null name and an empty extra
     * list. For example, [activity, 2] searches with index 2, no name and no extras.
     */
    public static WebView openWebView(List arguments) {
        int index = -1;
        Activity targetActivity = (Activity) getArg(arguments, 0, Activity.class);

        List jsArguments = new ArrayList();
        String name = null;
        if (arguments.size() > 1) {
            // Must be an Integer exactly, since getArg checks Integer.class, so a Long here raises
            // ClassCastException.
            index = ((Integer) getArg(arguments, 1, Integer.class)).intValue();
            if (arguments.size() > 2) {
                name = (String) getArg(arguments, 2, String.class);
                if (arguments.size() > 3) {
                    jsArguments = (List) getArg(arguments, 3, List.class);
                }
            }
        }
        return (WebView) ViewFinder.findView(targetActivity, WebView.class, index, jsArguments, name);
    }

    public static View getActivityView(List arguments) {
        return ViewFinder.getRootView((Activity) getArg(arguments, 0, Activity.class));
    }

    public static boolean isViewAttached(List arguments) {
        return ViewFinder.isAttached((View) getArg(arguments, 0, View.class));
    }

    public static View findViewOfClass(List arguments) {
        // All three arguments are required. A null flag at index 2 passes getArg but fails when
        // unboxed.
        return ViewFinder.findChildOfType((View) getArg(arguments, 0, View.class), (Class) getArg(arguments, 1, Class.class), ((Boolean) getArg(arguments, 2, Boolean.class)).booleanValue());
    }
}

// Stand-in for the snackbar library's manager (obfuscated aa): shows one snackbar at a time.
package com.b.a;

import android.app.Activity;
import android.view.ViewGroup;

public class aa {
    private static n current;

    /** Shows over the activity's content view; the snackbar's context must be an Activity. */
    public static void a(n snackbar) {
        a(snackbar, (ViewGroup) ((Activity) snackbar.context).findViewById(android.R.id.content));
    }

    public static void a(n snackbar, ViewGroup parent) {
        if (current != null) current.dismiss();
        current = snackbar;
        snackbar.show(parent);
    }
}

package com.lorritia.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Small checks and messages on the phone.
 */
public class PhoneUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static boolean hasSystemFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * Whether some activity on the phone handles the intent.
     */
    public static boolean resolveActivity(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}

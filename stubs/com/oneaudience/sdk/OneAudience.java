/*
 * Plain stand-in for the OneAudience SDK (an outside ad or analytics service that no registry serves;
 * see README). No hit is sent anywhere.
 */
package com.oneaudience.sdk;

import android.content.Context;

public class OneAudience {

    public static void init(Context context, String appKey) {
    }
}

// Stand-in for Stetho, the debug bridge to Chrome DevTools (not served here): nothing to set up.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}

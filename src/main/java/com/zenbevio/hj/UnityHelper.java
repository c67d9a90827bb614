/*
 * Exposes an init entry taking a Context whose body is empty.
 */
package com.zenbevio.hj;

import android.content.Context;

public class UnityHelper {
    public static void init(Context context){
    }
}

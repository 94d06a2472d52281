/*
 * Reports whether a context is an Activity that is finishing or, from API 17 on, already
 * destroyed; any other context, including null, counts as alive, so callers go ahead with their
 * work.
 */
package com.welvitec.framework.utlis;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class ActivityUtil {

    public static boolean checkActivityDestroyed(Context context){
        if (context instanceof Activity){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                boolean isDestroy = ((Activity) context).isDestroyed();
                boolean isFinishing = ((Activity) context).isFinishing();
                return isDestroy || isFinishing;
            }else{
                return ((Activity) context).isFinishing();
            }
        }
        return false;
    }

}

/*
 * Reports the deploy mode from one fixed constant; since it is "release", isDeployModeRelease
 * returns true and the dev and gray checks return false.
 */
package com.daltetix.util;

public class DeployModel {
    // 发布模式
    private static final String DEPLOY_MODE = "release";

    public static boolean isDeployModeDev() {
        if (DEPLOY_MODE.equals("dev")){
            return true;
        }
        return false;
    }

    public static boolean isDeployModeRelease() {
        if (DEPLOY_MODE.equals("release") ){
            return true;
        }
        return false;
    }

    public static boolean isDeployModeGrayRelease() {
        if (DEPLOY_MODE.equals("gray_release") ){
            return true;
        }
        return false;
    }
}

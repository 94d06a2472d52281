package com.ixlefen.cooperate.adsdk.protocal;

/** Server environment chosen by the host (InitConfiguration.setEnvironment); 1 unless set. */
public class Environment {
    public static volatile int server_environment = 1;
}

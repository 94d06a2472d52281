package com.ixlefen.pay.core.utils;

import com.ixlefen.pay.core.network.ThreadPool;

import java.util.concurrent.ExecutorService;

/** The pay library's worker pools (see ThreadPool). */
public class YWThreadPool {
    public static ExecutorService getInstance(int type) {
        return ThreadPool.getInstance(type);
    }
}

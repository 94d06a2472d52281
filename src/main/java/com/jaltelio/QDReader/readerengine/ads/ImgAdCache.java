/*
 * Holds a private FIFO queue of GdtAdInfo entries backed by an ArrayDeque, which rejects null
 * elements.
 */
package com.jaltelio.QDReader.readerengine.ads;

import com.daltetix.http.model.ads.GdtAdInfo;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 数据缓存
 */
public class ImgAdCache {
    private Queue<GdtAdInfo> mGdtAdInfos = new ArrayDeque<>();
}

/*
 * Compile-time feature switches: chapter and paragraph comments on, sentence comments off.
 */
package com.jaltelio.QDReader.readerengine.utils;

/**
 * 阅读引擎中的功能开关
 */
public class ReaderEngineFuncConstant {
    public static final boolean FUNC_CHAPTER_COMMENT = true;
    public static final boolean FUNC_PARAGRAPH_COMMENT = true;
    public static final boolean FUNC_SENTENCE_COMMENT = false;

}

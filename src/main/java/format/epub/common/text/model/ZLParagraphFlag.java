package format.epub.common.text.model;

/**
 * Per-paragraph record; fields are package-private, so classes in this package set them directly.
 */
public class ZLParagraphFlag {
    // 段落类型
    byte myParagraphKind;
    // 起点索引
    int myStartEntryIndice;
    // 起点偏移
    int myStartEntryOffset;
    // 段落长度
    int myParagraphLength;
    // 文本长度
    int myTextSize;
}

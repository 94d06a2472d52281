/*
 * Storage for text characters in blocks and for paragraph tables, both looked up by index; the
 * last block of either kind can be frozen.
 */
package format.epub.common.text.model;

public interface CharStorage {
    char[] block(int index);
    ZLParagraphFlag blockParagraph(int index);
    char[] createNewBlock(int minimumLength); // 字符缓存
    ZLParagraphTableBlock createNewParagraphTable(); // 标记属性缓存
    int paragraphTableNums();
    void freezeLastBlock();
    void freezeLastParaTableBlock();
    void clear();
    int size();
}

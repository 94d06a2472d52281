/*
 * Holds the text model's char blocks and paragraph table blocks in two in-memory lists, where the
 * index of a block or table is its position in the list.
 */
package format.epub.common.text.model;

import java.util.ArrayList;

/**
 * Keeps the text model's char blocks and paragraph table in memory.
 */
public final class MemoryCharStorage implements CharStorage {
    private final int myBlockSize;
    private final ArrayList<char[]> myBlocks = new ArrayList<char[]>();
    private final ArrayList<ZLParagraphTableBlock> myTables = new ArrayList<ZLParagraphTableBlock>();

    public MemoryCharStorage(int blockSize) {
        myBlockSize = blockSize;
    }

    @Override
    public char[] block(int index) {
        // An index out of range gives null rather than an exception.
        return index >= 0 && index < myBlocks.size() ? myBlocks.get(index) : null;
    }

    @Override
    public ZLParagraphFlag blockParagraph(int index) {
        // Paragraph indexes run across tables of ZLParagraphTableBlock.SIZE records: with SIZE
        // 1024, index 2050 is slot 2 of table 2.
        final int table = index / ZLParagraphTableBlock.SIZE;
        return index >= 0 && table < myTables.size()
                ? myTables.get(table).get(index % ZLParagraphTableBlock.SIZE) : null;
    }

    @Override
    public char[] createNewBlock(int minimumLength) {
        // A block has at least myBlockSize chars but grows to fit a larger request, e.g. 70000
        // chars for a minimum of 70000.
        final char[] block = new char[Math.max(minimumLength, myBlockSize)];
        myBlocks.add(block);
        return block;
    }

    @Override
    public ZLParagraphTableBlock createNewParagraphTable() {
        final ZLParagraphTableBlock table = new ZLParagraphTableBlock();
        myTables.add(table);
        return table;
    }

    @Override
    public int paragraphTableNums() {
        return myTables.size();
    }

    /**
     * Blocks stay in memory, so there is nothing to write out.
     */
    @Override
    public void freezeLastBlock() {
    }

    @Override
    public void freezeLastParaTableBlock() {
    }

    @Override
    public void clear() {
        myBlocks.clear();
        myTables.clear();
    }

    @Override
    public int size() {
        // Counts blocks, so the next new block gets index size().
        return myBlocks.size();
    }
}

/*
 * Tracks reading within one book. Chapters sit in a linked list after a sentinel, placed by
 * chapter order. A current node carries the page list and page position. insertOrUpdate adds
 * chapters or fills placeholder nodes as chapter entities arrive, while getCurrentChapterId and
 * getCurrentPageList read through the current node.
 */
package com.belveren.config;

import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.db.PageEntity;

import java.util.List;

/**
 * Chapters of one book, held as a doubly linked list behind a sentinel head whose chapter id is 0.
 * mCurrent is the chapter being read. mCount is raised by the constructors and by the first insert into an empty list.
 */
public class ReadState {
    /**
     * The sentinel holds no chapter and is never replaced, so the first stored chapter is always
     * mHead.next.
     */
    private Node mHead = new Node(0,null,null);
    /**
     * Null until the second constructor, a matching first insert or setCurrent sets it; the
     * current-chapter getters return -1 or null in that case.
     */
    private Node mCurrent;

    private long mBookId;
    private long mStartChapterId;
    private int mCount;
    private ComicEntity mComicEntity;


    //构造方法
    public ReadState(long bookId, long startChapterId) {
        this.mBookId = bookId;
        this.mStartChapterId = startChapterId;
        // A start id of 0 leaves the list empty, so the first insertOrUpdate takes the empty-list
        // branch; otherwise a placeholder holding only the id is added. In both cases mCurrent
        // stays null here.
        if (startChapterId != 0) {
            Node current = new Node(startChapterId, mHead, null);
            mHead.next = current;
            mCount++;
        }
    }
    public ReadState(long bookId, long startChapterId,ComicEntity comicEntity,ChapterEntity chapter,List<PageEntity> pageEntityList) {
        this.mBookId = bookId;
        this.mStartChapterId = startChapterId;
        this.mComicEntity = comicEntity;
        // This constructor adds the start node even when startChapterId is 0, attaches its entity
        // and pages, and makes it current at once.
        Node current = new Node(startChapterId, mHead, null)
                .setChapterEntity(chapter)
                .setPageEntityList(pageEntityList);

        current.pre = mHead;
        mHead.next = current;
        mCount++;

        mCurrent = current;
    }

    /**
     * 插入或更新一个章节
     *
     * @param chapterEntity
     */
    public void insertOrUpdate(ChapterEntity chapterEntity) {
        // The new node gets only the id, not the entity, and it becomes current when it matches
        // the start chapter.
        if (this.mCount == 0) {
            Node newNode = new Node(chapterEntity.getChapterId(), mHead, null);
            mHead.next = newNode;
            mCount++;
            if (mStartChapterId == chapterEntity.getChapterId()) {
                mCurrent = mHead.next;
            }
        } else {
            chapterEntity.getChapterOrder();
            Node posNodePre = mHead;
            Node posNode = mHead.next;
            // Steps past nodes with a greater chapter order, which keeps the list in descending
            // order. A node that has no entity yet stops the walk only when its id matches; other
            // such nodes are stepped past.
            while (posNode != null && (posNode.chapterEntity == null
                    ? posNode.chapterId != chapterEntity.getChapterId()
                    : chapterEntity.getChapterOrder() < posNode.getChapterEntity().getChapterOrder())) {
                posNodePre = posNode;
                posNode = posNode.next;
            }

            // The walk ran off the end, so the chapter has the lowest order seen and is appended:
            // with orders 5 and 3 stored, inserting 1 passes both and links after 3.
            if (posNode == null) {
                Node newNode = new Node(chapterEntity, posNodePre, null);
                posNodePre.next = newNode;
            } else {
                // A placeholder with the same id takes the entity and keeps its place in the list
                // and its page data.
                if (posNode.getChapterEntity() == null && posNode.chapterId == chapterEntity.getChapterId()) {
                    posNode.setChapterEntity(chapterEntity);
                } else if (posNode.getChapterEntity().getChapterOrder() == chapterEntity.getChapterOrder()) {
                    // An equal order counts as the same chapter slot, so the stored entity is
                    // replaced and no node is added.
                    posNode.setChapterEntity(chapterEntity);
                } else if (chapterEntity.getChapterOrder() > posNode.getChapterEntity().getChapterOrder()) {
                    // The new order is higher than the stop node, so the chapter goes between
                    // posNodePre and posNode: with 5 and 3 stored, inserting 4 stops at 3 and
                    // gives 5, 4, 3.
                    Node newNode = new Node(chapterEntity, posNodePre, posNode);
                    posNodePre.next = newNode;
                    posNode.pre = newNode;
                }
            }

        }
    }

    public int size(){return this.mCount;}

    public boolean isEmpty(){return this.mCount == 0;}

    public long getCurrentChapterId() {
        // -1 means there is no current node or its entity has not arrived yet.
        if(mCurrent == null || mCurrent.getChapterEntity() == null){
            return -1;
        }else {
            return mCurrent.getChapterEntity().getChapterId();
        }

    }

    public List<PageEntity> getCurrentPageList(){
        return mCurrent == null ? null : mCurrent.getPageEntityList();
    }

    /**
     * An inner, non-static class, so each node is bound to its ReadState; chapterId is known
     * before chapterEntity, which stays null for placeholders.
     */
    public class Node {
        public Node pre;
        public Node next;

        public long chapterId;
        public ChapterEntity chapterEntity;

        public List<PageEntity> pageEntityList;
        public int currentPageOrder = 0;


        public Node(long chapterId,Node pre, Node next) {
            this.pre = pre;
            this.next = next;
            this.chapterId = chapterId;
        }
        /**
         * The id is read from the entity, so a null entity throws NullPointerException.
         */
        public Node(ChapterEntity chapterEntity,Node pre, Node next) {
            this.chapterEntity = chapterEntity;
            this.pre = pre;
            this.next = next;
            this.chapterId = chapterEntity.getChapterId();
        }

        public ChapterEntity getChapterEntity() {
            return chapterEntity;
        }

        public Node setChapterEntity(ChapterEntity chapterEntity) {
            this.chapterEntity = chapterEntity;
            return this;
        }

        public List<PageEntity> getPageEntityList() {
            return pageEntityList;
        }

        public Node setPageEntityList(List<PageEntity> pageEntityList) {
            this.pageEntityList = pageEntityList;
            return this;
        }

        public int getCurrentPageOrder() {
            return currentPageOrder;
        }

        public Node setCurrentPageOrder(int currentPageOrder) {
            this.currentPageOrder = currentPageOrder;
            return this;
        }
    }

    public long getBookId() {
        return mBookId;
    }

    public ReadState setBookId(long mBookId) {
        this.mBookId = mBookId;
        return this;
    }

    public long getStartChapterId() {
        return mStartChapterId;
    }

    public ReadState setStartChapterId(long mStartChapterId) {
        this.mStartChapterId = mStartChapterId;
        return this;
    }

    public ComicEntity getComicEntity() {
        return mComicEntity;
    }

    public ReadState setComicEntity(ComicEntity mComicEntity) {
        this.mComicEntity = mComicEntity;
        return this;
    }

    /**
     * No check is made that the node belongs to this list.
     */
    public ReadState setCurrent(Node mCurrent) {
        this.mCurrent = mCurrent;
        return this;
    }

    public Node getCurrent() {
        return mCurrent;
    }

    /**
     * Callers can follow next from here to visit chapters in stored order.
     */
    public Node getHead() {
        return mHead;
    }
}

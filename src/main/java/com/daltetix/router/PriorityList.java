package com.daltetix.router;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Items in falling priority; items of equal priority keep the order they were added in.
 */
public class PriorityList<T> implements Iterable<T> {
    private final List<T> mItems = new ArrayList<>();
    private final List<Integer> mPriorities = new ArrayList<>();

    public synchronized void addItem(T item, int priority) {
        int index = 0;
        while (index < mPriorities.size() && mPriorities.get(index) >= priority) {
            index++;
        }
        mItems.add(index, item);
        mPriorities.add(index, priority);
    }

    public synchronized boolean contains(T item) {
        return mItems.contains(item);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        // A copy, so a handler registered while a navigation walks the list does not break it.
        return new ArrayList<>(mItems).iterator();
    }
}

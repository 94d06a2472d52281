package com.jaltelio.QDReader.component.entity.topic;

import java.util.ArrayList;
import java.util.List;

/**
 * The Observable class is used to create subclasses
 * of objects which can be observed.
 */
public class HXObservable<T> {
    protected List<T> observers = new ArrayList<T>();

    /**
     * Adds the specified observer to the list of observers.
     *
     * @param observer the observer to add.
     * @throws NullPointerException if observer is null.
     */
    public void addObserver(T observer) {
    	if (observer == null)
			throw new NullPointerException("observer == null");
		// The duplicate check and the add share one lock, so two threads adding the same observer
		// cannot both insert it.
		synchronized (this) {
			// Equal observers are stored once, so a single deleteObserver call removes one fully.
			if (!observers.contains(observer))
				observers.add(observer);
		}
    }

    /**
     * @return the number of observers.
     */
    public int countObservers() {
    	return observers.size();
    }

	/**
     * Remove the specified observer from the list of observers.
     *
     * @param observer the observer.
     */
    public synchronized void deleteObserver(T observer) {
    	observers.remove(observer);
    }

    /**
     * Remove all observers from the list of observers.
     */
    public synchronized void deleteObservers() {
    	observers.clear();
    }
}

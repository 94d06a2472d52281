package com.welvitec.framework.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 可被观察模式基类。
 * 泛型T为观察者类型。
 */
public class HXObservable<T> {

    /**
     * The observers.
     */
    // 管理的子对象使用一个集合
    protected List<T> observers = new ArrayList<>();

    /**
     * Adds the specified observer.
     *
     * @param observer the observer
     */
    public void addObserver(T observer) {
        // Null is rejected before taking the lock, so the list never holds null entries.
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            //使用是否包含来，判断是否已经存在
            if(!observers.contains(observer)){
                observers.add(observer);
            }
        }
    }

    /**
     * 返回当前观察对象的数量
     *
     * @return 返回当前观察对象数量
     */
    public int countObservers() {
        return observers.size();
    }

    /**
     * 删除一个对象
     *
     * @param observer 要删除的对象
     */
    public synchronized void deleteObserver(T observer) {
        observers.remove(observer);
    }

    /**
     * 一次删除所有的对象
     */
    public synchronized void deleteObservers() {
        observers.clear();
    }
}

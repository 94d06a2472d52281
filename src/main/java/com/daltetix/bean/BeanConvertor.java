/*
 * Generic one-way mapping from a value of type T to a value of type K.
 */
package com.daltetix.bean;

public interface BeanConvertor<T, K> {
    K convert(T t);
}

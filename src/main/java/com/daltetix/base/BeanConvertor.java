/*
 * Converts a source value of type T into a K.
 */
package com.daltetix.base;

/**
 * 实体转换类，把PO转成VO或者VO转换成PO
 */
public interface BeanConvertor<T, K> {
    K convert(T source);
}

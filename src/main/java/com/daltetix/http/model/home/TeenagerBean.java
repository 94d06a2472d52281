/*
 * One page of youth-mode books from HomeService.getYouthIndex, with its beginIndex and count.
 */
package com.daltetix.http.model.home;

import java.util.List;

public class TeenagerBean {

    public int beginIndex;

    public int count;

    public List<TeenagerBookBean> items;

}

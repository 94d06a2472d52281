/*
 * Models one finished book and the paged response that carries it. FinishModel adds Base's error
 * code and message, with a Model as its response; that Model holds the book list, a timestamp, the
 * page count and the total, and RBServices.listBooks returns it.
 */
package cn.xs8.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 完结作品-model
 */
public class FinishBook {
    
    /** 书籍名称*/
    @JSONField(name = "title")
    public String title;

    /** 书籍id*/
    @JSONField(name = "bid")
    public String bid;

    /** 作者*/
    @JSONField(name = "author")
    public String author;

    /** 简介*/
    @JSONField(name = "intro")
    public String intro;

    /** 简短简介*/
    @JSONField(name = "intro_short")
    public String intro_short;

    /** 大小*/
    @JSONField(name = "bytes")
    public String bytes;

    /** 热度*/
    @JSONField(name = "isHot")
    public String  isHot;

    /** 分类*/
    @JSONField(name = "sort_tag")
    public String sort_tag;
    
    /**
     * Empty subclass that fixes Base's type argument to Model, giving Retrofit a concrete class to
     * parse into.
     */
    public static class FinishModel extends Base<Model> {

    }

    public static class Model {

        /** 完结作品列表*/
        @JSONField(name = "data")
        public List<FinishBook> data;

        /** 时间戳*/
        @JSONField(name = "timeline")
        public long timeline;

        /** 页数总数*/
        @JSONField(name = "page_num")
        public int page_num;

        /** 完结作品总数*/
        @JSONField(name = "total")
        public int total;

        @Override
        public String toString() {
            // FinishBook does not override toString, so each book in the list prints as class name
            // and hash.
            return "Model{" +
                    "data=" + data +
                    ", timeline=" + timeline +
                    ", pageNum=" + page_num +
                    ", total=" + total +
                    '}';
        }
    }
    
}

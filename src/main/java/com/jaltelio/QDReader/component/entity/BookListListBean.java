package com.jaltelio.QDReader.component.entity;

/**
 * The answer of /api/v1/bookList/getBookListByBook, read by Gson. Nothing reads its fields yet,
 * so it declares none.
 */
public class BookListListBean {
}

package cn.xs8.app.data.model;

/**
 * One chapter as the chapter calls return it, and as it is stored for reading offline.
 */
public class Chapter {
    public String id;
    public String chapter_title;
    public String chapter_content;
    public String chapter_aside;
}

/*
 * Mutable holder for an author's name, avatar URL and comment text; each value is stored exactly
 * as set, with no checks, and each getter returns null until its setter has run.
 */
package com.jaltelio.QDReader.component.entity.author;

public class AuthorContent {
    private String mAuthorAvatarUrl;
    private String mAuthorComment;
    private String mAuthorName;

    public String getAuthorComment() {
        return this.mAuthorComment;
    }

    public void setAuthorComment(String authorComment) {
        this.mAuthorComment = authorComment;
    }

    public String getAuthorName() {
        return this.mAuthorName;
    }

    public void setAuthorName(String authorName) {
        this.mAuthorName = authorName;
    }

    public String getAuthorAvatarUrl() {
        return this.mAuthorAvatarUrl;
    }

    public void setAuthorAvatarUrl(String authorAvatarUrl) {
        this.mAuthorAvatarUrl = authorAvatarUrl;
    }
}

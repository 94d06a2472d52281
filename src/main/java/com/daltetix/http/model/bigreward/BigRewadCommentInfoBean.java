/*
 * Response of BigRewadService.getCommentInfo, carrying a list of comments and a separate list of
 * users.
 */
package com.daltetix.http.model.bigreward;

import java.util.List;

public class BigRewadCommentInfoBean {

   public List<BigRewadComment> commentList;
   /**
    * User entries carry only the identity fields that each comment also has, without content or
    * commentId.
    */
   public List<BigRewadCommentUser> userList;

    public static class BigRewadComment{
        public String userId;
        public String nickName;
        public String avatar;
        public String content;
        public String commentId;
    }

    public static class BigRewadCommentUser{
        public String userId;
        public String nickName;
        public String avatar;
    }
}

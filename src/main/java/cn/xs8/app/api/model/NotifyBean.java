/*
 * One notice text; NotifyModel wraps a Model whose rec_data list carries these entries, returned
 * by both getNotifyaction calls.
 */
package cn.xs8.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
* Data bean for notification card.
 * Retrofit response data.
**/
public class NotifyBean {

    @JSONField(name = "content")
    public String content;

    public static class NotifyModel extends Base<Model> {

    }

    public static class Model {

        @JSONField(name = "rec_data")
        public List<NotifyBean> rec_data;
    }

}

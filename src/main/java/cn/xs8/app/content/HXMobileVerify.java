/*
 * Holds a single message field, with the nested Model parameterising Base by this type.
 */
package cn.xs8.app.content;

import cn.xs8.app.api.model.Base;

public class HXMobileVerify {
    public String msg;

    public static class Model extends Base<HXMobileVerify> {
    }
}

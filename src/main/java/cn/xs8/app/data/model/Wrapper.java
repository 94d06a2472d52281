package cn.xs8.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The REST reply envelope: err_code (0 is success) and the response it carries.
 */
public class Wrapper<T> {

    @SerializedName("err_code")
    public int code;

    @SerializedName("err_msg")
    public String message;

    public T response;

    public Wrapper() {
    }

    /** A failed reply: keeps the error of the given one, with no response. */
    public Wrapper(Wrapper<?> error) {
        if (error != null) {
            this.code = error.code;
            this.message = error.message;
        }
    }
}

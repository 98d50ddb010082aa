/*
 * Carries an outcome: a success flag, a message and a payload, each set once in the constructor; a
 * failure may still carry partial data, as BaseOperation's check does.
 */
package kd.swc.hcss.common.util;

/**
 * 操作结果：是否成功、提示信息及数据
 */
public class BaseResult<T> {
    private final boolean success;
    private final String message;
    private final T data;

    public BaseResult(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

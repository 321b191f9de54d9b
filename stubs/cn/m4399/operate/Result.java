// Stand-in for the 4399 operate SDK: a request's result.
package cn.m4399.operate;

public class Result<T> {
    private final int code;
    private final boolean success;
    private final String message;
    private T data;

    public Result(int code, boolean success, String message) {
        this.code = code;
        this.success = success;
        this.message = message;
    }

    public Result(Result<?> result, T data) {
        this(result.code, result.success, result.message);
        this.data = data;
    }

    public int code() {
        return code;
    }

    public boolean success() {
        return success;
    }

    public T data() {
        return data;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}

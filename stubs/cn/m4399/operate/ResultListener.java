// Stand-in for the 4399 operate SDK: the listener of a request's result.
package cn.m4399.operate;

public interface ResultListener<T> {
    void onResult(Result<T> result);
}

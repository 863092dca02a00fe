package com.raltator.jobnowchina.imkit;

/**
 * 直观化的异步执行的结果反馈。
 */
public interface Callback<T> {
    /**
     * @param result 执行成功时的结果
     * @param error  执行失败时的错误信息
     */
    public void onDone(T result, String error);
}

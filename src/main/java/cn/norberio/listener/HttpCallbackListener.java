/*
 * Callback pair for a server request: onFinish receives the response text and onError receives the
 * failure.
 */
package cn.norberio.listener;

/**
 *  监听服务器的响应
 */
public interface HttpCallbackListener {
    void onFinish(String response);
    void onError(Exception e);
}

package cn.tormebex.krhelper.wxapi;

/**
 * The outcome of a WeChat share.
 */
public interface OnResponseListener {
    void onSuccess();

    void onCancel();

    void onFail(String message);
}

package cn.tormebex.krhelper.bean;

/**
 * Every answer of the server: status "0" is success, msg says why not.
 */
public class BaseBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

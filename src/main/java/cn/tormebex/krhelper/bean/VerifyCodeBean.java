/*
 * Maps the verify-code reply, whose data holds one string field, code.
 */
package cn.tormebex.krhelper.bean;

public class VerifyCodeBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}

/*
 * Maps the token reply, whose data holds a single string, token.
 */
package cn.tormebex.krhelper.bean;

public class WanTuTokenBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}

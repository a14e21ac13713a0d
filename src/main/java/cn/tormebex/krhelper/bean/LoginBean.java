/*
 * Maps the login reply. Its data holds netease_account, netease_token, the nickname and
 * user_access_token, which Gson fills from fields of the same names.
 */
package cn.tormebex.krhelper.bean;

public class LoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String netease_account;
        private String netease_token;
        private String user_nickname;
        private String user_access_token;

        public String getNetease_account() {
            return netease_account;
        }

        public String getNetease_token() {
            return netease_token;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_access_token() {
            return user_access_token;
        }
    }
}

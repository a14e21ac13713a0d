/*
 * Maps the user-info reply: data holds the user's id, nickname and image URL, each kept as a
 * string.
 */
package cn.tormebex.krhelper.bean;

public class UserInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String user_nickname;
        private String user_image_url;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_image_url() {
            return user_image_url;
        }
    }
}

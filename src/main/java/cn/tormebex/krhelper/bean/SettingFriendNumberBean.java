/*
 * Maps the relative-list reply: data.blind_list holds one SettingFriendNumberData per linked blind
 * relative. SettingFriendNumberListAdapter shows each one as remark and account.
 */
package cn.tormebex.krhelper.bean;

import java.util.List;

public class SettingFriendNumberBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SettingFriendNumberData> blind_list;

        public List<SettingFriendNumberData> getBlind_list() {
            return blind_list;
        }
    }

    /**
     * A blind relative linked to this helper, with the remark the helper gave.
     */
    public static class SettingFriendNumberData {
        private String blind_account;
        /**
         * The remark; HelpRecordData uses the same name for the relative.
         */
        private String given_name;

        public String getBlind_account() {
            return blind_account;
        }

        public String getGiven_name() {
            return given_name;
        }
    }
}

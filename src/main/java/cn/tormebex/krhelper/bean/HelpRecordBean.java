/*
 * Maps the help-record reply: status and msg come from BaseBean, and data.help_list holds one
 * HelpRecordData per call. Gson fills the private fields by their JSON names, so renaming a field
 * breaks the mapping.
 */
package cn.tormebex.krhelper.bean;

import java.util.List;

public class HelpRecordBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HelpRecordData> help_list;

        public List<HelpRecordData> getHelp_list() {
            return help_list;
        }
    }

    /**
     * One finished help call: which relative, when it started and how many seconds it lasted.
     */
    public static class HelpRecordData {
        private String given_name;
        private String start_time;
        /**
         * Whole seconds; HomeCallListAdapter splits them into minutes and seconds.
         */
        private long duration;

        public String getGiven_name() {
            return given_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public long getDuration() {
            return duration;
        }
    }
}

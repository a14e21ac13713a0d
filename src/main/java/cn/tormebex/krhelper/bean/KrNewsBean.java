/*
 * Maps one page of the news and story list: page_total and data.notice_list, each entry a
 * KrNewsData that Gson fills from fields of the same names.
 */
package cn.tormebex.krhelper.bean;

import java.io.Serializable;
import java.util.List;

public class KrNewsBean extends BaseBean {
    /**
     * Sent as a string, not a number, so a caller comparing pages must parse it.
     */
    private String page_total;
    private DataBean data;

    public String getPage_total() {
        return page_total;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<KrNewsData> notice_list;

        public List<KrNewsData> getNotice_list() {
            return notice_list;
        }
    }

    /**
     * A news item or story; it travels to the detail screen in an Intent.
     */
    public static class KrNewsData implements Serializable {
        /**
         * All four fields are Strings, so the whole item serializes when put in an Intent.
         */
        private String notice_id;
        private String notice_head;
        private String notice_pic;
        private String notice_url;

        public String getNotice_id() {
            return notice_id;
        }

        public String getNotice_head() {
            return notice_head;
        }

        public String getNotice_pic() {
            return notice_pic;
        }

        public String getNotice_url() {
            return notice_url;
        }
    }
}

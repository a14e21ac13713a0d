package cn.tormebex.krhelper.bean;

public class ModifyNicknameCanBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * True once the nickname was changed: the server allows no further change.
         */
        private boolean is_change;

        public boolean isIs_change() {
            return is_change;
        }
    }
}

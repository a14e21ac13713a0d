package cn.tormebex.krhelper;

/**
 * Holds the permission-name constant used for receiving messages.
 */
public final class Manifest {

    public static final class permission {
        public static final String RECEIVE_MSG = "cn.tormebex.krhelper.permission.RECEIVE_MSG";
    }
}

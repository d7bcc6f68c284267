/*
 * Groups int status codes into nested holder classes by kind: success, general errors, auth,
 * server and network. Only SUCCESS has a descriptive name, with value zero; every other constant's
 * name repeats its value.
 */
package app.device2;

/**
 * 公共返回码
 */
public final class StatusCodes {

    public static final class SuccessCodes {
        public static final int SUCCESS = 0;
    }

    public static final class ErrorCodes {
        public static final int ERROR_10000 = 10000;
        public static final int ERROR_10001 = 10001;
        public static final int ERROR_10002 = 10002;
        public static final int ERROR_10004 = 10004;
        public static final int ERROR_10007 = 10007;
        public static final int ERROR_10009 = 10009;
        public static final int ERROR_10013 = 10013;
    }

    public static final class AuthCodes {
        public static final int AUTH_10010 = 10010;
    }

    public static final class ServerCodes {
        public static final int SERVER_10014 = 10014;
    }

    public static final class NetworkCodes {
        public static final int NETWORK_20003 = 20003;
    }
}

/*
 * Custom permission names held as string constants so code can refer to them by field; they are
 * plain strings, and declaring or granting them happens elsewhere.
 */
package com.seldavan;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.seldavan.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.seldavan.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.seldavan.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.seldavan.permission.PROCESS_PUSH_MSG";
        public static final String seldavan = "getui.permission.GetuiService.com.seldavan";
    }
}

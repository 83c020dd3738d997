/*
 * Declares the app's custom push permission name as a string constant.
 */
package com.zendano.gobang.baidu;

public final class Manifest {

    public static final class permission {
        public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.moye.gobang.baidu";
    }
}

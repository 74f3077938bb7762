package com.telleria.library_core.utils;

import android.net.LocalServerSocket;

import java.io.IOException;
import java.util.Locale;

/**
 * 多开/虚拟容器检测 / virtual container check: a second copy of the app finds the local socket
 * name already taken
 */
public final class VirtualApkCheckUtils {

    private static final VirtualApkCheckUtils INSTANCE = new VirtualApkCheckUtils();

    /**
     * Kept open for the life of the process, so the name stays taken.
     */
    private LocalServerSocket localServerSocket;

    private VirtualApkCheckUtils() {
    }

    public static VirtualApkCheckUtils getSingleInstance() {
        return INSTANCE;
    }

    /**
     * 创建本地服务端口 / true when another process already holds a local server socket of that
     * name; the first holder keeps the socket and answers false. Only a bind refused with
     * "Address already in use" counts; any other failure to make the socket answers false.
     */
    public synchronized boolean checkByCreateLocalServerSocket(String uniqueMsg) {
        if (localServerSocket != null) {
            return false;
        }
        try {
            localServerSocket = new LocalServerSocket(uniqueMsg);
            return false;
        } catch (IOException e) {
            LogUtils.e("checkByCreateLocalServerSocket:" + e);
            String msg = e.getMessage();
            return msg != null && msg.toLowerCase(Locale.ROOT).contains("in use");
        }
    }
}

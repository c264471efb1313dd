/*
 * Reports what kind of network the device is connected to, as an integer code, by asking the
 * system ConnectivityManager about the Wi-Fi and mobile networks. One shared, lazily created
 * instance serves all callers, and each query needs a Context to reach the system service.
 */
package gg.op.video.model.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusManager {

    /**
     * This is volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile NetworkStatusManager instance = null;

    /**
     * Singleton
     */
    public static NetworkStatusManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (NetworkStatusManager.class) {
                if (instance == null) {
                    instance = new NetworkStatusManager();
                }
            }
        }

        return instance;
    }

    /**
     * 判断3G网络是否可用
     */
    private boolean get3GState(Context context) {
        boolean ret = false;

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on a device with no mobile network, so the null check makes
        // that case read as not connected.
        NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnected()) {
            ret = true;
        }
        return ret;
    }

    /**
     * 判断WiFi网络是否可用
     */
    private boolean getWifiState(Context context) {
        boolean ret = false;

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            ret = true;
        }
        return ret;
    }

    /**
     * 获取当前网络状态（0: 无网络连接，1: wifi，2: 3G）
     */
    public int getNetType(Context context) {
        int netType = 0;
        // Wi-Fi is checked first, so a device connected to both Wi-Fi and mobile reports 1, not 2.
        if (getWifiState(context)) {
            netType = 1;
        } else if (get3GState(context)) {
            netType = 2;
        } else {
            netType = 0;
        }
        return netType;
    }
}

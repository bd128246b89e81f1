/*
 * Keeps the application object in static fields so other code can reach a Context, and checks at
 * startup which process it runs in. onCreate stores the instance and then gets the current process
 * name from getAppName. It logs an error and returns early when that name is missing or differs
 * from the package name, ignoring case. getIMEI reads the device id through the stored instance,
 * so onCreate must have run first.
 */
package cn.bridabex.cm;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.util.Iterator;
import java.util.List;

public class AppContext extends Application {
    public static Context applicationContext;
    private final String TAG = "AppContext";

    private static AppContext instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // These are set before the process check, so the static fields are filled in every
        // process, service processes included.
        applicationContext = this;
        instance = this;

        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回

        if (processAppName == null || !processAppName.equalsIgnoreCase("cn.bridabex.cm")) {
            Log.e(TAG, "enter the service process!");

            // 则此application::onCreate 是被service 调用的，直接返回
            return;
        }
    }

    private void easeInit() {
        EMChat.getInstance().init(this);
        // debugMode == true 时为打开，sdk 会在log里输入调试信息
        EMChat.getInstance().setDebugMode(false);
        EMChat.getInstance().setAppInited();
        EMChatManager.getInstance().getChatOptions().setNumberOfMessagesLoaded(1);
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Looks up the process name for the given pid; if it is not the
     * application's own process name, the caller treats it as a service process.
     */
    private String getAppName(int pID) {
        String processName = null;

        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List processInfos = am.getRunningAppProcesses();
        Iterator iterator = processInfos.iterator();
        PackageManager pm = this.getPackageManager();
        // Scans the running processes and returns the name of the first one whose pid matches. If
        // none matches, the result is null.
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (iterator.next());
            try {
                if (info.pid == pID) {
                    // The label result is discarded, so this call acts only as a check. If
                    // getApplicationInfo throws for this process name, the catch skips the entry,
                    // the loop goes on, and the name may stay null.
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                // skip processes whose application info cannot be read
            }
        }
        return processName;
    }

    /***
     * 获取IMEI号
     */
    public static String getIMEI() {
        // Uses the instance set in onCreate, which is null before that runs.
        TelephonyManager tel = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
        return tel.getDeviceId();
    }

}

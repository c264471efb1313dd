// Stand-in for the launcher badge library (obfuscated d.a.a.b_2): keeps the app icon's count and announces it with the launchers' badge broadcast.
package d.a.a;

import android.content.Context;
import android.content.Intent;

public class b_2 {
    /** The count last set; 0 once removed. */
    public static int count;
    private final Context mContext;

    private b_2(Context context) {
        mContext = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public void b(int badgeCount) {
        count = badgeCount;
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", mContext.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        mContext.sendBroadcast(intent);
    }

    public void d() {
        b(0);
    }
}

/*
 * Shows a push notification delivered through intent extras. onCreate reads the message and type,
 * asks for the screen to turn on over the lock screen, and then branches on the numeric type. Type
 * 1 shows a dialog that can open the main screen, type 2 shows a toast, and type 3 shows a dialog
 * that can open a link. Each branch calls finish either directly or from a dialog button.
 */
package gg.op.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import gg.op.video.model.PushWakeLock;
import gg.op.video.model.util.Utils;

public class NotificationActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        String message = bundle.getString("message");
        String type = bundle.getString("type");
        // Stays 0 when type is missing or not a number, because Integer.parseInt throws in both
        // cases. 0 reaches the default branch, which finishes.
        int iType = 0;
        try {
            iType = Integer.parseInt(type);
        } catch (Exception ex) {}

        PushWakeLock.acquireCpuWakeLock(this);
        PushWakeLock.releaseCpuLock();

        Window win = getWindow();
        // Together these flags let the window appear over the lock screen and wake the display.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        try {
            switch (iType) {
                // Type 1: the open button starts MainActivity and the close button just finishes.
                case 1:
                    Utils.alert(this, bundle.getString("title"), message, getString(R.string.alertdialog_title_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(NotificationActivity.this, MainActivity.class));
                            finish();
                        }
                    }, getString(R.string.alertdialog_title_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    break;
                // Type 2 needs no window of its own, so the activity finishes right after the
                // toast.
                case 2:
                    Utils.toast(this, message);
                    finish();
                    break;
                case 3:
                    // Declared final so the anonymous click listener below can capture it.
                    final String linkUrl = bundle.getString("linkUrl");
                    // Type 3 without a linkUrl finishes. Otherwise the open button hands the URL
                    // to ACTION_VIEW for whichever app handles it.
                    if (linkUrl == null) finish();
                    else Utils.alert(this, bundle.getString("title"), message, getString(R.string.alertdialog_title_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                            startActivity(intent);
                            finish();
                        }
                    }, getString(R.string.alertdialog_title_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    break;
                default:
                    finish();
                    break;
            }
        } catch (Exception e) {}
    }
}

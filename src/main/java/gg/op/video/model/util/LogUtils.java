package gg.op.video.model.util;

import android.util.Log;

public class LogUtils {

    /**
     * The prefix takes 9 of the 23 characters allowed for a tag, which leaves 14 for the name.
     */
    private static final int LOG_PREFIX_LENGTH = "lolissue_".length();

    /**
     * LOGI
     *
     * @param tag    Tag Name
     * @param string String
     */
    public static void LOGI(String tag, String string) {
        Log.i(tag, string);
    }

    /**
     * Log tag with constant prefix
     *
     * @param cls cls
     * @return log tag for the class name
     */
    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    /**
     * Log tag with constant prefix, shortened to fit the 23 character tag limit
     *
     * @param str str
     * @return log tag
     */
    public static String makeLogTag(String str) {
        // Longer names keep only 13 characters, so the tag is 22 long: "VideoListActivity" becomes
        // "lolissue_VideoListActi".
        if (str.length() > 23 - LOG_PREFIX_LENGTH) {
            return "lolissue_" + str.substring(0, 23 - LOG_PREFIX_LENGTH - 1);
        }
        return "lolissue_" + str;
    }

}

/*
 * Extracts a video id from a URL by trying two regular expressions in order, returning the first
 * match's capture group.
 */
package gg.op.video.model.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeUtility {

    /**
     * @return video id, if parse fails null will be returned.
     */
    public static String parseVideoKey(String inputUrl) {
        String key = null;
        String [] patterns = new String [] { "[&\\?]v=([^&\\?]+)", "^https?\\://youtu\\.be/([^&\\?]+)" };
        for (int i = 0; i < patterns.length; ++i) {
            Pattern pattern = Pattern.compile(patterns[i]);
            Matcher matcher = pattern.matcher(inputUrl);
            if (matcher.find()) {
                key = matcher.group(1);
                break;
            }
        }
        return key;
    }
}

/*
 * Builds the app's static configuration once. initialize reads the software version, derives a
 * user agent from it, and composes all endpoint fields from one HTTPS base address. Until
 * initialize has run with a Context, the version, user agent, domain and URL fields are null, so
 * it must be called before they are read. The latest-version, market-link and new-version fields
 * are not set here and keep their declared defaults.
 */
package gg.op.video;

import android.content.Context;

import gg.op.video.model.util.Utils;

public class Config {

    public static String APP_VERSION_LATEST = null;
    public static String APP_MARKET_LINK = null;
    public static boolean IS_NEW_VERSION_EXISTS = false;
    private static boolean sIsInitialized = false;

    public static void initialize(Context context) {
        // Later calls are ignored, so the version comes from the Context passed on the first call.
        if (!sIsInitialized) {
            APP_VERSION = Utils.getSoftwareVersion(context);
            USER_AGENT = "ExampleCorp LOLIssue Mobile Android (" + APP_VERSION + ")";

            APP_DOMAIN = "www.stats.example";
            // Every URL is built from this prefix once. Reassigning APP_DOMAIN after initialize
            // does not change the URL fields.
            String https = "https://" + APP_DOMAIN;
            URL_LOGIN = https + "/app/member/login.json/";
            URL_REGISTER = https + "/app/member/join.json/";
            URL_AUTH_EMAIL = https + "/app/member/verify.json/";
            URL_FIND_PASSWORD = https + "/app/member/find.json/";

            URL_LOGOUT = https + "/app/member/logout.json/";
            URL_CHANGE_NICKNAME = https + "/app/member/changeNickname.json/";
            URL_APP_STATUS = https + "/app/main.json/";
            URL_ISSUE_CATEGORY = https + "/app/r/categories.json/";

            URL_REGISTER_AGREEMENT = https + "/app/web/agreement/";
            URL_PRIVACY_POLICY = https + "/app/web/privacy/";
            URL_ISSUE_LIST = https + "/app/r/articles.json/";
            URL_ISSUE_DETAIL = https + "/app/r/article.json/";
            URL_ISSUE_WRITE = https + "/app/r/write.json/";
            URL_ISSUE_VOTE = https + "/app/r/vote.toggle.json/";
            URL_ISSUE_COMMENT_LIST = https + "/app/r/comments.json/";
            URL_ISSUE_COMMENT_WRITE = https + "/app/r/writeComment.json/";
            URL_ISSUE_COMMENT_VOTE = https + "/app/r/voteComment.toggle.json/";

            URL_LOL_STAT_MAIN = https + "/";
            // %1$s is a positional format placeholder, meant to be filled in with the user name
            // through String.format.
            URL_LOL_STAT_PERSONAL = https + "/summoner/userName=%1$s";

            URL_NEW_PUSH_TOKEN = https + "/app/newPushToken/";
            URL_PUSH_TOGGLE = https + "/app/member/push.json/";
            URL_NOTIFICATION_LIST = https + "/app/notification/list.json/";
            URL_NOTIFICATION_READ = https + "/app/notification/read.json/";
            URL_NOTIFICATION_CLEAR_COUNT = https + "/app/notification/clearNotificationCount.json/";
            sIsInitialized = true;
        }
    }

    /**
     * These fields have no initializer, so they stay null until initialize assigns them.
     */
    public static String APP_VERSION;
    public static String USER_AGENT;
    public static String APP_DOMAIN;

    public static String URL_LOGIN;
    public static String URL_REGISTER;
    public static String URL_AUTH_EMAIL;
    public static String URL_FIND_PASSWORD;

    public static String URL_LOGOUT;
    public static String URL_CHANGE_NICKNAME;
    public static String URL_APP_STATUS;
    public static String URL_ISSUE_CATEGORY;
    public static String URL_REGISTER_AGREEMENT;
    public static String URL_PRIVACY_POLICY;
    public static String URL_ISSUE_LIST;
    public static String URL_ISSUE_DETAIL;
    public static String URL_ISSUE_WRITE;
    public static String URL_ISSUE_VOTE;
    public static String URL_ISSUE_COMMENT_LIST;
    public static String URL_ISSUE_COMMENT_WRITE;
    public static String URL_ISSUE_COMMENT_VOTE;
    public static String URL_LOL_STAT_MAIN;
    public static String URL_LOL_STAT_PERSONAL;
    public static String URL_NEW_PUSH_TOKEN;
    public static String URL_PUSH_TOGGLE;
    public static String URL_NOTIFICATION_LIST;
    public static String URL_NOTIFICATION_READ;
    public static String URL_NOTIFICATION_CLEAR_COUNT;
}

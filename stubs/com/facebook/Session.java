// Stand-in for the social login SDK's Session: an open session per app until closed; no token is ever obtained here.
package com.facebook;

import android.content.Context;

public class Session {
    private static Session sActiveSession;
    private boolean mClosed;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void closeAndClearTokenInformation() {
        mClosed = true;
    }
}

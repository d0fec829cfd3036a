// Stand-in for the Getui push SDK's PushManager (not served by any registry here).
// No push service runs: it keeps the alias bound to this client and gets no client id.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static PushManager instance;
    private String alias;

    public static PushManager getInstance() {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    public void initialize(Context context) {
    }

    /** No push service has registered this client, so there is no client id. */
    public String getClientid(Context context) {
        return null;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        this.alias = null;
        return true;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return true;
    }
}

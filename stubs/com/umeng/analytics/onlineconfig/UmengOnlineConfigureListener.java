// Stand-in for the listener of the Umeng analytics SDK's online settings (com.umeng.analytics),
// which no registry serves: the callback AdAppHelper registers.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {

    /**
     * Called on the main thread with the online settings that were received.
     */
    void onDataReceived(JSONObject data);
}

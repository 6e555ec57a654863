// Stand-in for the bestgo ads plugin's background worker (com.bestgo.adsplugin), which no
// registry serves: a service that does nothing, as no ad work can run here.
package com.bestgo.adsplugin.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WorkerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

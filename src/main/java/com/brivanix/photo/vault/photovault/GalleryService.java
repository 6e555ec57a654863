/*
 * Keeps a content observer on the external image store for as long as the service lives, and turns
 * each new-photo message into two overlays. onCreate builds the MediaObserver around
 * messageHandler and registers it. The observer posts MSG_NEW_PHOTO with a string in obj, and the
 * handler either updates an overlay already showing or shows it. onDestroy unregisters the
 * observer and then starts the service again.
 */
package com.brivanix.photo.vault.photovault;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import ads.helper.EventTracker;
import ads.helper.MediaObserver;
import ads.helper.OverlayManager;

/**
 * Watches the external image store and shows the lock windows for new photos.
 */
public class GalleryService extends Service {
    private MediaObserver observer;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, which is
     * the main thread, so the overlay calls run there even if the observer posts from another
     * thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MediaObserver.MSG_NEW_PHOTO:
                    EventTracker.getInstance(GalleryService.this).sendEvent("新照片加锁","显示悬浮窗");

                    // Updating an overlay that is already showing keeps a single top overlay
                    // instead of stacking new ones. The bottom overlay below gets the same check
                    // and the same text.
                    if (OverlayManager.isOverlayShowing()) {
                        OverlayManager.updateOverlayText(GalleryService.this, (String) msg.obj);
                    } else {
                        OverlayManager.showOverlay(GalleryService.this, (String) msg.obj);
                    }

                    if (OverlayManager.isBottomOverlayShowing()) {
                        OverlayManager.updateBottomOverlayText(GalleryService.this, (String) msg.obj);
                    } else {
                        OverlayManager.showBottomOverlay(GalleryService.this, (String) msg.obj);
                    }


                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // The observer must exist before registerObserver runs, because that method does nothing
        // while the field is null.
        observer = new MediaObserver(this, messageHandler);
        //注册content observer
        registerObserver();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed. onBind
        // returns null, so clients can start the service but never bind to it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterObserver();

        //Start it again
        startService(new Intent(this, GalleryService.class));
    }

    private void registerObserver() {
        if(observer != null) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // With notifyForDescendants true, notifications on a photo's own URI below this one
            // reach the observer too.
            getContentResolver().registerContentObserver(uri, true, observer);

            EventTracker.getInstance(this).sendEvent("新照片加锁","注册监视");
        }
    }

    private void unregisterObserver() {
        if(observer != null) {
            getContentResolver().unregisterContentObserver(observer);

            EventTracker.getInstance(this).sendEvent("新照片加锁","解除注册监视");
        }
    }
}

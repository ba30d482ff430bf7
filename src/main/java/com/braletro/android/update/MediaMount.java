/*
 * Listens for storage media broadcasts and registers itself as a receiver on the given context as
 * soon as it is built. On a mount event it asks StorageUtil to resolve a path from the mount point
 * and the name "LOST.DIR", keeps it for getPath and passes it to the optional callback. Removal
 * and bad-removal events are received but change nothing.
 */
package com.braletro.android.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.orhanobut.logger.Logger;
import com.braletro.android.utils.StorageUtil;

public class MediaMount extends BroadcastReceiver {

    private Context mContext = null;
    private MountedCall mountedCall;
    private String path;

    public interface MountedCall {
        void onMounted(String path);
    }

    public MediaMount(Context _mContext) {
        this.mContext = _mContext;
        // Registration runs inside the constructor, so a mount can arrive before setMountedCall;
        // it then only updates path.
        registerEvent();
    }

    public void setMountedCall(MountedCall wk) {
        this.mountedCall = wk;
    }

    public String getPath() {
        return path;
    }

    private void registerEvent() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry the mount point as a file: URI, and an IntentFilter with no data
        // scheme would not match them.
        intentFilter.addDataScheme("file");
        mContext.registerReceiver(this, intentFilter);// 注册广播
    }

    private void unregisterEvent() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The data URI is read before the action is checked, so every broadcast that reaches this
        // receiver must carry data.
        String mountPoint = intent.getData().getPath();
        if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {

        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            String  m_path = StorageUtil.checkUsb(mountPoint, "LOST.DIR");
            Logger.d("usb path:"+m_path);
            path = m_path;
            // With no callback set the mount is not reported, but path still holds the result for
            // getPath.
            if (mountedCall!= null)
                mountedCall.onMounted(path);
        }
    }

}

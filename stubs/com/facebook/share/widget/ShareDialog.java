// Stand-in for the Facebook SDK's ShareDialog: there is no Facebook app here, so no content can be shown.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return false;
    }

    /**
     * Never reached through canShow; shows nothing.
     */
    public void show(ShareContent content) {
    }
}

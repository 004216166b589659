/*
 * Static helpers for the share flow. One opens a Facebook SDK share dialog with either a captioned
 * photo or a link post. The other puts plain text on the system clipboard and can show a toast.
 * ShareHelper calls both from its item-click handling.
 */
package com.example.gsrtcbusschedule.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.gsrtcbusschedule.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    /**
     * Shows nothing when the SDK reports it cannot show link content. With an image URI that the
     * dialog can show it shares a single captioned photo; otherwise it falls back to a link post
     * with the caption as the description.
     */
    public static void shareOnFacebook(Activity activity, Uri imageUri, String caption) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            if (imageUri != null && ShareDialog.canShow(SharePhotoContent.class)) {
                SharePhoto.Builder builder = new SharePhoto.Builder();
                // The photo is built from whatever URI the caller passes. ShareHelper passes the
                // content URI of its cached banner file.
                builder.setImageUrl(imageUri);
                builder.setCaption(caption);
                List<SharePhoto> photoList = new ArrayList<>();
                photoList.add(builder.build());
                SharePhotoContent content = new SharePhotoContent.Builder().setPhotos(photoList).build();
                shareDialog.show(content);
            } else {
                // The link post uses a fixed title and image, takes its content URL from the
                // app_url string resource, and uses the caption as its description.
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentTitle("Download GSRTC Bus Schedule App")
                        .setContentDescription(caption)
                        .setImageUrl(Uri.parse("http://www.busapp.example/images/campaign/invite.png"))
                        .setContentUrl(Uri.parse(activity.getResources().getString(R.string.app_url)))
                        .build();
                shareDialog.show(shareLinkContent);
            }
        }
    }

    public static void copyTextToClipboard(Context context, String text, String toastMsg) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "COUPON_INFO" is only the clip's label. The copied content is text.
        ClipData clipData = ClipData.newPlainText("COUPON_INFO", text);
        clipboardManager.setPrimaryClip(clipData);
        // A null or empty toast message copies the text without showing any toast.
        if (!TextUtils.isEmpty(toastMsg)) {
            Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Builds and shows a share chooser dialog. getShareApps finds installed activities that accept an
 * image send intent, filters and reorders them, and puts a made-up copy-to-clipboard entry in the
 * list. share() shows that list in a grid under a banner image and an editable message.
 * onItemClick then sends a targeted ACTION_SEND intent, or opens the Facebook SDK dialog, with the
 * cached banner URI and the message. The text watcher copies every edit into textBody, twitterBody
 * and facebookBody, which onItemClick reads later. share() must run before any click, because it
 * creates mInflater and mAdapter.
 */
package com.example.gsrtcbusschedule.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.utils.CustomResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper implements AdapterView.OnItemClickListener {
    public LayoutInflater mInflater;
    public Activity mContext;
    /**
     * Entries shown in the grid, in display order. share() replaces this list, and the adapter
     * reads it by position.
     */
    public List<ResolveInfo> plainTextActivities;
    private ShareIntentAdapter mAdapter;
    private String subject;
    private String title;
    public String textBody;
    public String twitterBody;
    public String facebookBody;
    private Uri imageUri;
    private Integer bannerResId;
    /**
     * Gets the chosen package name, or null when the dialog is cancelled with no selection. It may
     * be null, and then no cancel listener is installed.
     */
    public ShareHelperCallbacks itemSelectedListener;
    public EditText mShareMsg;
    /**
     * Set to true once a non-clipboard entry is clicked while a listener exists. CancelListener
     * reads it so it does not report null after a real choice.
     */
    public boolean selected;
    /**
     * The constructor overwrites this with the banner id. Only the "facebook.orca" branch of
     * onItemClick reads it.
     */
    private Integer imageResId = -1;
    public ShareHelperDismissListener dialogDismissedListener;

    public ShareHelper(Activity context, String title, Integer bannerResID,
                       String textBody, String twitterBody, String facebookBody, ShareHelperCallbacks itemSelectedListener) {
        this.mContext = context;
        this.subject = context.getString(R.string.app_name);
        this.title = title;
        this.bannerResId = bannerResID;
        this.twitterBody = twitterBody;
        this.textBody = textBody;
        this.facebookBody = facebookBody;
        // Copies the banner drawable into the cache so FileProvider can expose it as a content
        // URI. The authority must match a provider registered as "<package>.fileprovider".
        try {
            imageUri = FileProvider.getUriForFile(mContext,
                    mContext.getApplicationContext().getPackageName() + ".fileprovider",
                    CustomResourceFactory.copyDrawableToCache(
                            context, String.valueOf(bannerResID), bannerResID));
        } catch (IllegalArgumentException e) {
            // If the first copy throws IllegalArgumentException, the copy is retried with an extra
            // false argument and the URI is built from that file.
            imageUri = FileProvider.getUriForFile(mContext,
                    mContext.getApplicationContext().getPackageName() + ".fileprovider",
                    CustomResourceFactory.copyDrawableToCache(
                            context, String.valueOf(bannerResID), bannerResID, false));
        }
        this.itemSelectedListener = itemSelectedListener;
        imageResId = bannerResID;
        plainTextActivities = new ArrayList<>();
        selected = false;
    }

    public void setDialogDismissedListener(ShareHelperDismissListener dialogDismissedListener) {
        this.dialogDismissedListener = dialogDismissedListener;
    }


    public void share() {
        // The adapter's getView reuses this inflater, so the adapter only works after this line
        // has run.
        mInflater = LayoutInflater.from(mContext);
        plainTextActivities = getShareApps(mContext);
        // The clipboard entry is added whenever any activity matches, so the list is empty only
        // when none do. In that case a toast is shown instead of the dialog.
        if (plainTextActivities.size() > 0) {
            mAdapter = new ShareIntentAdapter();
            View vw = mInflater.inflate(R.layout.dialog_share, null);
            GridView gridView = (GridView) vw.findViewById(R.id.gridView);
            gridView.setAdapter(mAdapter);
            gridView.setOnItemClickListener(this);
            // At most three columns: 2 entries give 2 columns, and 7 entries give 3 columns over 3
            // rows.
            gridView.setNumColumns(Math.min(plainTextActivities.size(), 3));
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            // AlertDialog.Builder.setOnDismissListener exists only from API 17, so on older
            // devices dialogDismissedListener is never called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                builder.setOnDismissListener(new DismissListener());
            }
            ImageView imageView = (ImageView) vw.findViewById(R.id.imageView);
            if (bannerResId != null) {
                imageView.setImageResource(bannerResId);
            }

            mShareMsg = (EditText) vw.findViewById(R.id.editText);
            mShareMsg.setText(textBody);
            // Puts the cursor after the prefilled text.
            mShareMsg.setSelection(mShareMsg.getText().length());

            // EditorActionListener handles the Done action. Turning off horizontal scrolling lets
            // the text wrap across the three lines.
            mShareMsg.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mShareMsg.setHorizontallyScrolling(false);
            mShareMsg.setLines(3);
            mShareMsg.setOnEditorActionListener(new EditorActionListener());
            // Keeps all three message bodies in step with the field, so whichever target is picked
            // gets the edited text.
            mShareMsg.addTextChangedListener(new TextChangedListener());

            builder.setView(vw);
            // The cancel listener reports a null selection, so it is only installed when there is
            // a listener to call.
            if (itemSelectedListener != null) {
                builder.setOnCancelListener(new CancelListener());
            }
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Toast.makeText(mContext, "No apps installed to share GSRTC Bus Schedule!",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes plainTextActivities directly, because the adapter serves the same
        // list.
        ResolveInfo launchable = mAdapter.getItem(position);
        // The clipboard entry only copies textBody. No callback fires and selected stays false.
        if (launchable.activityInfo.packageName.equals("copyToClipboard")) {
            ShareUtil.copyTextToClipboard(mContext, textBody, mContext.getResources().getString(R.string.copied_to_clipboard_toast));
        } else {
            if (itemSelectedListener != null) {
                // Set before the callback, so a later cancel does not also report null.
                selected = true;
                itemSelectedListener.onItemSelected(launchable.activityInfo.packageName);
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            ActivityInfo activity = launchable.activityInfo;
            shareIntent.setClassName(activity.packageName, activity.name);
            shareIntent.setType("image/*");
            // Lets the target read the FileProvider content URI. setFlags replaces any flags
            // already set.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TITLE, subject);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // Packages containing "facebook.katana" go through the SDK share dialog with
            // facebookBody, and this intent is never started for them.
            if (launchable.activityInfo.packageName.contains("facebook.katana")) {
                ShareUtil.shareOnFacebook(mContext, imageUri, facebookBody);
            } else {
                // The "twitter" and "whatsapp" targets narrow the type to image/jpeg and get the
                // image plus text. Twitter gets twitterBody and WhatsApp gets textBody.
                if (launchable.activityInfo.packageName.contains("twitter")) {
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, twitterBody);
                } else if (launchable.activityInfo.packageName.contains("whatsapp")) {
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, textBody);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                } else if (launchable.activityInfo.packageName.contains("facebook.orca")) {
                    shareIntent.setType("image/jpeg");
                    // imageResId holds the banner id, so unless that id is -1 this target gets an
                    // android.resource URI for the drawable instead of the cached file URI.
                    if (imageResId != -1) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + mContext.getPackageName() + "/" + imageResId));
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    }
                    shareIntent.putExtra(Intent.EXTRA_TEXT, textBody);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, textBody);
                }
                // setClassName names the exact activity that was picked, so no system chooser
                // appears.
                mContext.startActivity(shareIntent);
            }
        }
    }

    private static List<ResolveInfo> getShareApps(Context context) {
        // Known social packages are held aside, with the last match winning for each slot, and
        // moved to the front after the loop. Entries containing "sms" or "messaging", and
        // "facebook" packages not matched elsewhere, go to the front during the loop. Bluetooth
        // and nfc entries are dropped, and all others are added at the end.
        List<ResolveInfo> plainTextActivities = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (resolveInfoList.size() > 0) {
            ResolveInfo facebookResolveInfo = null,
                    twitterResolveInfo = null,
                    otherTwitterResolveInfo = null,
                    whatsappResolveInfo = null,
                    instagramResolveInfo = null;
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.activityInfo.packageName.contains("facebook") ||
                        resolveInfo.activityInfo.packageName.contains("whatsapp") ||
                        resolveInfo.activityInfo.packageName.contains("sms") ||
                        resolveInfo.activityInfo.packageName.contains("messaging") ||
                        resolveInfo.activityInfo.packageName.contains("twitter") ||
                        resolveInfo.activityInfo.packageName.contains("instagram")) {

                    // Compares the activity class name, not the package, with "facebook.orca". A
                    // match is added at the end.
                    if (TextUtils.equals(resolveInfo.activityInfo.name, "facebook.orca")) {
                        plainTextActivities.add(resolveInfo);
                    } else if (resolveInfo.activityInfo.packageName.contains("whatsapp")) {
                        whatsappResolveInfo = resolveInfo;
                    } else if (resolveInfo.activityInfo.packageName.contains("facebook.katana")) {
                        facebookResolveInfo = resolveInfo;
                    } else if (resolveInfo.activityInfo.packageName.contains("twitter")) {
                        // The composer activity and any other twitter activity each keep their own
                        // slot.
                        if (TextUtils.equals(resolveInfo.activityInfo.name, "com.twitter.android.composer.ComposerActivity")) {
                            twitterResolveInfo = resolveInfo;
                        } else {
                            otherTwitterResolveInfo = resolveInfo;
                        }
                    } else if (resolveInfo.activityInfo.packageName.contains("instagram")) {
                        instagramResolveInfo = resolveInfo;
                    } else {
                        // Inserting at the front reverses the discovery order of these entries.
                        plainTextActivities.add(0, resolveInfo);
                    }
                } else if (!resolveInfo.activityInfo.packageName.contains("bluetooth") &&
                        !resolveInfo.activityInfo.packageName.contains("nfc")) {
                    plainTextActivities.add(resolveInfo);
                }
            }
            // A made-up entry whose package name "copyToClipboard" is the marker that onItemClick
            // and bindView test for. It is never launched as an activity.
            ResolveInfo copyToClipboard = new ResolveInfo();
            copyToClipboard.activityInfo = new ActivityInfo();
            copyToClipboard.activityInfo.packageName = "copyToClipboard";
            copyToClipboard.activityInfo.applicationInfo = new ApplicationInfo();
            copyToClipboard.activityInfo.applicationInfo.icon = R.drawable.ic_action_content_copy;
            plainTextActivities.add(0, copyToClipboard);
            // Each insertion at the front goes before the one added just before it, so the list
            // starts whatsapp, facebook.katana, twitter composer, other twitter, instagram,
            // clipboard. Example: resolver order [A, B(sms), C(whatsapp), D, E(sms)] leaves [E, B,
            // A, D] after the loop, and the final list is [C, clipboard, E, B, A, D].
            if (instagramResolveInfo != null) {
                plainTextActivities.add(0, instagramResolveInfo);
            }
            if (otherTwitterResolveInfo != null) {
                plainTextActivities.add(0, otherTwitterResolveInfo);
            }
            if (twitterResolveInfo != null) {
                plainTextActivities.add(0, twitterResolveInfo);
            }
            if (facebookResolveInfo != null) {
                plainTextActivities.add(0, facebookResolveInfo);
            }
            if (whatsappResolveInfo != null) {
                plainTextActivities.add(0, whatsappResolveInfo);
            }
        }
        return plainTextActivities;
    }

    /**
     * Grid adapter over the outer plainTextActivities list. It keeps no copy, so it always shows
     * the current list.
     */
    private class ShareIntentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (plainTextActivities != null)
                return plainTextActivities.size();
            else
                return 0;
        }

        @Override
        public ResolveInfo getItem(int position) {
            return plainTextActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position also serves as the id. onItemClick uses the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells. bindView overwrites both the label and the icon, so nothing
            // stale stays visible.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dialog_share_grid_item, parent, false);
            }

            bindView(convertView, plainTextActivities.get(position));
            return convertView;
        }

        private void bindView(View view, ResolveInfo launchable) {
            TextView textView = (TextView) view.findViewById(R.id.textView);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // Activities in a "twitter" package are told apart by class name. The DM and composer
            // activities get fixed labels, and any other gets the app label.
            if (launchable.activityInfo.packageName.contains("twitter")) {
                if (TextUtils.equals(launchable.activityInfo.name, "com.twitter.app.dm.DMActivity")) {
                    textView.setText("Direct Message");
                } else if (TextUtils.equals(launchable.activityInfo.name, "com.twitter.android.composer.ComposerActivity")) {
                    textView.setText("Tweet");
                } else {
                    textView.setText(launchable.activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
                }
            } else if (launchable.activityInfo.packageName.equals("copyToClipboard")) {
                textView.setText(mContext.getResources().getString(R.string.action_copy_to_clipboard));
            } else {
                textView.setText(launchable.activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
            }

            // The clipboard entry takes its icon straight from the app's drawables. Every other
            // entry loads the icon of its installed app.
            if (launchable.activityInfo.packageName.equals("copyToClipboard")) {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_action_content_copy));
            } else {
                imageView.setImageDrawable(launchable.activityInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
            }
        }


    }

    public interface ShareHelperDismissListener {
        public void onDialogDismissed();
    }

    public interface ShareHelperCallbacks {
        void onItemSelected(String packageName);
    }


    private class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            // No null check is needed here, because this listener is only registered when
            // itemSelectedListener is non-null.
            if (!selected) {
                itemSelectedListener.onItemSelected(null);
            }
        }
    }


    private class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                // Hides the keyboard and moves the cursor to the end. Returning true consumes
                // Done, and other actions return false so default handling runs.
                case EditorInfo.IME_ACTION_DONE:
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mShareMsg.getWindowToken(), 0);
                    mShareMsg.setSelection(mShareMsg.getText().length());
                    return true;
            }
            return false;
        }

    }

    private class TextChangedListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // All three bodies become the same edited text, so after any edit the different
            // prefilled texts for each platform are gone.
            textBody = mShareMsg.getText().toString();
            twitterBody = mShareMsg.getText().toString();
            facebookBody = mShareMsg.getText().toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    private class DismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs on any dismissal, including a cancel. The listener is optional.
            if (dialogDismissedListener != null) {
                dialogDismissedListener.onDialogDismissed();
            }
        }
    }
}

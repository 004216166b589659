// Stand-in for the Facebook SDK's SharePhoto: one captioned photo of a SharePhotoContent.
package com.facebook.share.model;

import android.net.Uri;

public class SharePhoto {

    /**
     * No getters here, unlike the SDK's SharePhoto, which returns these through getImageUrl and
     * getCaption.
     */
    private final Uri imageUrl;
    private final String caption;

    private SharePhoto(Builder builder) {
        imageUrl = builder.imageUrl;
        caption = builder.caption;
    }

    public static class Builder {

        private Uri imageUrl;
        private String caption;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}

package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's SharePhotoContent. The stand-in share sends no content
 * anywhere, so the builder keeps nothing.
 */
public final class SharePhotoContent {
    private SharePhotoContent() {
    }

    public static class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}

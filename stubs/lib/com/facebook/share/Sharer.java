package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer: the result of a stand-in share, with its post id.
 */
public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}

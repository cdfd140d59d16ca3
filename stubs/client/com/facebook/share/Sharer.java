/*
 * Stand-in for Facebook's Sharer: holds the result of a share.
 */
package com.facebook.share;

public final class Sharer {

    private Sharer() {
    }

    public static final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}

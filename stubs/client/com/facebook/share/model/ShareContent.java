/*
 * Stand-in for Facebook's ShareContent: what a ShareDialog shares.
 */
package com.facebook.share.model;

public abstract class ShareContent {

    ShareContent() {
    }
}

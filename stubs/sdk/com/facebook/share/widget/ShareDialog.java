package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the outside social SDK (not the real library). It shares link content only, and
 * hands it on as a text ACTION_SEND: subject = title, text = description (if any) then the link,
 * image link on its own line (if any).
 */
public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareLinkContent content) {
        StringBuilder text = new StringBuilder();
        if (content.getContentDescription() != null) {
            text.append(content.getContentDescription()).append('\n');
        }
        text.append(content.getContentUrl());
        if (content.getImageUrl() != null) {
            text.append('\n').append(content.getImageUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(send);
    }
}

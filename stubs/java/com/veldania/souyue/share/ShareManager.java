/*
 * Stand-in for the app's share panel (the share services are not rebuilt): hands the text and link to
 * the system's share sheet.
 */
package com.veldania.souyue.share;

import android.content.Context;
import android.content.Intent;

public class ShareManager {

    public static void share(Context context, String title, String text, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}

/*
 * Stand-in for the ShareSDK social-share SDK's OnekeyShare (cn.sharesdk.onekeyshare). The share
 * service is not rebuilt here. show(context) hands the content to Android's share chooser:
 * Intent.createChooser(ACTION_SEND, type text/plain, EXTRA_SUBJECT = the title,
 * EXTRA_TEXT = text, followed by " " + url unless the text already holds the url).
 * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity.
 * The setters for title URL, comment, site and site URL only serve ShareSDK's own platforms, so
 * they are kept but not sent.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        if (url != null && body.indexOf(url) < 0) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(url);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

/*
 * Shares content through Android share intents instead of the SDK. The three-argument shareTo
 * picks the image to attach, downloading a remote one first, and the four-argument shareTo builds
 * and starts the intent. The intent action and MIME type follow the number of images, the text
 * comes from dealWithShareText, and the channel type decides between a fixed target activity and a
 * system chooser.
 */
package com.fendalia.modules.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.callback.ImageShareCallback;
import com.bytedance.ug.sdk.share.impl.utils.HttpUtils;
import com.bytedance.ug.sdk.share.impl.utils.Logger;
import com.bytedance.ug.sdk.share.impl.utils.ShareUtils;
import com.fendalia.R;

import java.net.URLConnection;
import java.util.ArrayList;

public class SysShareAction {
    private static final String TAG = "SysShareAction";

    /**
     * 系统分享入口，网络图片先下载到本地再分享
     * @param context 上下文
     * @param shareItemType 分享渠道
     * @param coreContent 核心内容ShareContent
     * @return boolean
     */
    public static boolean shareTo(final Context context, final ShareChannelType shareItemType, final ShareContent coreContent) {
        // An empty image url sets this list to null for a text-only share, while a non-URL image
        // path is wrapped as a file-provider Uri.
        ArrayList<Uri> externalImages = new ArrayList<>();
        if (!TextUtils.isEmpty(coreContent.getImageUrl())) {
            // For a URL the method returns true at once, and the intent is only started later from
            // the download callback. A failed download just logs and shares nothing.
            if (HttpUtils.isUrl(coreContent.getImageUrl())) {
                final ArrayList<Uri> finalExternalImages = externalImages;
                new ImgShareHelper().shareImage(coreContent, new ImageShareCallback() {
                    @Override
                    public void onShareSuccess(String filePath) {
                        finalExternalImages.add(ShareUtils.getFileProviderUri(filePath));
                        shareTo(context, shareItemType, coreContent, finalExternalImages);
                    }

                    @Override
                    public void onShareFailed() {
                        Log.e("share img", "share failed");
                    }
                }, true);
                return true;

            } else {
                externalImages.add(ShareUtils.getFileProviderUri(coreContent.getImageUrl()));
            }
        } else {
            externalImages = null;
        }
        return shareTo(context, shareItemType, coreContent, externalImages);
    }

    /**
     * 处理分享内容
     * @param context 上下文
     * @param shareItemType 分享渠道
     * @param coreContent 核心内容ShareContent
     * @param externalImages 图片链接
     * @return boolean 是否发起了分享
     */
    public static boolean shareTo(final Context context, final ShareChannelType shareItemType, final ShareContent coreContent, final ArrayList<Uri> externalImages) {
        // Returns false only for null content. Otherwise it returns true, even when startActivity
        // throws, because that failure is caught and logged.
        if (coreContent == null) {
            return false;
        }

        Runnable command = new Runnable() {
            public void run() {
                Intent intent = new Intent();
                if (externalImages != null && externalImages.size() > 0) {
                    if (externalImages.size() == 1) {
                        intent.setAction("android.intent.action.SEND");
                        String type = URLConnection.getFileNameMap().getContentTypeFor((externalImages.get(0)).toString());
                        if (type == null || type.length() <= 0) {
                            type = "image/*";
                        }

                        intent.setType(type);
                        intent.putExtra("android.intent.extra.STREAM", externalImages.get(0));
                    } else {
                        intent.setAction("android.intent.action.SEND_MULTIPLE");
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", externalImages);
                        intent.setType("image/*");
                    }
                } else {
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                }

                if (!TextUtils.isEmpty(coreContent.getTitle())) {
                    intent.putExtra("android.intent.extra.SUBJECT", coreContent.getTitle());
                }

                String targetUrl = coreContent.getTargetUrl();
                String videoTitle = coreContent.getTitle();
                String shareText = SysShareAction.dealWithShareText(context, videoTitle, targetUrl);
                intent.putExtra("android.intent.extra.TEXT", shareText);

                // Kdescription receives the same formatted text as EXTRA_TEXT.
                intent.putExtra("Kdescription", shareText);
                // QQ, WX, WX_TIMELINE and QZONE aim the intent at a fixed package and activity. WX
                // and WX_TIMELINE are wrapped in a chooser unless ShareUtils.useThirdAppSwitch()
                // is true, and every other channel, SYSTEM included, gets a plain chooser. QQ and
                // QZONE are never wrapped, so a missing target app ends in the caught exception
                // below.
                if (shareItemType == ShareChannelType.QQ) {
                    intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                } else if (shareItemType == ShareChannelType.WX) {
                    intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    if (!ShareUtils.useThirdAppSwitch()) {
                        intent = Intent.createChooser(intent, context.getString(R.string.share_sdk_action_system_share));
                    }
                } else if (shareItemType == ShareChannelType.WX_TIMELINE) {
                    intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    if (!ShareUtils.useThirdAppSwitch()) {
                        intent = Intent.createChooser(intent, context.getString(R.string.share_sdk_action_system_share));
                    }
                } else if (shareItemType == ShareChannelType.QZONE) {
                    intent.setClassName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                } else {
                    intent = Intent.createChooser(intent, context.getString(R.string.share_sdk_action_system_share));
                }

                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // otherwise startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                try {
                    context.startActivity(intent);
                } catch (Throwable e) {
                    Logger.e(e.toString());
                }

            }
        };
        // The Runnable runs synchronously on the calling thread; it is not posted to any queue.
        command.run();
        return true;
    }





    /**
     * A null title or url becomes an empty string. A title of 70 characters or more keeps its
     * first 70 and gains "...", so a 75-character title becomes 73 characters, and a title of
     * exactly 70 also gets the suffix. The resource pattern receives the title and then the url as
     * its two format arguments.
     */
    private static String dealWithShareText(Context context, String videoTitle, String url) {

        String title = videoTitle==null ? "" : videoTitle;
        String targetUrl = url==null ? "" : url;
        int maxLenOfTitle = 70;
        String result = title.length()>=maxLenOfTitle ? title.substring(0, maxLenOfTitle) + "..." : title;
        String contentPattern = context.getString(R.string.share_sdk_system_share_fmt_new2);
        return  String.format(contentPattern, result, targetUrl);
    }


}

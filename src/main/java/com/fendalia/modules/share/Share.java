/*
 * Turns a bundle of share options from React Native into share-SDK content, then either shows the
 * SDK's share panel or shares straight to one channel. Both open and share start in
 * instShareContent, which records the chosen content type in the static ShareModel so later panel
 * clicks can read it. open handles clicks in interceptPanelClick, while share may first download
 * an image to a local file. Every direct share ends in doShare, which sends SYSTEM-channel content
 * to SysShareAction and everything else to ShareSdk.share. Panel id, resource id and server data
 * are read from ShareModel on each call, so whatever was last stored there applies.
 */
package com.fendalia.modules.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.bytedance.ug.sdk.share.ShareSdk;
import com.bytedance.ug.sdk.share.api.callback.ExposedPanelActionCallback;
import com.bytedance.ug.sdk.share.api.callback.ExposedPanelItemsCallback;
import com.bytedance.ug.sdk.share.api.callback.IExecuteListener;
import com.bytedance.ug.sdk.share.api.callback.OnPanelActionCallback;
import com.bytedance.ug.sdk.share.api.callback.PanelItemsCallback;
import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareContentType;
import com.bytedance.ug.sdk.share.api.entity.ShareExtra;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.api.entity.ShareStrategy;
import com.bytedance.ug.sdk.share.api.panel.IPanelItem;
import com.bytedance.ug.sdk.share.api.panel.PanelContent;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.panel.exposure.ExposedPanelContent;
import com.bytedance.ug.sdk.share.channel.wechat.model.WXExtra;
import com.bytedance.ug.sdk.share.impl.network.thread.ThreadPlus;
import com.bytedance.ug.sdk.share.impl.ui.panel.ISharePanel;
import com.bytedance.ug.sdk.share.impl.utils.ClipboardCompat;
import com.bytedance.ug.sdk.share.impl.utils.ImageUtils;
import com.fendalia.modules.commonservice.share.ShareModel;
import com.fendalia.modules.utils.Logger;
import com.fendalia.modules.utils.ThreadUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class Share {
    private static final String TAG = "Share";
    private Context context;

    public Share(Application context) {

        this.context = context;
    }
    /**
     * Maps the options' mode string to a content type and, as a side effect, stores it in
     * ShareModel, where open's click handler later checks for MINI_APP. The return value is read
     * back from ShareModel. A missing mode reads as the empty string and, like any unknown value,
     * falls to ALL, so mode "slides" yields ALL.
     */
    public ShareContentType getShareContentType(Bundle options) {
        switch (options.getString("mode", "")) {
            case "WebPage": {
                ShareModel.setShareContentType(ShareContentType.H5);
                break;
            }
            case "image_text": {
                ShareModel.setShareContentType(ShareContentType.TEXT_IMAGE);
                break;
            }
            case "text": {
                ShareModel.setShareContentType(ShareContentType.TEXT);
                break;
            }
            case "image": {
                ShareModel.setShareContentType(ShareContentType.IMAGE);
                break;
            }
            case "mini_app": {
                ShareModel.setShareContentType(ShareContentType.MINI_APP);
                break;
            }
            case "file": {
                ShareModel.setShareContentType(ShareContentType.FILE);
                break;
            }
            case "video": {
                ShareModel.setShareContentType(ShareContentType.VIDEO);
                break;
            }
            case "all":
            default: {
                ShareModel.setShareContentType(ShareContentType.ALL);
                break;
            }
        }

        return ShareModel.getShareContentType();
    }

    /**
     * Returns null for every type except "share", which is how instShareContent tells panel
     * content from direct-share content. For "share", an unknown or empty channel falls back to
     * WX, so a type of "" still targets WX. The type argument must be non-null because type.equals
     * is called on it, and for "share" the channel must be non-null because a switch on a null
     * string throws.
     */
    public ShareChannelType getShareChannelType(String channel,String type) {
        ShareChannelType result = null;
        if(type.equals("share")) {
            switch (channel) {
                case "weixin": {
                    result = ShareChannelType.WX;
                    break;
                }
                case "douyin": {
                    result = ShareChannelType.DOUYIN_IM;
                    break;
                }
                case "timeline": {
                    result = ShareChannelType.WX_TIMELINE;
                    break;
                }
                case "feishu": {
                    result = ShareChannelType.FEISHU;
                    break;
                }
                case "system": {
                    result = ShareChannelType.SYSTEM;
                    break;
                }
                default: {
                    result = ShareChannelType.WX;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Follows the same null-unless-"share" rule as getShareChannelType. For "share" the result is
     * never null, since every key, unknown ones included, maps to a strategy.
     */
    public  ShareStrategy getShareStrategy(String key,String type ) {

        ShareStrategy result = null;
        if(type.equals("share")) {
            switch (key) {
                case "image": {
                    result = ShareStrategy.SHARE_WITH_IMAGE_TOKEN;
                    break;
                }
                case "video": {
                    result = ShareStrategy.SHARE_WITH_VIDEO;
                    break;
                }
                case "sdk": {
                    result = ShareStrategy.NORMAL;
                    break;
                }
                default: {
                    result = ShareStrategy.NORMAL;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Builds the content once and may build it again. The first build carries a pass-through event
     * callback. The second replaces it whenever either lookup is non-null. Because
     * getShareStrategy never returns null for "share", type "share" always gets the second build,
     * with strategy NORMAL (the key is fixed to "sdk") and the channel taken from the options'
     * type key. Any other type, such as the empty string open passes, keeps the first build.
     */
    public ShareContent instShareContent(Bundle options,String type){
        ShareExtra extraParams = new ShareExtra();
        WXExtra wxExtra = new WXExtra();
        wxExtra.setMiniAppId("YOUR_MINI_APP_ID");
        // A missing miniAppPath makes getString return null, and that null is passed on to the
        // extra. Both builds share this extra.
        wxExtra.setMiniAppPath( options.getString("miniAppPath"));
        extraParams.setWXExtra(wxExtra);

                ShareContent shareContent = new ShareContent.Builder()
                .setShareContentType(getShareContentType(options))
                .setTitle(options.getString("title"))
                .setText(options.getString("text"))
                .setTargetUrl(options.getString("url"))
                .setImageUrl(options.getString("image"))
                .setCopyUrl(options.getString("url"))
                .setHiddenImageUrl(options.getString("thumbImage"))

                        .setEventCallBack(new ShareEventCallback.EmptyShareEventCallBack() {
                            @Override
                            public void onShareResultEvent(ShareResult shareResult) {
                                super.onShareResultEvent(shareResult);
                            }
                        }
                        )
                .setExtraParams(extraParams)
                .build();
                Log.e("share system","sshares");
                if(getShareStrategy(options.getString("type", ""),type)!=null || getShareChannelType(options.getString("mode", ""),type)!=null ) {
                    Log.e("share system","sshares2");
                    // This second build sets no event callback. Its channel type is what doShare
                    // later reads through getShareChanelType to choose between SysShareAction and
                    // ShareSdk.share.
                    shareContent = new ShareContent.Builder()
                            .setShareContentType(getShareContentType(options))
                            .setShareStrategy(getShareStrategy("sdk", type))
                            .setShareChannelType(getShareChannelType(options.getString("type", ""),type))
                            .setTargetUrl(options.getString("url"))
                            .setTitle(options.getString("title"))
                            .setText(options.getString("text"))
                            .setCopyUrl(options.getString("url"))
                            .setImageUrl(options.getString("image"))
                            .setHiddenImageUrl(options.getString("thumbImage"))
                            .setExtraParams(extraParams)
                            .build();
        }

        return shareContent;
    }

    /**
     * Shows the SDK panel for content built with an empty type, so no channel or strategy is
     * preset and the user's click picks the target. The callback receives (null, map) where
     * clicked_type is the ShareModel.ShareItemType ordinal that ShareModule.getConstants also
     * exposes, letting JS compare against those constants.
     */
    public void open(Bundle opt, Activity activity, Callback callback) {
        ShareContent shareContent = instShareContent(opt,"");
        ShareSdk.showPanel(new PanelContent.PanelContentBuilder(activity)
                .withCancelBtnText("取消")
                .withShareContent(shareContent)
              
                .withPanelActionCallback(new OnPanelActionCallback.EmptyPanelActionCallback() {


                    @Override
                    public void onPanelShow() {
                        super.onPanelShow();
                    }

                    @Override
                    public void onPanelDismiss(boolean isCancel) {
                        super.onPanelDismiss(isCancel);
                    }

                    @Override
                    public void onPanelClick(IPanelItem panelClickItem) {
                        super.onPanelClick(panelClickItem);
                    }

                    // Every branch returns true, so the share step is driven from here. COPY_LINK
                    // stops after copying, "system" may share directly through doShare, and all
                    // other items reach continueExecute. An item whose type string matches none of
                    // the names sends no callback but still continues.
                    @Override
                    public boolean interceptPanelClick(IPanelItem panelItem, ShareContent shareContent,
                                                       IExecuteListener iExecuteListener) {


                        String type = String.valueOf(panelItem.getItemType());

                        Log.e("share type", "type-" + type);
                        if (type.equals("WX")) {
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putInt("clicked_type", ShareModel.ShareItemType.weixin.ordinal());
                            if (null != callback) {
                                callback.invoke(null, writableMap);
                            }
                        } else if (type.equals("WX_TIMELINE")) {
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putInt("clicked_type", ShareModel.ShareItemType.timeline.ordinal());
                            if (null != callback) {
                                callback.invoke(null, writableMap);
                            }
                            // A MINI_APP type recorded by getShareContentType is widened to ALL on
                            // this content before it continues to WX_TIMELINE.
                            if (ShareModel.getShareContentType() == ShareContentType.MINI_APP) {
                                shareContent.setShareContentType(ShareContentType.ALL);
                            }
                        } else if (type.equals("COPY_LINK")) {
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putInt("clicked_type", ShareModel.ShareItemType.copy.ordinal());
                            if (null != callback) {
                                callback.invoke(null, writableMap);
                            }
                            // Copies the options' url rather than the content's, with an empty
                            // clip label. Returning true right after means neither continueExecute
                            // nor doShare runs for a copy. copyToastText, when given, replaces the
                            // default toast text.
                            ClipboardCompat.setText(activity.getApplicationContext(), "", opt.getString("url"));
                            String toastText = opt.getString("copyToastText", "内容已复制");
                            Toast toast = Toast.makeText(activity.getApplicationContext(), toastText, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return true;
                        } else if (type.equals("FEISHU")) {
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putInt("clicked_type", ShareModel.ShareItemType.feishu.ordinal());
                            if (null != callback) {
                                callback.invoke(null, writableMap);
                            }
                        } else if (type.equals("DOUYIN")) {
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putInt("clicked_type", ShareModel.ShareItemType.douyin.ordinal());
                            if (null != callback) {
                                callback.invoke(null, writableMap);
                            }
                        } else if (type.equals("system")) {
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putInt("clicked_type", ShareModel.ShareItemType.system.ordinal());
                            if (null != callback) {
                                callback.invoke(null, writableMap);
                            }
                       // Any value other than "no", a missing one included, shares this
                       // content to the system sheet; its result is not reported. With "no" the
                       // click falls through to continueExecute.
                       if(!opt.getString("system_action","").equals("no")) {
                           Log.e("systemc share: ", "sssvalue-" + opt.getString("system_action", ""));
                           if (ShareModel.getShareContentType() == ShareContentType.MINI_APP) {
                               shareContent.setShareContentType(ShareContentType.ALL);
                           }
                           // Forcing the NORMAL strategy and the SYSTEM channel is what makes
                           // doShare route this content to SysShareAction instead of
                           // ShareSdk.share.
                           shareContent.setShareStrategy(ShareStrategy.NORMAL);
                           shareContent.setShareChannelType(ShareChannelType.SYSTEM);
                           doShare(activity, shareContent);
                           return true;
                       }
                        }

                        // Handler.post queues continueExecute on the main thread, so it runs after
                        // this click handler has returned rather than inside it. A null listener
                        // means the click ends with nothing shared.
                        ThreadPlus.submitRunnable(new Runnable() {
                            @Override
                            public void run() {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (iExecuteListener != null) {
                                            iExecuteListener.continueExecute(shareContent);
                                        }
                                    }
                                });
                            }
                        });

                        return true;
                    }

                })
                .withPanelId(ShareModel.getPanelId())
                .withResourceId(ShareModel.getResourceId())
                .withRequestData(ShareModel.getShareServerData())
                .withPanelItemsCallback(new PanelItemsCallback.EmptySharePanelItemsCallback() {
                    @Override
                    public void resetPanelItem(ISharePanel sharePanel, List<List<IPanelItem>> panelItemList) {
                        // A null or empty item list is left untouched. Otherwise one SysShareItem
                        // is appended at the end of the first row only, and its onItemClick is
                        // empty, so the item adds no click behaviour of its own here.
                        if (panelItemList == null || panelItemList.size() <= 0) {
                            return;
                        }

                        List<IPanelItem> panelItems = panelItemList.get(0);
                        panelItems.add(panelItems.size(), new SysShareItem() {
                            @Override
                            public void onItemClick(Context context, View view, ShareContent shareContent) {
                            }
                        });
                    }

                    @Override
                    public void resetPanelItemOriginalData(ShareContent shareContent) {
                        super.resetPanelItemOriginalData(shareContent);
                    }

                    @Override
                    public void resetPanelItemServerData(ShareContent shareContent) {
                        super.resetPanelItemServerData(shareContent);
                    }

                })
                .build());
    }


    /**
     * Delegates "wework" to WeWorkShare before any content is built. Otherwise the promise
     * resolves once the share has been handed to doShare or shareImageToLark, not when the target
     * app reports a result. It is rejected with "-3" only when an image download fails.
     */
    public void share(Bundle opt, final Activity activity, Promise promise) {
        if ("wework".equals(opt.getString("type", ""))) {
            WeWorkShare.getInstance().share(activity, opt, promise);
            return;
        }
        ShareContent shareContent = instShareContent(opt,"share");


        ShareContentType shareContentType = shareContent.getShareContentType();

        // 优先采用下载的图片分享
        if (shareContentType == ShareContentType.IMAGE || shareContentType == ShareContentType.H5) {
            // urlFrom records which field the downloaded file will replace: 0 the image url, 1 the
            // target url (IMAGE with no image), 2 the hidden image url (H5 with no image). For
            // example, mode "image" with an empty image and a non-empty url gives urlFrom 1, so
            // the target url becomes the local file path.
            int urlFrom = 0;
            String url = shareContent.getImageUrl();
            if (TextUtils.isEmpty(url)) {
                if (shareContentType == ShareContentType.IMAGE) {
                    url = shareContent.getTargetUrl();
                    urlFrom = 1;
                } else {
                    url = shareContent.getHiddenImageUrl();
                    urlFrom = 2;
                }
            }
            if (!TextUtils.isEmpty(url)) {
                // Copied into a final local because the anonymous listener can only capture
                // effectively final variables, and urlFrom is reassigned above.
                int finalUrlFrom = urlFrom;
                ImageProcessor.loadImageFile(activity, url, new ImageProcessor.ImageFileLoadListener() {
                    @Override
                    public void onLoad(boolean success, String filePath) {
                        if (success) {
                            if (finalUrlFrom == 1) {
                                shareContent.setTargetUrl(filePath);
                            } else if (finalUrlFrom == 2) {
                                shareContent.setHiddenImageUrl(filePath);
                            }  else {
                                // Only the urlFrom 0 case reaches this check. It is taken when the
                                // device runs API 30 or higher, the content is IMAGE and the
                                // channel is FEISHU. The promise is then resolved before the
                                // compressed share starts on the background thread.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                        && shareContentType == ShareContentType.IMAGE
                                        && shareContent.getShareChanelType() == ShareChannelType.FEISHU) {
                                    // Android 11 及以上分享图片到飞书时，先在后台线程压缩图片再分享
                                    shareImageToLark(activity, shareContent, filePath);
                                    if (null != promise) {
                                        promise.resolve(null);
                                    }
                                    return;
                                } else {
                                    shareContent.setImageUrl(filePath);
                                }
                            }
                            Logger.d(TAG, "download image success, from=" + finalUrlFrom);
                            doShare(activity, shareContent);
                            if (null != promise) {
                                promise.resolve(null);
                            }
                        } else {
                            Toast.makeText(activity, "图片加载失败", Toast.LENGTH_LONG).show();
                            if (null != promise) {
                                promise.reject("-3", "图片加载失败");
                            }
                        }
                    }
                });
                return;
            }
        }

        // Reached when the content is neither IMAGE nor H5, or when no image source exists, so the
        // content is shared with its fields unchanged.
        doShare(activity, shareContent);
        if (null != promise) {
            promise.resolve(null);
        }
    }

    /**
     * Wraps the content in an exposed-panel request with share-info fetching disabled, no forced
     * update, and callbacks that return false from every loading and click hook. SYSTEM-channel
     * content bypasses ShareSdk.share and goes to SysShareAction, using the content read back from
     * the built panel content.
     */
    private void doShare(Activity activity, ShareContent shareContent) {
        ExposedPanelContent panelContent = new ExposedPanelContent.PanelContentBuilder(activity)
                .withRequestData(ShareModel.getShareServerData())
                .withPanelId(ShareModel.getPanelId())
                .withResourceId(ShareModel.getResourceId())
                .withShareContent(shareContent)
                .withDisableGetShreInfo(true)
                .withForceUpdate(false)
                .withPanelItemsCallback(new ExposedPanelItemsCallback.EmptyExposedPanelItemsCallback() {
                    @Override
                    public void resetPanelItemOriginalData(ShareContent shareContent) {
                    }

                    @Override
                    public void resetPanelItemServerData(ShareContent shareContent) {
                    }


                }).withShareInfoList(null)
                .withPanelActionCallback(new ExposedPanelActionCallback() {
                    @Override
                    public boolean dismissLoading() {
                        return false;
                    }

                    @Override
                    public boolean interceptPanelClick(ShareContent shareContent, IExecuteListener iExecuteListener) {
                        return false;
                    }

                    @Override
                    public boolean showLoading() {
                        return false;
                    }
                }).build();
        if (shareContent.getShareChanelType() == ShareChannelType.SYSTEM) {
            SysShareAction.shareTo(activity, ShareChannelType.SYSTEM, panelContent.getShareContent());
        } else {
            ShareSdk.share(panelContent);
        }
    }

    /**
     * Decodes the downloaded file and compresses it with a limit of 1024 off the UI thread, then
     * returns to the UI thread for doShare. If compression yields bytes, the image url is cleared
     * and the decoded bitmap is set on the content instead. If it yields null, the file path stays
     * as the image url, so the share still goes ahead with the uncompressed file.
     */
    private void shareImageToLark(Activity activity, ShareContent shareContent, String imageFile) {
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = BitmapFactory.decodeFile(imageFile);
                byte[] bitmapBytes = ImageUtils.compressBitmapToByteArray(bitmap, 1024);
                if (bitmapBytes != null) {
                    shareContent.setImageUrl(null);
                    shareContent.setImage(BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length));
                } else {
                    shareContent.setImageUrl(imageFile);
                }

                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doShare(activity, shareContent);
                    }
                });
            }
        });
    }
}

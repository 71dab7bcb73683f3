/*
 * Sends text, link, image or mini-program messages to WeWork through its SDK. Input comes from a
 * Bundle of string fields, and the result is reported to a React Native Promise. The singleton
 * needs init before share, because init creates the API handle and stores the application context
 * that createMediaObject and setBaseInfo read. share builds the media object from the mode and may
 * load the "image" value into a local file that it patches into the object. It then sends the
 * message and resolves the promise.
 */
package com.fendalia.modules.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendalia.modules.utils.PackageUtils;
import com.fendalia.modules.utils.file.FileUtils;
import com.facebook.react.bridge.Promise;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMessage;
import com.tencent.wework.api.model.WWMediaMiniProgram;
import com.tencent.wework.api.model.WWMediaText;

import java.io.File;
import java.io.IOException;

public class WeWorkShare {

    /**
     * These identifiers are copied into every outgoing message by setBaseInfo, and SCHEMA is
     * registered with the API in init.
     */
    private static final String APPID = "YOUR_WEWORK_APP_ID";
    private static final String AGENTID = "YOUR_WEWORK_AGENT_ID";
    private static final String SCHEMA = "YOUR_WEWORK_SCHEMA";

    private IWWAPI mApi;
    private Context mContext;

    private static WeWorkShare s_instance;
    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static WeWorkShare getInstance() {
        if (s_instance == null) {
            synchronized (WeWorkShare.class) {
                if (s_instance == null) {
                    s_instance = new WeWorkShare();
                }
            }
        }
        return s_instance;
    }

    private WeWorkShare() {
    }

    /**
     * Calling init again replaces the API handle and registers the schema again. Only the
     * application context is kept, so the singleton does not hold the passed Activity.
     */
    public void init(Context context) {
        mApi = WWAPIFactory.createWWAPI(context);
        mApi.registerApp(SCHEMA);
        mContext = context.getApplicationContext();
    }

    /**
     * Unsupported modes reject with "-4". When "image" is set, it is loaded asynchronously and the
     * message is sent from the callback; otherwise it is sent at once. The promise resolves null
     * once the message is handed to WeWork. The promise may be null.
     */
    public void share(final Activity activity, Bundle data, final Promise promise) {
        String mode = data.getString("mode", "");
        final WWMediaMessage.WWMediaObject mediaObject= createMediaObject(data, mode);
        if (mediaObject == null) {
            if (promise != null) {
                promise.reject("-4", "not support share mode " + mode);
            }
            return;
        }

        String image = data.getString("image");
        if (!TextUtils.isEmpty(image)) {
            // The media object is final and is filled in inside the callback, so the promise is
            // settled from the callback rather than from share.
            ImageProcessor.loadImageFile(mContext, image, new ImageProcessor.ImageFileLoadListener() {
                @Override
                public void onLoad(boolean success, String filePath) {
                    if (success) {
                        // For a link, the loaded file path replaces any thumbImage URL set in
                        // createMediaObject. A text object gets no image field but is still sent.
                        if (mediaObject instanceof WWMediaLink) {
                            ((WWMediaLink) mediaObject).thumbUrl = filePath;
                        } else if (mediaObject instanceof WWMediaImage) {
                            ((WWMediaImage) mediaObject).filePath = filePath;
                        } else if (mediaObject instanceof WWMediaMiniProgram) {
                            // A mini-program carries the image as raw bytes, so the whole file is
                            // read into memory. A read failure rejects the promise and nothing is
                            // sent.
                            try {
                                ((WWMediaMiniProgram) mediaObject).hdImageData =
                                        FileUtils.readBytes(new File(filePath));
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (promise != null) {
                                    promise.reject(e);
                                }
                                return;
                            }
                        }
                        mApi.sendMessage(mediaObject);
                        if (promise != null) {
                            promise.resolve(null);
                        }
                    } else {
                        if (promise != null) {
                            promise.reject("-3", "图片加载失败");
                        }
                        // The toast needs a live Activity, so it is skipped while the activity is
                        // finishing. The rejection above happens either way.
                        if (!activity.isFinishing()) {
                            Toast.makeText(activity, "图片加载失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        } else {
            mApi.sendMessage(mediaObject);
            if (promise != null) {
                promise.resolve(null);
            }
        }
    }

    /**
     * Returns null for any mode other than the four exact, case-sensitive strings. For example,
     * "webpage" or "" gives null, and share then rejects with "-4". A missing "title" or "text"
     * becomes an empty string.
     */
    private WWMediaMessage.WWMediaObject createMediaObject(Bundle data, String mode) {
        String title = data.getString("title", "");
        String desc = data.getString("text", "");

        WWMediaMessage.WWMediaObject mediaObject = null;
        switch (mode) {
            case "image":
                mediaObject = new WWMediaImage();
                ((WWMediaImage) mediaObject).fileName = title;
                break;
            case "WebPage":
                mediaObject = new WWMediaLink();
                ((WWMediaLink) mediaObject).webpageUrl = data.getString("url");
                ((WWMediaLink) mediaObject).thumbUrl = data.getString("thumbImage");
                break;
            case "mini_app":
                mediaObject = new WWMediaMiniProgram();
                ((WWMediaMiniProgram) mediaObject).username = "YOUR_MINI_PROGRAM_USERNAME";
                ((WWMediaMiniProgram) mediaObject).path = data.getString("miniAppPath");
                break;
            case "text":
                // In text mode the "text" field becomes the message body, and it is also copied to
                // description below.
                mediaObject = new WWMediaText(desc);
                break;
        }
        // Base info, title and description are applied after the switch, so every supported mode
        // gets the same values.
        if (mediaObject != null) {
            setBaseInfo(mediaObject);
            mediaObject.title = title;
            mediaObject.description = desc;
        }
        return mediaObject;
    }

    /**
     * Throws a NullPointerException at getPackageName if init has not run, since mContext is then
     * still null.
     */
    private void setBaseInfo(WWMediaMessage.WWMediaObject mediaObject) {
        mediaObject.appName = PackageUtils.getAppName(mContext);
        mediaObject.appId = APPID;
        mediaObject.agentId = AGENTID;
        mediaObject.appPkg = mContext.getPackageName();
    }
}

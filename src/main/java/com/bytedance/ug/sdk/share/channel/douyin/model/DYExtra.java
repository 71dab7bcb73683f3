/*
 * Plain data holder for four optional share extras: a hashtag list, a MicroAppInfo, a state string
 * and an AnchorObject. Each has a getter and a setter with no validation, setters keep the
 * reference they are given, and any field never set reads back as null.
 */
package com.bytedance.ug.sdk.share.channel.douyin.model;

import com.bytedance.sdk.open.aweme.base.AnchorObject;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;

import java.util.ArrayList;

public class DYExtra {
    /**
     * getHashTagList returns the same list instance that was passed to setHashTagList, so later
     * changes a caller makes to that list show through here.
     */
    private ArrayList<String> mHashTagList;
    private MicroAppInfo mMicroAppInfo;
    private String mState;
    private AnchorObject mAnchorObject;

    public ArrayList<String> getHashTagList() {
        return mHashTagList;
    }

    public void setHashTagList(ArrayList<String> hashTagList) {
        this.mHashTagList = hashTagList;
    }

    public MicroAppInfo getMicroAppInfo() {
        return mMicroAppInfo;
    }

    public void setMicroAppInfo(MicroAppInfo microAppInfo) {
        this.mMicroAppInfo = microAppInfo;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public AnchorObject getAnchorObject() {
        return mAnchorObject;
    }

    public void setAnchorObject(AnchorObject anchorObject) {
        this.mAnchorObject = anchorObject;
    }
}

/*
 * Tracking record for one ad: the adapter that served it, pricing values (eCPM, real eCPM, group
 * eCPM, level), platform and placement ids, segment id, and show, click, close and reward flags.
 * clone copies every instance field into a new object, and fromAdapter and fromBaseAd use it to
 * hand out snapshots of existing tracking info. biggerEcpm is the comparison XZAdCacheData uses to
 * order its cache, and destroy drops only the adapter link.
 */
package com.welteno.model.data;

import com.alneto.utils.LogUtils;
import com.welteno.base.XZAdBaseAdapter;
import com.welteno.base.XZNativeBaseAd;

/**
 * 广告信息
 */

public class XZAdInfo {
    private static final String TAG = "XZAdInfo";
    /**
     * Shared by reference with clones; destroy nulls only this object's copy of the reference.
     */
    private XZAdBaseAdapter mBaseAdapter;
    //广告走到下一个位置的ecmp
    private double mEcpmGroup;
    //广告平台的ecmp
    private double mEcpm;
    //广告实际的收益
    private double mRealEcpm;
    //广告位置优先级
    private int mEcpmLevel;
    //二次聚合的平台名称
    private String mSubPlatformName;

    /**
     * The flags start false and clone copies them, so a snapshot keeps the state they had at
     * cloning time.
     */
    private boolean mClicked;
    private boolean mShowed;
    private boolean mClosed;
    private boolean mRewarded;


    //平台名称
    private String mPlatformName;
    //小智广告位ID
    private String mXzPlacementId = "";
    //第三方广告平台的广告ID
    private String mPlatformPlacementId = "";
    //广告类型
    private String mAdType;
    //组广告 串行segment id
    private int mSegmentId;


    /**
     * baseAd and its tracking info must be non-null, since clone reads from it directly.
     */
    public static XZAdInfo fromBaseAd(XZNativeBaseAd baseAd) {
        return clone(baseAd.getmAdTrackingInfo());
    }

    public XZAdBaseAdapter getBaseAdapter() {
        return mBaseAdapter;
    }

    public void setBaseAdapter(XZAdBaseAdapter mBaseAdapter) {
        this.mBaseAdapter = mBaseAdapter;
    }

    public double getEcpmGroup() {
        return mEcpmGroup;
    }

    public void setEcpmGroup(double mEcpmGroup) {
        this.mEcpmGroup = mEcpmGroup;
    }

    public int getEcpmLevel() {
        return mEcpmLevel;
    }

    public void setEcpmLevel(int mEcpmLevel) {
        this.mEcpmLevel = mEcpmLevel;
    }

    public String getSubPlatformName() {
        return mSubPlatformName;
    }

    public void setSubPlatformName(String mSubPlatformName) {
        this.mSubPlatformName = mSubPlatformName;
    }

    public boolean isClicked() {
        return mClicked;
    }

    public void setClicked(boolean mClicked) {
        this.mClicked = mClicked;
    }

    public boolean isShowed() {
        return mShowed;
    }

    public void setShowed(boolean mShowed) {
        this.mShowed = mShowed;
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void setClosed(boolean mClosed) {
        this.mClosed = mClosed;
    }

    public double getRealEcpm() {
        return mRealEcpm;
    }

    public void setRealEcpm(double mRealEcpm) {
        this.mRealEcpm = mRealEcpm;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public void setPlatformName(String mPlatformName) {
        this.mPlatformName = mPlatformName;
    }

    public String getXzPlacementId() {
        return mXzPlacementId;
    }

    public void setXzPlacementId(String mXzPlacementId) {
        this.mXzPlacementId = mXzPlacementId;
    }

    public String getmPlatformPlacementId() {
        return mPlatformPlacementId;
    }

    public void setPlatformPlacementId(String mPlatformPlacementId) {
        this.mPlatformPlacementId = mPlatformPlacementId;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String mAdType) {
        this.mAdType = mAdType;
    }

    public double getEcpm() {
        return mEcpm;
    }

    public void setEcpm(double mEcpm) {
        this.mEcpm = mEcpm;
    }


    /**
     * There are three outcomes: a null adapter yields a new empty XZAdInfo, an adapter with
     * tracking info yields a clone of it, and an adapter without tracking info yields null.
     */
    public static XZAdInfo fromAdapter(XZAdBaseAdapter adapter) {
        XZAdInfo trackingInfo;
        if (null != adapter) {
            trackingInfo = adapter.getmTrackingInfo();
            if (null != trackingInfo) {
                //build clone
                return clone(trackingInfo);
            } else {
                LogUtils.e(TAG, "fromAdapter TrackingInfo is null");
            }
            return trackingInfo;
        }
        return new XZAdInfo();
    }


    /**
     * 需要克隆
     */
    public static XZAdInfo clone(XZAdInfo trackingInfo) {
        // Shallow copy: strings and the adapter are shared, but later setter calls on the original
        // do not change the clone; a null argument throws.
        XZAdInfo cloneTrackingInfo = new XZAdInfo();
        //基础信息
        cloneTrackingInfo.setPlatformPlacementId(trackingInfo.getmPlatformPlacementId());
        cloneTrackingInfo.setPlatformName(trackingInfo.getPlatformName());
        cloneTrackingInfo.setAdType(trackingInfo.getAdType());
        cloneTrackingInfo.setXzPlacementId(trackingInfo.getXzPlacementId());
        // The clone points to the same adapter object, so XZAdCacheData.updateCache, which
        // compares adapters with ==, treats the clone as matching the original.
        cloneTrackingInfo.setBaseAdapter(trackingInfo.getBaseAdapter());
        cloneTrackingInfo.setEcpm(trackingInfo.getEcpm());
        cloneTrackingInfo.setRewarded(trackingInfo.getRewarded());
        cloneTrackingInfo.setRealEcpm(trackingInfo.getRealEcpm());
        cloneTrackingInfo.setSubPlatformName(trackingInfo.getSubPlatformName());
        cloneTrackingInfo.setClicked(trackingInfo.isClicked());
        cloneTrackingInfo.setShowed(trackingInfo.isShowed());
        cloneTrackingInfo.setClosed(trackingInfo.isClosed());
        cloneTrackingInfo.setEcpmLevel(trackingInfo.getEcpmLevel());
        cloneTrackingInfo.setEcpmGroup(trackingInfo.getEcpmGroup());

        cloneTrackingInfo.setSegmentId(trackingInfo.getSegmentId());
        return cloneTrackingInfo;
    }

    /**
     * Pricing, identifiers and flags stay readable after this call.
     */
    public void destroy() {
        setBaseAdapter(null);
    }

    public void setRewarded(boolean mRewarded) {
        this.mRewarded = mRewarded;
    }

    public boolean getRewarded() {
        return mRewarded;
    }

    /**
     * 取自身ecpm与realEcpm中较大者，判断其是否小于对方的ecpm或realEcpm
     */
    public boolean biggerEcpm(XZAdInfo element){
        // Takes the larger of this object's eCPM and real eCPM but tests each of the other's
        // values separately: this at 3/6 against other at 5/7 gives 6 < 7, so true, while equal
        // values give false.
        double ecpm1 = this.getEcpm();
        double ecpm2 = element.getEcpm();
        double realEcpm1 = this.getRealEcpm();
        double realEcpm2 = element.getRealEcpm();
        if(ecpm1 < realEcpm1) {
            ecpm1 = realEcpm1;
        }

        return ecpm1  < ecpm2 || ecpm1  < realEcpm2;
    }

    public void setSegmentId(int mSegmentId) {
        this.mSegmentId = mSegmentId;
    }

    public int getSegmentId() {
        return mSegmentId;
    }
}

/*
 * Shows a UnityPlayer as the content view, registers itself with the app, and forwards login
 * success and failure events from RxBus to the game through UnityBridge. It then lays two empty
 * containers over the game and subscribes to flow-ad and splash-ad events. When ads are on, it
 * preloads each ad type whose slot id is set. All subscriptions are held in one
 * CompositeDisposable that onDestroy disposes.
 */
package com.sydetro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alneto.events.FlowAdEvent;
import com.alneto.events.LoginFailedEvent;
import com.alneto.events.LoginSuccessEvent;
import com.alneto.events.SplashAdEvent;
import com.alneto.interfaces.IMainActivity;
import com.alneto.model.Global;
import com.alneto.utils.RxBus;
import com.sydetro.brigde.UnityBridge;
import com.unity3d.player.UnityPlayer;
import com.welteno.model.WELTENO;
import com.welteno.model.XZAdSlot;
import com.welteno.preload.RewardAdMgr;
import com.welteno.preload.SplashAdMgr;
import com.welteno.preload.group.FlowLoadAdMgr;
import com.welteno.preload.group.FullLoadAdMgr;
import com.welteno.preload.group.InterLoadAdMgr;
import com.welteno.preload.group.RewardEcpmAdMgr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The game screen: hosts the Unity player, hands the app's events on to the game, shows the flow and
 * splash ads over it, starts the ad preloads and the article wall for the signed-up user.
 */
public class MainActivity extends AppCompatActivity implements IMainActivity {

    private FrameLayout flowContainer;
    private FrameLayout splashContainer;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Unity view is the base layer; addContentView later stacks the ad containers above
        // it.
        setContentView(new UnityPlayer(this));
        Global.getApp().initMainActivity(this);
        // observeOn is needed because RxBus delivers events on whichever thread posted them.
        disposables.add(RxBus.getInstance().toObservable(LoginSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> UnityBridge.noticeGameLoginSucess(event.handler)));
        disposables.add(RxBus.getInstance().toObservable(LoginFailedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> UnityBridge.noticeGameLoginFailed(event.handler)));
        startAds();
        // Called after startAds, once the ad subscriptions and preloads have begun.
        Global.getTaskMgr().initWeixinZhuan();
    }

    // Both containers are empty views over the game; SplashAdMgr clears its container on dismiss.
    private void startAds() {
        flowContainer = new FrameLayout(this);
        // The flow container is pinned to the bottom, and its height wraps the ad.
        addContentView(flowContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        splashContainer = new FrameLayout(this);
        // This container is full screen and added last, so it starts on top.
        addContentView(splashContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        disposables.add(RxBus.getInstance().toObservable(FlowAdEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event.show) {
                        FlowLoadAdMgr.getInstance().showAd(this, flowContainer);
                    } else {
                        FlowLoadAdMgr.getInstance().hideAd();
                    }
                }));
        disposables.add(RxBus.getInstance().toObservable(SplashAdEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event.show) {
                        // bringToFront keeps the splash above the flow container and any other
                        // view added later.
                        splashContainer.bringToFront();
                        SplashAdMgr.getInstance().show(this, splashContainer);
                    }
                }));
        XZAdSlot slot = WELTENO.getInstance().getAdSlot();
        // The subscriptions above are made before this early return, so flow and splash events are
        // still handled when ads are off or there is no slot.
        if (!Global.appConfig().isOpenAd() || slot == null) {
            return;
        }
        // On the TopOn path, the reward preload runs whatever reward_slot_id holds.
        if (Global.appConfig().isTopOn()) {
            RewardEcpmAdMgr.getInstance().loadTopOn(this);
        } else if (!TextUtils.isEmpty(slot.reward_slot_id)) {
            RewardAdMgr.getInstance().loadAd(this);
        }
        if (!TextUtils.isEmpty(slot.full_slot_id)) {
            FullLoadAdMgr.getInstance().loadAd(this);
        }
        if (!TextUtils.isEmpty(slot.inter_slot_id)) {
            InterLoadAdMgr.getInstance().loadAd(this);
        }
        if (!TextUtils.isEmpty(slot.flow_slot_id)) {
            FlowLoadAdMgr.getInstance().loadAd(this);
        }
        if (!TextUtils.isEmpty(slot.splash_slot_id)) {
            SplashAdMgr.getInstance().loadAd(this, splashContainer);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops any further events reaching the game once destruction
        // begins.
        disposables.dispose();
        super.onDestroy();
    }
}

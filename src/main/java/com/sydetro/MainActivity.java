package com.sydetro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alneto.events.LoginFailedEvent;
import com.alneto.events.LoginSuccessEvent;
import com.alneto.interfaces.IMainActivity;
import com.alneto.model.Global;
import com.alneto.utils.RxBus;
import com.sydetro.brigde.UnityBridge;
import com.unity3d.player.UnityPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The game screen: hosts the Unity player and hands the app's events on to the game.
 */
public class MainActivity extends AppCompatActivity implements IMainActivity {

    protected UnityPlayer mUnityPlayer;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        Global.getApp().initMainActivity(this);
        disposables.add(RxBus.getInstance().toObservable(LoginSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> UnityBridge.noticeGameLoginSucess(e.handler)));
        disposables.add(RxBus.getInstance().toObservable(LoginFailedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> UnityBridge.noticeGameLoginFailed(e.handler)));
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}

// Stand-in for the Unity engine's player (com.unity3d.player), which is not rebuilt: a plain view that
// shows a placeholder for the game, and records each message the app sends to the game.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class UnityPlayer extends FrameLayout {
    /** Each message as "object.method message", in order. */
    public static final List<String> MESSAGES = new ArrayList<>();
    /** Told of each message as it is sent (the run prints it). */
    public static Consumer<String> listener;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 40, 70));
        TextView label = new TextView(context);
        label.setText("GAME");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        synchronized (MESSAGES) {
            MESSAGES.add(line);
        }
        if (listener != null) {
            listener.accept(line);
        }
    }
}

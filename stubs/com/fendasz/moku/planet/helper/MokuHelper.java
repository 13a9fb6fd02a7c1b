// Stand-in for the Moku task-wall SDK (com.fendasz.moku.planet): checks the required options, then opens the shared stand-in wall screen.
package com.fendasz.moku.planet.helper;

import android.content.Context;
import android.text.TextUtils;

import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.exception.MokuException;

import standin.walls.WallActivity;

public class MokuHelper {
    public static void startSdk(Context context, MokuOptions options) throws MokuException {
        for (String key : new String[]{"userId", "appId", "appSecret"}) {
            if (TextUtils.isEmpty((CharSequence) options.values.get(key))) {
                throw new MokuException(key + " is empty");
            }
        }
        WallActivity.open(context, "moku", options.values);
    }
}

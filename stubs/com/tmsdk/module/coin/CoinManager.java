// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): coin tasks per account: one download task per position, done once submitted.
package com.tmsdk.module.coin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CoinManager {
    private final Set<String> done = new HashSet<>();
    private final Map<String, Integer> coins = new HashMap<>();

    public synchronized int GetTasks(CoinRequestInfo info, ArrayList<Integer> positions, Coin coin, ArrayList<CoinTaskType> result) {
        if (info == null || TextUtils.isEmpty(info.accountId) || TextUtils.isEmpty(info.loginKey)) {
            return -1;
        }
        for (int position : positions) {
            CoinTaskType type = new CoinTaskType();
            type.task_type = position;
            CoinTask task = new CoinTask();
            task.task_id = position;
            task.task_type = position;
            task.coin_num = 100;
            task.task_status = done.contains(info.accountId + "/" + position) ? 2 : 1;
            type.coinTasks.add(task);
            result.add(type);
        }
        coin.num = coins.getOrDefault(info.accountId, 0);
        return 0;
    }

    public synchronized int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> tasks, Coin coin, ArrayList<SubmitResultItem> results) {
        if (info == null || TextUtils.isEmpty(info.accountId)) {
            return -1;
        }
        for (CoinTask task : tasks) {
            if (task.task_status == 1 && done.add(info.accountId + "/" + task.task_id)) {
                coins.put(info.accountId, coins.getOrDefault(info.accountId, 0) + task.coin_num);
                task.task_status = 2;
            }
            results.add(new SubmitResultItem());
        }
        coin.num = coins.getOrDefault(info.accountId, 0);
        return 0;
    }
}

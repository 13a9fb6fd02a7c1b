// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): one coin task (status 1 = can be done, 2 = done).
package com.tmsdk.module.coin;

public class CoinTask {
    public int task_id;
    public int task_type;
    public int task_status;
    public int coin_num;

    @Override
    public String toString() {
        return "CoinTask{id=" + task_id + ",type=" + task_type + ",status=" + task_status + ",coin=" + coin_num + "}";
    }
}

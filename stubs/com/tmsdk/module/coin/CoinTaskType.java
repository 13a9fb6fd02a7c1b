// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): tasks of one position.
package com.tmsdk.module.coin;

import java.util.ArrayList;
import java.util.List;

public class CoinTaskType {
    public int task_type;
    public List<CoinTask> coinTasks = new ArrayList<>();
}

// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): result of one submitted task.
package com.tmsdk.module.coin;

public class SubmitResultItem {
    public int task_id;
    public int result;
}

/*
 * Shared constants: the task_type values, a task position key, and the status codes CbdAppBean
 * compares status against.
 */
package com.welteno.cpd;

public class CbdTaskDefine {
    public final static String TASK_CBD = "cpd";
    public final static String TASK_STAY = "stay";
    public final static String TASK_AD = "ad";



    public final static String AD_TASK_POS = "cbd_task_pos";



    public final static int TASK_STATUS_UNCOMPLETED = 0;//未完成
    public final static int TASK_STATUS_READY_TO_GET = 1;//领取
    public final static int TASK_STATUS_COMPLETED = 2;//已完成
}

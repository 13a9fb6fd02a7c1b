package com.alneto.http.bean;

public class RedPacket {

    /*
    卡片类型判断
    如果 reward_times < max(invite_count, invite.target_player, listen_count, 应为1)
    则为可领取类型
    否则为恭喜领取类型
    */
    public int type;

    //领取类型用
    public int next_stage;
    public int reward_times;
    public int reward_count;
}

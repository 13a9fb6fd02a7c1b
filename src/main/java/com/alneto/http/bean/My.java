package com.alneto.http.bean;

public class My {

    public int code;
    public String msg;

    //ecmp
    public String song_type;
    public int ad_count;
    public int help_count;

    //总钻石数
    public int total_diamond;
    //已使用钻石数
    public int used_diamond;

    /*
    is_new_player': 是否新手
    'guess_win': 红中猜中次数
    'total_guess': 总红中次数
     */
    public int is_new_user;
    /**
     * Both are counts; check that total_guess is above zero before computing a win ratio from
     * them.
     */
    public int guess_win;
    public int total_guess;

    public float amount;

    public int auto_active_second;//自动激活时间
    public int active;//当前激活数量
    public int active_max;//最大激活数量
    public int stage;

    public RedPacket red_packet;


}

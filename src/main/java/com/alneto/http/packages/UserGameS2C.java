/*
 * Response holding the user's game state; unlike the other responses here, its values sit directly
 * on the class instead of under a data field.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.RedPacket;
import com.alneto.http.bean.RespBaseBean;

public class UserGameS2C extends RespBaseBean {

    public int stage;

    public int song_type;

    public int total_guess;

    public int total_diamond;
    public int used_diamond;
    public float amount;
    public int active;
    public int active_max;
    public int guess_win;
    public int ad_count;
    public int help_count;
    public RedPacket red_packet;
    public int auto_active_second;
}

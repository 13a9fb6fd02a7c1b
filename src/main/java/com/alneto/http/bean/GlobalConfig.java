package com.alneto.http.bean;

public class GlobalConfig {
    //global config
    public int is_bind_wx = 0;//是否绑定刮刮乐 1绑定 并刷新俺
}

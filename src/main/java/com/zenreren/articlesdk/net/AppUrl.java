/*
 * Holds the HTTP endpoint addresses of the article SDK, each formed by appending a fixed path to
 * one base URL.
 */
package com.zenreren.articlesdk.net;

public class AppUrl {


    private static final String URL = "http://api.example-articles.example";
    public static final String ARTICLE_SDK = URL + "/article/sdk";
    public static final String PACKAGE = URL+"/outread/pkgs";//应用列表
    public static final String INIT = URL+"/outread/init";//初始化
    public static final String SHARE_INFO = URL+"/share/info";//获取分享信息
}

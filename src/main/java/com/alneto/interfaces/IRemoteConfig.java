/*
 * Source of the CDN address, several API base URLs, the game entry, the protocolUrl and priviteUrl
 * links, and the product flag and ecpm group strings.
 */
package com.alneto.interfaces;

/**
 * 资源配置
 */

public interface IRemoteConfig {

    // cdn 地址
    String getCdnBaseUrl();

    String apiCheatAppUrl();

    String apiCbdAppUrl();

    String apiBaseUrl();

    /**
     * 数据上报
     *
     * @return
     */
    String apiBaseReportUrl();

    // 活跃度
    String apiActiveAppUrl();

    String gameEnterUrl();

    String getProductFlag();

    String getEcpmGroupConfig();

    String protocolUrl();

    String priviteUrl();
}

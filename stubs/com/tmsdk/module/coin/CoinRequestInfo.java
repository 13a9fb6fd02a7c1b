// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): account of a coin request.
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
}

// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): the account's coin balance.
package com.tmsdk.module.coin;

public class Coin {
    public int num;
}

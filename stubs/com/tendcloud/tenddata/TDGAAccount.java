// Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata): the player's account (nothing reads it back).
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType {
        REGISTERED
    }

    public static TDGAAccount setAccount(String accountId) {
        return new TDGAAccount();
    }

    public void setAccountType(AccountType type) {
    }

    public void setAccountName(String name) {
    }

    public void setGameServer(String server) {
    }
}

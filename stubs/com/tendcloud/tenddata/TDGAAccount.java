// Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata): the player's account.
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType { REGISTERED }

    public static TDGAAccount current;
    public final String accountId;
    public AccountType accountType;
    public String accountName, gameServer;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        return current = new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        accountType = type;
    }

    public void setAccountName(String name) {
        accountName = name;
    }

    public void setGameServer(String server) {
        gameServer = server;
    }
}

/*
 * An immutable holder. The constructor stores the seven strings as given and the getters return
 * them, with no checks or conversion, so numeric values such as balance or level stay text.
 */
package com.velreren.sdk.pay.utils;

/**
 * The player's role as the billing SDK's order carries it.
 */
public class RoleInfoBean {
    private final String balance;
    private final String vip;
    private final String level;
    private final String party;
    private final String roleId;
    private final String roleName;
    private final String serverName;

    /**
     * Argument order matters because all seven parameters are strings: a swapped pair compiles and
     * is stored without complaint.
     */
    public RoleInfoBean(String balance, String vip, String level, String party, String roleId, String roleName, String serverName) {
        this.balance = balance;
        this.vip = vip;
        this.level = level;
        this.party = party;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public String getParty() {
        return party;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }
}

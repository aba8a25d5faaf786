/*
 * Holds one saved account name with its password as two strings; the constructor sets both, and
 * afterwards they are only read.
 */
package com.lanrato.riversdk.core.login.model;

/**
 * A saved account with its plain password.
 */
public class LoginAccount {

    private String account;
    private String password;

    public LoginAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}

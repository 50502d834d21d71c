/*
 * Holds a username and password as plain mutable strings. The constructor sets both, and setters
 * can replace them.
 */
package com.zalnolio.cobradirectbill.models;

public class Credentials {
    private String Username;
    private String Password;

    public Credentials(String username, String password) {
        Username = username;
        Password = password;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}

/*
 * Bundles the cookies and user from a login through plain accessors. There is no constructor, so
 * both fields start null until set.
 */
package com.zalnolio.cobradirectbill.models;

import java.util.List;

public class LoginResponse {
        private List<Cookie> Cookies;
        private User User;

        public List<Cookie> getCookies() {
            return Cookies;
        }

        public void setCookies(List<Cookie> cookies) {
            this.Cookies = cookies;
        }

        public User getUser() {
            return User;
        }

        public void setUser(User user) {
            this.User = user;
        }
}

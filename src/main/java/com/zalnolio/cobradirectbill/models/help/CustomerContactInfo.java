/*
 * Holds the email, website URL and phone number for customer contact, each as a String with a
 * getter and setter. It is Serializable, so it can be stored or passed using Java serialization.
 */
package com.zalnolio.cobradirectbill.models.help;

import java.io.Serializable;

public class CustomerContactInfo implements Serializable {
    private String Email;
    private String WebsiteUrl;
    private String Phone;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getWebsiteUrl() {
        return WebsiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        WebsiteUrl = websiteUrl;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}

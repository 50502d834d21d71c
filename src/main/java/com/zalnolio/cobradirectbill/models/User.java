/*
 * Holds a user's names, email, PIN, credentials, client and member data, plus a map of feature
 * flags. The member type is kept as an int code and becomes the MemberType enum only when read
 * through getMemberType. Both setMemberType overloads write that same code.
 * isEmailValidationEnabled reads one flag from the feature map.
 */
package com.zalnolio.cobradirectbill.models;

import com.google.gson.annotations.SerializedName;
import com.zalnolio.cobradirectbill.enums.MemberType;

import java.util.Map;

public class User {
    private String FirstName;
    private String LastName;
    private String Email;
    private String Pin;
    private int Id;
    private String Username;
    private String Password;
    private String Client;
    private int MemberId;
    /**
     * Gson reads and writes this int under the JSON name MemberType, so the field's own name never
     * appears in JSON.
     */
    @SerializedName("MemberType")
    private int MemberTypeCode;
    private Boolean IsActive;
    private int LoginType;
    /**
     * Left null by both constructors; isEmailValidationEnabled treats a null map as every flag
     * being off.
     */
    private Map<String, Boolean> FeatureToggles;
    private String CustomerName;

    /**
     * Sets every field except MemberId, LoginType, FeatureToggles and CustomerName, which stay at
     * 0 or null until their setters run.
     */
    public User(int id, String firstName, String lastName, String email, String pin, String username, String password, String client, int memberType, Boolean isActive) {
        Id = id;
        FirstName = firstName;
        LastName = lastName;
        Email = email;
        Pin = pin;
        Username = username;
        Password = password;
        Client = client;
        MemberTypeCode = memberType;
        IsActive = isActive;
    }

    /**
     * Leaves Username, Password, Client and IsActive null and MemberTypeCode at 0.
     */
    public User(int id, String firstName, String lastName, String email, String pin) {
        FirstName = firstName;
        LastName = lastName;
        Email = email;
        Pin = pin;
        Id = id;
    }

    public int getLoginType() {
        return LoginType;
    }

    public void setLoginType(int loginType) {
        LoginType = loginType;
    }

    public Map<String, Boolean> getFeatureToggles() {
        return FeatureToggles;
    }

    public void setFeatureToggles(Map<String, Boolean> featureToggles) {
        FeatureToggles = featureToggles;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPin() {
        return Pin;
    }

    public void setPin(String pin) {
        Pin = pin;
    }

    /**
     * Id has no setter, so within this class only the constructors assign it.
     */
    public int getId() {
        return Id;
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

    public String getClient() {
        return Client;
    }

    public void setClient(String client) {
        Client = client;
    }

    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int memberId) {
        MemberId = memberId;
    }

    /**
     * Converts the stored code through MemberType.fromInt on every call. How an unmatched code
     * such as the default 0 is handled is up to that enum.
     */
    public MemberType getMemberType() {
        return MemberType.fromInt(MemberTypeCode);
    }

    public void setMemberType(int memberType) {
        MemberTypeCode = memberType;
    }

    /**
     * Stores MemberType.toInt of the enum, so getMemberType later returns fromInt of that code.
     */
    public void setMemberType(MemberType memberType) {
        MemberTypeCode = MemberType.toInt(memberType);
    }

    /**
     * Returns true only when the map exists, contains the exact key EMAILVALIDATION, and maps it
     * to true. The lookup is case-sensitive, so a key spelled emailvalidation gives false.
     */
    public boolean isEmailValidationEnabled() {
        return FeatureToggles != null &&
                FeatureToggles.containsKey("EMAILVALIDATION") &&
                FeatureToggles.get("EMAILVALIDATION");
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public Boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(Boolean active) {
        IsActive = active;
    }
}

/*
 * Maps each ACH account kind to the short code string it carries, and looks up that code by
 * constant name.
 */
package com.zalnolio.cobradirectbill.enums;

public enum AchAccountType {
    Checking("DDA"),
    Savings("SAV");

    private String accountType;

    AchAccountType(String type){
      this.accountType = type;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public static String getAccountTypeDescription(String name){
        for(AchAccountType achAccountType : AchAccountType.values()){
            if(achAccountType.name().equals(name)){
                return achAccountType.getAccountType();
            }
        }

        // A name that matches no constant falls back to the Checking code, and so does null or
        // different casing such as "checking", so this never returns null.
        return Checking.getAccountType();
    }
}

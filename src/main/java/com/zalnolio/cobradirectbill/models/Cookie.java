/*
 * A mutable name and value pair. Both strings start null because no constructor sets them.
 */
package com.zalnolio.cobradirectbill.models;

public class Cookie {
    private String Name;
    private String Value;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}

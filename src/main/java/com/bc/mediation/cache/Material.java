/*
 * Holds one material entry as three strings, a name, a value and a label, each reached through its
 * public field or its getter and setter.
 */
package com.bc.mediation.cache;

public class Material {
    public String name;

    public String value;

    public String label;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

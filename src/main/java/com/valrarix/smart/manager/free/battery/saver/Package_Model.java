/*
 * Holds one package name, set through the constructor or setName; the no-argument constructor
 * leaves it null.
 */
package com.valrarix.smart.manager.free.battery.saver;

public class Package_Model {

    public Package_Model() {

    }

    String pack_name;

    public Package_Model(String pack_name) {
        this.pack_name = pack_name;
    }

    public String getName() {
        return pack_name;
    }

    public void setName(String pack_name) {
        this.pack_name = pack_name;
    }




}

/*
 * Serializable pair of a name and a frequency string, mapped by Gson from the JSON "name" and
 * "frequency" fields. The no-argument constructor leaves both null until the setters or Gson fill
 * them.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityFrequency implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("frequency")
    private String frequency;

    public CityFrequency() {
    }

    public CityFrequency(String name, String frequency) {
        this.name = name;
        this.frequency = frequency;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getName() {
        return name;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Holds the Gson-parsed weather answer: the place name, a nested main block with the temperature,
 * and a list of condition entries, each carrying a description.
 */
package com.garlano.mytuner.dataprovider.myAlarm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The weather at the alarm's place, as the server's weather answer gives it; read out by TTSManager. */
public class WeatherObject {
    @SerializedName("name")
    private String mName;
    @SerializedName("main")
    private WeatherMain mWeatherMain;
    /**
     * A missing weather key leaves this field null rather than an empty list.
     */
    @SerializedName("weather")
    private List<WeatherCondition> mWeatherCondition;

    public String getmName() {
        return mName;
    }

    public WeatherMain getmWeatherMain() {
        return mWeatherMain;
    }

    public List<WeatherCondition> getmWeatherCondition() {
        return mWeatherCondition;
    }

    public static class WeatherMain {
        /**
         * A missing temp key leaves the double at 0.0, which reads like a real temperature.
         */
        @SerializedName("temp")
        private double mTemp;

        public double getmTemp() {
            return mTemp;
        }
    }

    public static class WeatherCondition {
        @SerializedName("description")
        private String mDescription;

        public String getmDescription() {
            return mDescription;
        }
    }
}

package com.lornelio.browser.model.weather;

/**
 * Current weather for one place, as WeatherManager2 parses it and stores it (Gson) in weather.json.
 * weatherCode picks the drawable "weather" + code; temp is whole degrees as text.
 */
public class WeatherBean {
    public String weatherCode;
    public String temp;
    public String location;
    public String link;
    public String weatherDescription;
}

package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 天气城市搜索结果（/search_city_list）
 */
public class WeatherCityResp extends CommonResponse<List<WeatherCityResp.WeatherCity>> {

    /**
     * One matching city.
     */
    public static class WeatherCity {

        /**
         * 城市名称
         */
        @JSONField(name = "city")
        public String city;
    }
}

/*
 * Maps one key/value record, with its id, timestamps and status, through fastjson @JSONField
 * names. Because it is also CommonResponse's type argument, the same class serves as the envelope
 * whose payload is a list of these records.
 */
package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CloudResponse extends CommonResponse<List<CloudResponse>> {

    @JSONField(name = "id")
    public long id;

    @JSONField(name = "key")
    public String key;

    @JSONField(name ="value")
    public String value;

    @JSONField(name = "add_time")
    public String addTime;

    @JSONField(name = "update_time")
    public String updateTime;

    @JSONField(name = "status")
    public int status;

    @Override
    public String toString() {
        return "CloudResponse{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", addTime='" + addTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", status=" + status +
                '}';
    }
}

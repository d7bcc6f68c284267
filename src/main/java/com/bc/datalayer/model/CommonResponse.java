package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Envelope of every browser server response: errno is 0 on success and result carries the
 * payload. Response models extend it with their payload type, e.g.
 * {@code CommonResponse<List<CloudResponse>>}; calls whose body is not read use it raw.
 * It is Serializable so that subclasses such as JokeListResponse can travel as Intent extras.
 */
public class CommonResponse<T> implements Serializable {

    /**
     * 错误码，0 表示成功
     */
    @JSONField(name = "errno")
    public int errno;

    /**
     * 返回的数据
     */
    @JSONField(name = "result")
    public T result;

    /**
     * Observers log responses with toString, so it shows the code and the payload.
     */
    @Override
    public String toString() {
        return "CommonResponse{" +
                "errno=" + errno +
                ", result=" + result +
                '}';
    }
}

package com.bc.datalayer.model;

/**
 * 书签同步 / 检查更新的结果. Only the envelope is defined: nothing reads the payload yet, so it
 * stays an untyped Object.
 */
public class BookMarkResp extends CommonResponse<Object> {
}

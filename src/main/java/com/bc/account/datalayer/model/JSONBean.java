package com.bc.account.datalayer.model;

/**
 * Marker for the account models that fastjson writes to and reads from the account server.
 */
public interface JSONBean {
}

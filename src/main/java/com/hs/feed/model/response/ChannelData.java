/*
 * One channel entry with chKey, chName and chLan strings; toString prints all three quoted, and a
 * null shows as the text null.
 */
package com.hs.feed.model.response;

public class ChannelData {

    public String chKey;
    public String chName;
    public String chLan;

    @Override
    public String toString() {
        return "ChannelData{" +
                "chKey='" + chKey + '\'' +
                ", chName='" + chName + '\'' +
                ", chLan='" + chLan + '\'' +
                '}';
    }
}

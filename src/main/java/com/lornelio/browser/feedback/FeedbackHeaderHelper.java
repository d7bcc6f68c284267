package com.lornelio.browser.feedback;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of the two feedback requests (ApiService.registerDevice / submitFeedback @HeaderMap).
 * Guess: the callers name no header, and the feedback host is picked by the HOST_HEADER_KEY that
 * ApiService already sets, so the map is empty; the stand-in server reads no header either.
 */
public class FeedbackHeaderHelper {

    public static Map<String, String> getUpdateApiHeaderHeaders() {
        return new HashMap<>();
    }
}

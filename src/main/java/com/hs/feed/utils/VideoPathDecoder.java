/*
 * Declares an empty abstract base type with no members of its own.
 */
package com.hs.feed.utils;

public abstract class VideoPathDecoder {
}

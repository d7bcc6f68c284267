/*
 * Banner ad callbacks that add nothing beyond AdListener's show, click and failure events.
 */
package com.zalnenor.loader.listener;

public interface BannerAdListener extends AdListener {

}

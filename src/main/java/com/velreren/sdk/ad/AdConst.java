/*
 * String constants shared by the game side and AdBase. CMD values must match exactly, case
 * included, in doCommand's switch, and EVENT values become the event keys passed to sendAdEvent.
 */
package com.velreren.sdk.ad;

/**
 * Command names sent by the game and event names sent back.
 */
public interface AdConst {
    interface CMD {
        String LOAD_AND_SHOW_AD = "loadAndShowAD";
        String CLEAR_AD = "clearAd";
        String SET_AD_VISIBLE = "setAdVisible";
        String CLEAR_ALL_AD = "clearAllAd";
    }

    interface EVENT {
        String AD_ERROR = "ad_error";
        String AD_SHOWED = "ad_showed";
        String AD_CLICKED = "ad_clicked";
        String AD_CLOSED = "ad_closed";
        String AD_AWARD = "ad_award";
        String AD_SKIP = "ad_skip";
        String AD_OPEN_WEIXIN = "ad_open_weixin";
        String AD_SUBMIT_TABLE = "ad_submit_table";
    }
}

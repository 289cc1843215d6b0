/*
 * Serializable settings for red packets: current money, minimum and maximum packet, minimum and
 * maximum share, copies, a custom share margin and a separate minimum, every one held as a string.
 */
package com.alsania.domain;

import java.io.Serializable;

public class RedPacketSetBean implements Serializable {
    /**
     * Limits arrive as strings, so comparing an amount to min_packet or max_packet means parsing
     * both, and a null or non-numeric value has to be handled by the caller.
     */
    private String currentMoney;
    private String min_packet;
    private String max_packet;
    private String max_share;
    private String min_share;
    private String red_packet_copies;
    private String margin_cust_share;
    private String min_althletic_track_packet;

    public String getCurrentMoney() {
        return currentMoney;
    }

    public String getMin_packet() {
        return min_packet;
    }

    public String getMax_packet() {
        return max_packet;
    }

    public String getMax_share() {
        return max_share;
    }

    public String getMin_share() {
        return min_share;
    }

    public String getRed_packet_copies() {
        return red_packet_copies;
    }

    public String getMargin_cust_share() {
        return margin_cust_share;
    }

    public String getMin_althletic_track_packet() {
        return min_althletic_track_packet;
    }
}

package com.tradplus.ads.base.bean;

/**
 * Stand-in for the TradPlus ads SDK (not the SDK): what is known of one loaded ad. The stand-in
 * has no ad networks, so adNetworkId and networkType stay null.
 */
public class TPAdInfo {
    public String tpAdUnitId;
    public String adSourceId;
    public String adSourceName;
    public String format;
    /** Revenue per thousand impressions, in USD, as text. */
    public String ecpm;
    public String adNetworkId;
    public String networkType;
}

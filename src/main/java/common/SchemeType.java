package common;

/** How a stream is pushed: through the CDN, or over RTC. */
public enum SchemeType {
    SJPushSchemeType_CDN,
    SJPushSchemeType_RTC
}

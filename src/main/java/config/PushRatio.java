package config;

/**
 * The aspect (width to height) of a published camera picture.
 */
public enum PushRatio {
    PUSH_4_3,
    PUSH_2_3,
    PUSH_9_8,
    PUSH_4_5_8
}

package com.calrevel.splashad;

/**
 * How the splash shows its ad: a native ad with a skip button or with a close button, or an
 * interstitial.
 */
public enum SplashType {
    SKIP_AD, CLOSE, INTERSTITIAL;

    public String getValue() {
        return name();
    }

    /**
     * An unknown or null value gives SKIP_AD, the builder's default.
     */
    public static SplashType getType(String value) {
        for (SplashType type : values()) {
            if (type.name().equals(value)) return type;
        }
        return SKIP_AD;
    }
}

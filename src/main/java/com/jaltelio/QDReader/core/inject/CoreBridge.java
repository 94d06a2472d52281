package com.jaltelio.QDReader.core.inject;

/**
 * What the core asks of the program: trial (probation) mode and privacy-policy consent.
 */
public interface CoreBridge {
    boolean isProbationMode();

    boolean isApprovePrivacyPolicy();
}

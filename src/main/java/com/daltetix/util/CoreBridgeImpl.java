/*
 * Answers the reader core's CoreBridge questions from the app's probation and privacy-policy
 * managers, asking them on every call with nothing cached.
 */
package com.daltetix.util;

import com.jaltelio.QDReader.core.inject.CoreBridge;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.probation.ProbationManager;

public class CoreBridgeImpl implements CoreBridge {
    @Override
    public boolean isProbationMode() {
        return ProbationManager.getInstance().isProbationMode();
    }

    @Override
    public boolean isApprovePrivacyPolicy() {
        return PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus();
    }
}

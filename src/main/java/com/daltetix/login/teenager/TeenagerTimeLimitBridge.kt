package com.daltetix.login.teenager

import android.app.Activity
import android.app.Dialog

import com.jaltelio.QDReader.component.events.QDMenuEvent
import com.jaltelio.QDReader.component.events.TTSEvent
import com.jaltelio.QDReader.core.event.BusProvider
import com.daltetix.base.BaseActivity
import com.daltetix.login.LoginActivity
import com.daltetix.pages.SplashActivity
import com.daltetix.privacypolicy.PrivacyPolicyManager
import com.daltetix.tts.TTSController
import com.daltetix.tts.util.TTSStateUtils

/**
 * 青少年模式包装桥梁类
 *
 */
internal class TeenagerTimeLimitBridge : ITeenagerTimeLimitBridge {
    override fun createDialog(activity: Activity, type: Int): Dialog {
        return TeenagerTimeLimitDialog(activity, type, TeenagerManager.getInstance().bridge)
    }

    override fun needIntercept(act: Activity): Boolean {
        // Returns true for splash, login and any activity not derived from BaseActivity.
        // Class checks rather than `is`: kotlinc would need the activities' whole androidx
        // supertype chain, whose nested interfaces it fails to read from the unpacked AARs.
        return SplashActivity::class.java.isInstance(act) || LoginActivity::class.java.isInstance(act) || !BaseActivity::class.java.isAssignableFrom(act.javaClass)
    }

    override fun blockOperation(): Boolean {
        // Stops TTS and closes the reader menu through the event bus; always returns true.
        BusProvider.getInstance().post(TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)))
        BusProvider.getInstance().post(QDMenuEvent(221))
        return true
    }

    override fun agreePrivacyPolicy(): Boolean {
        return PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus()
    }

    override fun isTtsPlaying(): Boolean {
        // Only a speaking state of 1 counts as playing.
        return TTSController.getIsSpeaking() == 1
    }
}

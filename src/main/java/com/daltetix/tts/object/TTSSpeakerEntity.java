/*
 * Stores one user's speech settings: a user id plus integer speed, time and voice values, read and
 * set through plain accessors.
 */
package com.daltetix.tts.object;

public class TTSSpeakerEntity {

	private long mUserID;

	private int mTTSTime;

	private int mTTSSpeed;

	private int mTTSVoice;

	public int getMTTSVoice() {
		return mTTSVoice;
	}

	public void setMTTSVoice(int mTTSVoice) {
		this.mTTSVoice = mTTSVoice;
	}

	public int getMTTSTime() {
		return mTTSTime;
	}

	public void setMTTSTime(int mTTSTime) {
		this.mTTSTime = mTTSTime;
	}

	public int getMTTSSpeed() {
		return mTTSSpeed;
	}

	public void setMTTSSpeed(int mTTSSpeed) {
		this.mTTSSpeed = mTTSSpeed;
	}

	public long getMUserID() {
		return mUserID;
	}

	public void setMUserID(long mUserID) {
		this.mUserID = mUserID;
	}

	/**
	 * Parameters run user, speed, time, voice, which differs from the field order user, time,
	 * speed, voice, so callers must pass speed before time.
	 */
	public TTSSpeakerEntity(long qdUserId, int ttsSpeed, int ttsTime, int ttsVoice) {
		this.mUserID = qdUserId;
		this.mTTSSpeed = ttsSpeed;
		this.mTTSTime = ttsTime;
		this.mTTSVoice = ttsVoice;
	}

	public TTSSpeakerEntity() {
	}
}

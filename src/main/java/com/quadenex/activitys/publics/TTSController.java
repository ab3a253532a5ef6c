/*
 * Keeps one shared instance. init creates the engine, whose asynchronous onInit sets Chinese.
 * Guidance texts are spoken only after startSpeaking and while an engine exists. destroy shuts the
 * engine and drops the instance, so the next getInstance builds a fresh one.
 */
package com.quadenex.activitys.publics;

import java.util.Locale;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;

/**
 * The navigation's voice: speaks the navigator's guidance texts with the device's text-to-speech
 * while speaking is on.
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {

	private static TTSController sInstance;

	private final Context mContext;
	private TextToSpeech mTts;
	private boolean mSpeaking;

	private TTSController(Context context) {
		mContext = context;
	}

	public static TTSController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TTSController(context);
		}
		return sInstance;
	}

	public void init() {
		if (mTts == null) {
			mTts = new TextToSpeech(mContext, this);
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(Locale.CHINESE);
		}
	}

	public void startSpeaking() {
		mSpeaking = true;
	}

	public void destroy() {
		mSpeaking = false;
		if (mTts != null) {
			mTts.shutdown();
			mTts = null;
		}
		// Clearing the instance keeps a later screen from getting the shut-down engine.
		sInstance = null;
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		if (mSpeaking && mTts != null) {
			// QUEUE_ADD plays texts in order after any speech still running, instead of cutting it
			// off.
			mTts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		}
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
	}

	@Override
	public void onStartNavi(int naviType) {
	}
}

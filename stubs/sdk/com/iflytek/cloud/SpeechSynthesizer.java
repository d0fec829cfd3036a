// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (not served by any registry here).
// No speech engine here: init reports success, and speaking reports begin and completion at once.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;

public class SpeechSynthesizer {
    private final HashMap<String, String> params = new HashMap<String, String>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        listener.onSpeakBegin();
        listener.onCompleted(null);
    }
}

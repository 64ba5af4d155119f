// Stand-in for leanback-v17 (the support library's TV widgets, not served): asked to start speech input.
package android.support.v17.leanback.widget;

public interface SpeechRecognitionCallback {
    void recognizeSpeech();
}

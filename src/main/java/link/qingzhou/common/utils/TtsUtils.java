/*
 * Wraps one shared Android TextToSpeech engine for Chinese speech. init must run before the speak
 * methods or isSpeaking, since the engine is only created there. Initialization finishes
 * asynchronously in the listener, which sets the language and shows a toast. speak replaces
 * whatever is playing, while speakAdd queues text and counts failures in a static counter,
 * rebuilding the engine after three of them.
 */
package link.qingzhou.common.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;
import java.util.UUID;

public class TtsUtils {
    public static TtsUtils instance;
    TextToSpeech textToSpeech;
    private Context context;
    /**
     * Counts consecutive speakAdd failures; reset only when an init completes successfully.
     */
    private static int speakFailed=0;


    public static TtsUtils get(){
        if(instance==null){
            instance = new TtsUtils();
        }
        return instance;
    }

    public void init(final Context context){
        Log.e("TTS","Init TTS ing.");
        this.context = context;
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // A missing or unsupported Chinese voice is only logged; initialization is
                    // still reported as successful.
                    int result = textToSpeech.setLanguage(Locale.CHINESE);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                    Toast.makeText(context, "TTS Initialization success!", Toast.LENGTH_SHORT).show();

                    speakFailed=0;
                } else {
                    Log.e("TTS", "Initialization failed.");
                    Toast.makeText(context, "TTS Initialization failed!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void speak(String text){
        Log.i("tts","start speak");
        // 直接替换当前朗读内容
        int speechStatus = textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        if (speechStatus == TextToSpeech.ERROR) {
            Log.e("tts", "Error in converting Text to Speech!, speak: "+text);
        }
        else{
            Log.d("tts", "speak: "+text);
        }
    }

    // 添加到朗读队列，连续失败3次后重新初始化
    public void speakAdd(String text){
        Log.i("tts","start speak");
        String utteranceId=UUID.randomUUID().toString();
        int speechStatus = textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null,utteranceId);
        if (speechStatus == TextToSpeech.ERROR) {
            speakFailed = speakFailed+1;
            Log.e("tts", "Error in converting Text to Speech!, speak: "+text);
            // From the third failure on, the engine is shut down and rebuilt with the saved
            // context; the counter stays at three or more until the new engine's init succeeds, so
            // failures before then rebuild it again.
            if(speakFailed>=3){
                textToSpeech.shutdown();
                init(context);
            }
        }
        else{
            Log.d("tts", "speak: "+text);
        }
    }

    public boolean isSpeaking(){
        return textToSpeech.isSpeaking();
    }
}

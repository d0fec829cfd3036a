/*
 * Receives push broadcasts from the Getui SDK and acts on their "action" code. For a pass-through
 * message it does four things: it acknowledges receipt to the push service, parses the payload as
 * JSON into GeTuiMsgJsonBean, posts a notification that opens MainActivity with a "getuipush"
 * extra, and reads the message content aloud with an iFlytek speech synthesizer. A client-ID
 * broadcast is only logged. The synthesizer is created per message and configured by setParam, and
 * its two listener fields only log.
 */
package com.selvenia.mobilephonemanagementcar.getui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.igexin.sdk.PushManager;
import com.selvenia.mobilephonemanagementcar.R;
import com.selvenia.mobilephonemanagementcar.activity.MainActivity;
import com.selvenia.mobilephonemanagementcar.javabean.GeTuiMsgJsonBean;

/**
 * 个推透传消息接收
 */
public class PushDemoReceiver extends BroadcastReceiver {
    /**
     * Static, so the text of the most recent payload stays reachable from the class after this
     * receiver instance is done. It is replaced on each non-null payload, decoded with the
     * platform default charset.
     */
    public static String payloadData = new String();

    /**
     * Fixed id, so each new message replaces the previous notification from this receiver instead
     * of adding another.
     */
    private static final int NOTIFICATION_ID = 0;

    /**  语音合成对象 */
    private SpeechSynthesizer mTts;

    /** 合成引擎类型  */
    private String mEngineType = "cloud";

    /**
     * Cloud speaker name that setParam passes as voice_name.
     */
    private String voicer = "xiaoyan";

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras(); // 获取参数（都封装在bundle中）
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        // Only action codes 10001 and 10002 are handled; any other code falls to default and does
        // nothing.
        switch (bundle.getInt("action")) {
            case 10001: // 透传消息
                System.out.println("================走到了吗？==================");
                bundle.getString("appid");// 应用id
                byte[] payload = bundle.getByteArray("payload");// 主要透传消息
                String taskid = bundle.getString("taskid");// 任务id
                String messageid = bundle.getString("messageid"); // 消息id

                // 第三方回执调用接口，actionid范围为90000-90999，可根据业务场景执行
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                // A message without a payload is still acknowledged above but produces no
                // notification or speech.
                if (payload != null) {
                    payloadData = new String(payload);
                    System.out.println("=====================payloadData============"+ payloadData );
                    Gson gson = new Gson();
                    // The payload must be JSON matching GeTuiMsgJsonBean. An empty or malformed
                    // payload is dropped, so no notification or speech follows.
                    GeTuiMsgJsonBean msgJsonBean;
                    try {
                        msgJsonBean = gson.fromJson(payloadData, GeTuiMsgJsonBean.class);
                    } catch (JsonSyntaxException e) {
                        msgJsonBean = null;
                    }
                    if (msgJsonBean == null) {
                        break;
                    }
                    Notification.Builder builder = new Notification.Builder(context);
                    // Title and text come from the parsed bean; setDefaults(-1) turns on every
                    // default (sound, vibration, lights).
                    builder.setContentTitle(msgJsonBean.getMsgTitle()).setContentText(msgJsonBean.getMsgContent())
                            .setAutoCancel(true).setSmallIcon(R.drawable.appiconsmall).setDefaults(-1);
                    Intent intentContent = new Intent(context, MainActivity.class);
                    // Marks this launch of MainActivity as coming from the push notification
                    // through the getuipush extra.
                    intentContent.putExtra("getuipush", 1);
                    // 新任务启动，并清除目标活动之上的活动
                    intentContent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_CANCEL_CURRENT with the fixed request code 1 cancels any earlier
                    // matching pending intent, so the extras delivered always come from this
                    // message.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intentContent,
                             PendingIntent.FLAG_CANCEL_CURRENT);
                     builder.setContentIntent(pendingIntent);
                     NotificationManager manager = (NotificationManager)
                     context.getSystemService(Context.NOTIFICATION_SERVICE);
                     manager.notify(NOTIFICATION_ID, builder.build());

                    // 开启语音合成设置
                    mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
                    // 设置参数
                    if (mTts != null) {
                        // The spoken text is the same content shown as the notification body.
                        String text  = msgJsonBean.getMsgContent();
                        System.out.println("========合成的内容========="+ text);
                        // setParam dereferences mTts, so it must only run inside this null check,
                        // and it runs before startSpeaking so the engine, voice and output path
                        // apply to this utterance.
                        setParam();
                        // Speaking starts right after creation; mTtsInitListener only logs the
                        // init code, so nothing waits for it.
                        mTts.startSpeaking(text, mTtsListener);// 合成并播放
                    }


                }
                break;

            // Client-ID broadcast: the id is only printed, not kept.
            case 10002: // 返回ClientID
                String cid = bundle.getString("clientid");
                System.out.println("===========cid==============" + cid);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            System.out.println("=======初始化监听========" + code);
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

            System.out.println("========开始播放=======");


        }

        @Override
        public void onSpeakPaused() {
            System.out.println("========开始播放=======");
        }
        @Override
        public void onSpeakResumed() {
            System.out.println("========开始播放=======");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度

        }

        @Override
        public void onCompleted(SpeechError error) {
            // Only a successful finish is logged; a non-null error is dropped without notice.
            if (error == null) {
                System.out.println("========播放完成=======");
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * 参数设置
     */
    private void setParam(){
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if(mEngineType.equals("cloud")) {
            // mEngineType is never reassigned in this class, so this cloud branch is the one that
            // runs; speed, pitch and volume are passed as strings.
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name",voicer);
            //设置合成语速
            mTts.setParameter("speed", "50");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "50");
        }else {
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人 voicer为空，默认通过语音+界面指定发音人。
            mTts.setParameter("voice_name","");
        }
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存路径，保存音频格式为wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("audio_format", "wav");
        // Synthesized audio is also written as WAV to one fixed file under external storage, so
        // every message targets the same path.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+"/msc/tts.wav");


    }
}

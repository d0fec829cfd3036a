/*
 * Turns android-async-http JSON callbacks into EventBus events, so subscribers can react to
 * results without holding the handler; the tag set before sending tells them which request
 * finished.
 */
package com.selvenia.mobilephonemanagementcar.httputils;

import com.loopj.android.http.JsonHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * ZKResponseHandler <br>
 * 负责发送onSuccess及onFailure事件
 */
public class ZKResponseHandler extends JsonHttpResponseHandler {
    /**
     * Stays null unless setRequestTag is called, in which case events carry a null tag.
     */
    private String requestTag;

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public String getRequestTag() {
        return requestTag;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // The event carries tag, status, "success" and the JSON body.
        EventBus.getDefault().post(new ZKResponseEvent(getRequestTag(), statusCode, "success", new Object[]{response}));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Failure whose body parsed as a JSON object: that object is what the event carries.
        EventBus.getDefault().post(new ZKResponseEvent(getRequestTag(), statusCode, "failure", new Object[]{errorResponse}));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Failure whose body is plain text: the text is dropped and the throwable is sent instead.
        EventBus.getDefault().post(new ZKResponseEvent(getRequestTag(), statusCode, "failure", new Object[]{throwable}));
    }
}

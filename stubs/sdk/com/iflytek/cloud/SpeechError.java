// Stand-in for the iFlytek speech SDK's SpeechError (not served by any registry here). Never raised here.
package com.iflytek.cloud;

public class SpeechError {
}

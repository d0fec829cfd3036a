// Stand-in for ShareSDK's ShareSDK (not served by any registry here): hands out a platform by name.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}

// Stand-in for ShareSDK's Platform (not served by any registry here).
// No network and no share app here: a share reports completion to the listener at once.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, 0, new HashMap<String, Object>());
        }
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String imagePath;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}

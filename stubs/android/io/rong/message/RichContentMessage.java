// Stand-in for RongCloud IM (io.rong.message.RichContentMessage): a card message with a title, an
// image and an extra.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

    private final String title;
    private final String imgUrl;
    private final String extra;

    public RichContentMessage(String title, String imgUrl, String extra) {
        this.title = title;
        this.imgUrl = imgUrl;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getExtra() {
        return extra;
    }
}

// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a text to post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}

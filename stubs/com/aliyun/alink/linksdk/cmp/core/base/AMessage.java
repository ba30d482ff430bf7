// Stand-in for the Aliyun IoT SDK's AMessage (the SDK is not served here): the payload of a message
// received on a topic.
package com.aliyun.alink.linksdk.cmp.core.base;

public class AMessage {
    public Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

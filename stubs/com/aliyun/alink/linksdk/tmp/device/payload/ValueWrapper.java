// Stand-in for the Aliyun IoT device SDK's ValueWrapper (the SDK is not served here): holds one
// property value of any type.
package com.aliyun.alink.linksdk.tmp.device.payload;

public class ValueWrapper<T> {
    private T value;

    public ValueWrapper(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}

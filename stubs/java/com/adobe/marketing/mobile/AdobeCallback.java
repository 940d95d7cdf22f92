// Stand-in for the Adobe Experience Platform Mobile SDK's AdobeCallback.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}

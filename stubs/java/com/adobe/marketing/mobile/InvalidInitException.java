// Stand-in for the Adobe Experience Platform Mobile SDK's InvalidInitException: an extension was
// registered before MobileCore knew the application.
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
    public InvalidInitException(String message) {
        super(message);
    }
}

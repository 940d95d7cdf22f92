// Stand-in for the Adobe Experience Platform Mobile SDK's LoggingMode.
package com.adobe.marketing.mobile;

public enum LoggingMode {
    DEBUG
}

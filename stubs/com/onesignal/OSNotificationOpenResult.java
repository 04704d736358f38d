// Stand-in for the OneSignal push-notice SDK's result of opening a notice (no push service here).
package com.onesignal;

public class OSNotificationOpenResult {
}

// Stand-in for the OneSignal push-notice SDK (the push service is not rebuilt): the builder records
// what the app sets, and init() starts nothing that needs a server.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    static Builder builder;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        final Context context;
        NotificationOpenedHandler openedHandler;
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenNotificationsDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            unsubscribeWhenNotificationsDisabled = unsubscribe;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        /**
         * In this stub init only keeps this builder in a static field, unlike the OneSignal SDK,
         * whose init registers the device for push notices.
         */
        public void init() {
            OneSignal.builder = this;
        }
    }
}

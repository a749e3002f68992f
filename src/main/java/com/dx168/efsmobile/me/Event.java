/*
 * Groups event types as static nested classes. Most hold no data and are told apart only by their
 * class, while UploadAvatarEvent, LoginEvent and WxLoginEvent each carry one public field that
 * their constructor sets.
 */
package com.dx168.efsmobile.me;

public class Event {
    public static class JumpToHomeEvent {

    }

    public static class JumpToLiveEvent {

    }

    public static class JumpToQuoteEvent {

    }

    public static class JumpToTradeEvent {

    }

    public static class JumpToSignEvent {

    }

    public static class UploadAvatarEvent {
        public String avatarPath;

        public UploadAvatarEvent(String avatarPath) {
            this.avatarPath = avatarPath;
        }
    }

    public static class LoginEvent {
        /**
         * The false default never shows, since the only constructor always assigns the field.
         */
        public boolean loginSuccess = false;

        public LoginEvent(boolean loginSuccess) {
            this.loginSuccess = loginSuccess;
        }
    }

    public static class WxLoginEvent {
        public String code;

        public WxLoginEvent(String code) {
            // Stores the code string as given; nothing here checks it for null or empty.
            this.code = code;
        }
    }

    public static class LogoutEvent {
    }

    public static class TokenExpireEvent {
    }

    public static class ShowGestureEvent {
    }

    public static class SetGestureEvent {
    }

    public static class CloseGestureEvent {
    }

    public static class UpdateGlobalSettingEvent {
    }

    public static class GetEasychatErrorEvent {
    }

    public static class ChangeHostEvent {
    }

    public static class HandleLoginEvent {
    }
}

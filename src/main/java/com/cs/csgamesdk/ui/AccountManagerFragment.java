package com.cs.csgamesdk.ui;

/**
 * Holds the logout callback that CSGameSDK.logout answers.
 */
public class AccountManagerFragment {

    public interface AccountManagerListener {
        void onLogoutListener();
    }
}

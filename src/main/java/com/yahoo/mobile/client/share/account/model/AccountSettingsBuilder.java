/*
 * Collects an optional nickname; build also works when none is set, and then passes null.
 */
package com.yahoo.mobile.client.share.account.model;

/**
 * Builds {@link AccountSettings}.
 */
public final class AccountSettingsBuilder {

    private String nickname;

    public final AccountSettingsBuilder setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public final AccountSettings build() {
        return new AccountSettings(nickname);
    }
}

// Stand-in for the Crashlytics resolver of the crash-report prompt's texts
// (com.crashlytics.android.proto, served only from the Fabric repository): the settings' texts,
// or English defaults where the settings have none.
package com.crashlytics.android.proto;

import android.content.Context;

import framework.android.kit.core.services.settings.PromptSettings;

final class ReportStrings {

    private final PromptSettings settings;

    ReportStrings(Context context, PromptSettings settings) {
        this.settings = settings;
    }

    private static String orDefault(String value, String fallback) {
        return (value == null || value.length() == 0) ? fallback : value;
    }

    String title() {
        return orDefault(settings.title, "Send Crash Report?");
    }

    String message() {
        return orDefault(settings.message,
                "Looks like we crashed! Please help us fix the problem by sending a crash report.");
    }

    String neutralText() {
        return orDefault(settings.sendButtonTitle, "Send");
    }

    String negativeText() {
        return orDefault(settings.negativeButtonTitle, "Don't Send");
    }

    String positiveText() {
        return orDefault(settings.positiveButtonTitle, "Always Send");
    }
}

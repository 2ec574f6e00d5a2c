// Stand-in for the Crashlytics callback that is told when the user picks "always send" in the
// crash-report prompt (com.crashlytics.android.proto, served only from the Fabric repository).
package com.crashlytics.android.proto;

interface AnchorAlignment {

    void sendUserReportsWithoutPrompting(boolean send);
}

/*
 * Wraps a SecurityException with a longer message for diagnosing authenticator signature problems.
 * getMessage appends a localized explanation, then the current app's package and the start of its
 * signing certificate. It then adds either the authenticator package registered for this app's
 * account type, with its certificate, or a list of the other registered authenticator types. The
 * stored context is used on each getMessage call to reach AccountManager and PackageManager.
 */
package com.yahoo.mobile.client.share.account.model.error;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class AuthenticatorSecurityException extends SecurityException {
    private Context context;

    public AuthenticatorSecurityException(SecurityException securityException, Context context) {
        super(securityException);
        this.context = context;
    }

    @Override
    public final String getMessage() {
        // super.getMessage() is the wrapped exception's toString text, because the cause
        // constructor sets the message from the cause.
        return super.getMessage()
                + "\n"
                + context.getString(R.string.yahoo_account_authenticator_security_exception_message)
                + "Current application:\n"
                + "    " + describeSignature(context.getPackageName())
                + "Authenticator:\n"
                + "    " + describeAuthenticators();
    }

    /**
     * Scans the registered authenticators in order and returns the signature description of the
     * first one whose type equals this app's account type. Types seen before that match are
     * collected but then discarded. The full list is returned, after a not-found line, only when
     * nothing matches.
     */
    private String describeAuthenticators() {
        AccountManager accountManager = AccountManager.get(context);
        AuthenticatorDescription[] authenticators = accountManager.getAuthenticatorTypes();
        String accountType = AccountPreferenceKeys.getAccountTypeName(context);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Other authenticators registered with AccountManager are: \n");
        for (int i = 0; i < authenticators.length; i++) {
            if (authenticators[i].type.equals(accountType)) {
                return describeSignature(authenticators[i].packageName);
            }
            stringBuilder.append("\t");
            stringBuilder.append(authenticators[i].type);
            stringBuilder.append("\n");
        }
        return "Authenticator for account type '" + accountType + "' not found.\n"
                + stringBuilder.toString();
    }

    private String describeSignature(String packageName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(packageName);
        stringBuilder.append("\n");
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is decoded, as an X.509 certificate.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(
                    new ByteArrayInputStream(signatures[0].toByteArray()));
            // We don't need to print everything...
            stringBuilder.append(cert.toString(), 0, 768);
            stringBuilder.append("\n");
        } catch (CertificateException | PackageManager.NameNotFoundException e) {
            stringBuilder.append(e.getClass().getCanonicalName());
            stringBuilder.append(" while getting certificate.\n");
        }
        return stringBuilder.toString();
    }
}

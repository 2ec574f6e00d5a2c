/*
 * Signs an account in, or refreshes it from its stored token, through
 * AccountHttpClient.fetchCredentials with an Authenticator. The returned bundle's "response" JSON
 * is parsed into a SignInResponse and checked. Each failure sets the current account's status to
 * FAILURE, except HTTP 500, and throws SignInException with a code and localized message. signIn
 * then finds which account the response belongs to, adds it to the Android accounts if absent, and
 * stores username, yid, token, guid and the response on it. The account field is shared state, and
 * signIn replaces it with the resolved account, so later calls on this manager act on that
 * account.
 */
package com.yahoo.mobile.client.share.account;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.TelemetryLogger;
import com.yahoo.mobile.client.share.account.model.Authenticator;
import com.yahoo.mobile.client.share.account.model.SignInResponse;
import com.yahoo.mobile.client.share.account.model.error.AccountAuthException;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class SignInManager {

    private AccountHttpClient accountStore;

    private Context context;
    private AccountSession account;

    public SignInManager(final AccountHttpClient apiClient, final Context context,
            final AccountInfo account) {
        this.accountStore = apiClient;
        this.context = context;
        this.account = (AccountSession) account;
    }

    public final AccountSession signIn(final String slcc) throws SignInException {

        // Step 1. Call back-end server to sign in with obtained ID
        final SignInResponse response = fetchCredentials(Authenticator.slcc(
                ValueUtils.isEmpty(slcc) ? account.getUserData("v2_slcc") : slcc));

        final int resultCode = response.getResult();
        // fetchCredentials already rejects every code but 0, 1260 and 1261, so only 1260 or 1261
        // can fail here, and LoginTask maps those to LIMITED_CAPABILITIES.
        if (resultCode != 0) {
            account.setStatus(AccountResult.FAILURE);
            throw this.createException(resultCode,
                    AccountUtils.getErrorMessage(context, resultCode));
        }

        final String token = response.getToken();
        final String yid = response.getLogin();
        final String resultUsername = response.getAlias();
        final String guid = response.getGuid();

        // Must have alias login credential to store and use
        if (ValueUtils.isEmpty(token)
                || ValueUtils.isEmpty(resultUsername) && ValueUtils.isEmpty(yid)) {
            account.setStatus(AccountResult.FAILURE);
            throw this.createException(2200,
                    AccountUtils.getErrorMessage(context, 2200));
        }

        final AccountManager3 accountManager = AccountManager2.getInstance(
                context);
        // The account name is an existing Android account's name when findAndroidAccount finds
        // one, else the alias if non-empty, else the yid. For example, with no match, alias "" and
        // yid "y", the account is "y".
        final Account resultAccount = AccountUtils.findAndroidAccount(context, yid, resultUsername);
        account = (AccountSession) accountManager.getAccount(resultAccount != null
                ? resultAccount.name : (!ValueUtils.isEmpty(resultUsername)
                        ? resultUsername : yid));

        if (AccountUtils.getAndroidAccount(context, account.getAccountName()) == null) {
            // A failed add of the Android account ends sign-in with code 2202 before any
            // credentials are stored.
            if (!account.addAccount()) {
                account.setStatus(AccountResult.FAILURE);
                throw this.createException(2202,
                        AccountUtils.getErrorMessage(context, 2202));
            }
        }

        account.setUsername(resultUsername);
        account.setYid(yid);
        account.setStatus(AccountResult.SUCCESS);
        account.setToken(token);
        account.setMemberSince(response.getRegTime());

        // A missing guid does not fail sign-in; it is only logged with the account's username.
        if (!ValueUtils.isEmpty(guid)) {
            account.setGuid(guid);
        } else {
            final Map<String, String> stringStringMap = new HashMap<>();
            stringStringMap.put("asdk_user_id", account.getUsername());
            TelemetryLogger.getInstance().logError("asdk_empty_guid_error", 0,
                    "Empty guid was received with user information from server when fetching information",
                    stringStringMap);
        }

        // Step 3. Save login credentials from response
        account.onLoginResponse(response);

        // Return the account only when a token was received
        if (response.getToken() != null && !response.getToken().isEmpty()) {
            return account;
        } else {
            return null;
        }
    }

    /**
     * Exchanges the account's stored token for fresh credentials for a service and stores them.
     *
     * @param service the service the credentials are for
     * @return the account, or null when no token came back
     */
    public final AccountSession exchange(final String service) throws SignInException {
        // An empty stored "v2_t" value makes fetchCredentials throw code 5555 before any request
        // is sent.
        final Authenticator authenticator = Authenticator.token(account.getUserData("v2_t"));
        final SignInResponse response = fetchCredentials(authenticator);
        // Unlike signIn, the result code is not rechecked here, so a response with 1260 or 1261 is
        // still stored.
        account.onLoginResponse(response);
        return ValueUtils.isEmpty(response.getToken()) ? null : account;
    }

    public final SignInResponse fetchCredentials(final Authenticator authenticator)
            throws SignInException {

        // The check runs before the request and the timer, so no network call is made for an empty
        // authenticator.
        if (ValueUtils.isEmpty(authenticator.getValue())) {
            account.setStatus(AccountResult.FAILURE);
            throw this.createException(
                    5555, "Authenticator can not be null");
        }

        Bundle b = null;
        final TelemetryLogger log = TelemetryLogger.getInstance();
        // The finally block stops this timer on both success and HTTP failure.
        log.startTimer("asdk_get_credentials_ms");

        try {
            b = this.accountStore.fetchCredentials(authenticator);
        } catch (final HttpResponseException e) {
            // HTTP 500 leaves the account status unchanged, while other HTTP errors mark it
            // FAILURE. The thrown code comes from AccountUtils.getErrorCode using the response
            // code and the error type.
            if (e.getResponseCode() != 500) {
                account.setStatus(AccountResult.FAILURE);
            }

            final int resultCode = AccountUtils.getErrorCode(
                    e.getResponseCode(), e.getErrorType());

            final String errorMessage = AccountUtils.getErrorMessage(context, resultCode);

            throw new SignInException(resultCode, errorMessage);
        } finally {
            log.stopTimer("asdk_get_credentials_ms");
        }

        // #1: Response validation
        return parseCredentials(b, authenticator);
    }

    private SignInResponse parseCredentials(final Bundle bundleFromApiCall,
            final Authenticator authenticator) throws SignInException {
        final String jsonResponse = bundleFromApiCall.getString("response");
        final SignInResponse response;
        // Each of the three parse failures maps to the generic code 2200.
        try {
            response = new SignInResponse(jsonResponse);
        } catch (final IllegalArgumentException e) {
            account.setStatus(AccountResult.FAILURE);
            throw this.createException(2200,
                    AccountUtils.getErrorMessage(context, 2200));
        } catch (final JSONException e) {
            account.setStatus(AccountResult.FAILURE);
            throw this.createException(2200,
                    AccountUtils.getErrorMessage(context, 2200));
        } catch (final AccountAuthException e) {
            account.setStatus(AccountResult.FAILURE);
            throw this.createException(2200,
                    AccountUtils.getErrorMessage(context, 2200));
        }

        final int resultCode = response.getResult();
        // Codes 0, 1260 and 1261 are accepted. 1225 and 1221 become 200, which LoginTask treats as
        // token expiry, and any other code is thrown as is.
        if (resultCode != 0 && resultCode != 1260
                && resultCode != 1261) {

            account.setStatus(AccountResult.FAILURE);

            if (1225 == resultCode
                    || 1221 == resultCode) {
                throw this.createException(200,
                        AccountUtils.getErrorMessage(context, 200));
            }

            throw this.createException(resultCode,
                    AccountUtils.getErrorMessage(context, resultCode));
        }

        // Even an accepted response must match the authenticator that sent it, or it is rejected
        // with 2200.
        if (!AccountUtils.validateResponse(response, authenticator)) {
            account.setStatus(AccountResult.FAILURE);
            throw this.createException(2200,
                    AccountUtils.getErrorMessage(context, 2200));
        }

        return response;
    }

    protected final SignInException createException(final int errorCode,
            final String errorMessage) {
        // An empty message is replaced by the localized text for the code; a non-empty one such as
        // the 5555 text is kept.
        final String errorMsg = ValueUtils.isEmpty(errorMessage)
                ? AccountUtils.getErrorMessage(context, errorCode) : errorMessage;
        return new SignInException(errorCode, errorMsg);
    }

}

/*
 * STAND-IN for Google Sign-In (play-services-auth GoogleSignIn), which is an outside service.
 * Only what GoogleLoginUtils calls. The sign-in intent opens a plain account picker
 * (internal.SignInHubActivity); the account and token returned are those of the user's choice.
 * The account signed in last is kept until GoogleSignInClient.signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {
    /** Status code of a sign-in the user cancelled (as GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    public static final int SIGN_IN_CANCELLED = 12501;
    /** The signed-in account; null before a sign-in and after sign-out. */
    static volatile GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account the picker returned, or an ApiException when the user chose none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_EMAIL);
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String id = data.getStringExtra(SignInHubActivity.EXTRA_ID);
        String token = data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN);
        long expiresAt = System.currentTimeMillis() / 1000 + 3600;
        // GoogleSignInAccount lives in play-services-base; zaa is its factory (id, idToken, email,
        // displayName, givenName, familyName, photoUrl, expirationTimeSecs, obfuscatedId, scopes).
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, token, email, email, null, null, null,
                expiresAt, id, new HashSet<>());
        lastAccount = account;
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(android.content.Context context) {
        return lastAccount;
    }
}

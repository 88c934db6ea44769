/*
 * Acts in one of two roles, depending on the constructor that built it, and both roles share the
 * same two Object fields. In the first role it reads a hex-encoded keyset from shared preferences.
 * In the second role it handles a phone sign-in response, either reporting a failure or completing
 * sign-in. Calling a method of the other role fails on a cast.
 */
package auth.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

import java.io.CharConversionException;
import java.io.FileNotFoundException;

import credentials.PhoneCredential;
import logging.Logger;

public final class FallbackCallback implements IdpCallback {

    /**
     * In the keyset role this is the preference key String; in the callback role it is the
     * SignInContext with the handler and wrapped callbacks.
     */
    public final Object keysetKey;
    /**
     * In the keyset role this is SharedPreferences; in the callback role it is the downstream
     * IdpCallback.
     */
    public final Object storage;

    public FallbackCallback(Context context, String keysetName) {
        this.keysetKey = "GenericIdpKeyset";
        Context applicationContext = context.getApplicationContext();
        // A null name selects the app's default preferences; otherwise the named file is opened in
        // private mode (0).
        if (keysetName == null) {
            this.storage = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        } else {
            this.storage = applicationContext.getSharedPreferences(keysetName, 0);
        }
    }

    public FallbackCallback(SignInContext keysetMetadata, IdpCallback fallbackCallback) {
        this.keysetKey = keysetMetadata;
        this.storage = fallbackCallback;
    }

    /**
     * Decodes two hex digits per byte, high digit first: "0aFF" becomes {10, -1}, because (15 <<
     * 4) + 15 = 255 wraps to -1 in the byte cast. A missing value ends as FileNotFoundException,
     * and bad input as CharConversionException; both are thrown undeclared.
     */
    public final byte[] loadKeyset() {
        try {
            try {
                SharedPreferences sp = (SharedPreferences) storage;
                String keysetAsString = sp.getString((String) keysetKey, null);
                if (keysetAsString == null) {
                    throw new FileNotFoundException(
                            String.format("can't read keyset; the pref value %s does not exist", String.valueOf(keysetKey)));
                }

                int len = keysetAsString.length();

                if (len % 2 != 0) {
                    throw new IllegalArgumentException("Expected a string of even length");
                }
                // two hex digits per byte
                byte[] hexBytes = new byte[len / 2];
                for (int i = 0; i < len; i += 2) {
                    int msb = Character.digit(keysetAsString.charAt(i), 16);
                    int lsb = Character.digit(keysetAsString.charAt(i + 1), 16);
                    if (msb == -1 || lsb == -1) {
                        throw new IllegalArgumentException("input is not hexadecimal");
                    }
                    hexBytes[i / 2] = (byte) ((msb << 4) + lsb);
                }
                return hexBytes;
            } catch (ClassCastException | IllegalArgumentException e) {
                throw new CharConversionException(
                        String.format("can't read keyset; the pref value %s is not a valid hex string", (String) keysetKey));
            }
        } catch (Throwable e2) {
            // checked I/O exceptions leave the method without being declared
            throw sneakyThrow(e2);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        PhoneSignInResponse resultFromApi = (PhoneSignInResponse) result;
        PhoneCredential newResult;


        if (!TextUtils.isEmpty(resultFromApi.proof)) {
            // When a proof is present, sign-in is not finished; the wrapped callbacks get a
            // failure status plus a credential carrying the phone number and proof.
            Status status = new Status(17025, null);

            CallbackWrapper wrappedCallback = (CallbackWrapper) ((SignInContext) keysetKey).wrapper;
            newResult = new PhoneCredential(null, null, false, resultFromApi.phoneNumber, true, resultFromApi.proof, null);
            try {
                ((AuthCallbacks) wrappedCallback.callbacks).onFailure(status, newResult);
            } catch (RemoteException e) {
                ((Logger) wrappedCallback.logger).log("RemoteException when sending failure result.", e);
            }
        } else {
            // Without a proof, the tokens become a Bearer token and sign-in completes for provider
            // "phone".
            TokenInfo newRequest = new TokenInfo(resultFromApi.refreshToken, resultFromApi.idToken, resultFromApi.expiresIn, "Bearer");

            SignInContext signatureMetadata = ((SignInContext) keysetKey);

            AuthHandler.finishSignIn((AuthHandler) signatureMetadata.handler, newRequest, "phone", resultFromApi.newUser,
                    (CallbackWrapper) signatureMetadata.wrapper, (IdpCallback) storage);
        }
    }

    @Override
    public final void onFailure(@Nullable String message) {
        ((IdpCallback) storage).onFailure(message);
    }

    /**
     * T is inferred unchecked at the call site, so any Throwable escapes undeclared; the return
     * type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

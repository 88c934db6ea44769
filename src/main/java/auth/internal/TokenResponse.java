/*
 * Parses a JSON token reply into its public fields and returns itself.
 */
package auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzry;

import org.json.JSONException;
import org.json.JSONObject;

import strings.Strings;

public final class TokenResponse implements ResponseParser {

    public String refreshToken;
    public long expiresIn;
    public String idToken;

    public TokenResponse() {
    }


    @Override
    public final ResponseParser parse(String result) throws zzry {
        try {
            JSONObject jsonObject = new JSONObject(result);

            this.idToken = Strings.normalize(jsonObject.optString("idToken", null));

            // displayName and email are normalized but not kept.
            Strings.normalize(jsonObject.optString("displayName", null));
            Strings.normalize(jsonObject.optString("email", null));
            this.refreshToken = Strings.normalize(jsonObject.optString("refreshToken", null));
            // A missing expiresIn becomes 0.
            this.expiresIn = jsonObject.optLong("expiresIn", 0L);
            return this;
        } catch (JSONException | NullPointerException e) {
            // JSON and null-pointer failures are rethrown as the declared parse error, with the
            // raw text attached.
            throw ParseErrors.wrap(e, "ze", result);
        }
    }
}

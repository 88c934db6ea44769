/*
 * Starts account creation, email/password sign-in, credential sign-in and phone sign-in. Each
 * method validates its arguments, wraps the caller's AuthCallbacks in a CallbackWrapper with the
 * shared logger, and passes a request and a response callback to the AuthHandler built in the
 * constructor. Validation runs before any request is sent, so a null or empty argument throws at
 * once and the callback is never called.
 */
package auth.internal;

import android.content.Context;

import java.util.Objects;

import api.AuthApi;
import checks.Checks;
import core.App;
import credentials.EmailCredential;
import credentials.PhoneCredential;
import logging.Logger;
import mapping.CredentialMapper;

public final class FirebaseAuthFallback {

    /**
     * Every CallbackWrapper created here shares this logger, so errors from every call are logged
     * under one tag and prefix.
     */
    public static final Logger logger = new Logger("FirebaseAuth", "FirebaseAuthFallback:");
    public final AuthHandler handler;

    public FirebaseAuthFallback(App firebaseApp) {

        Objects.requireNonNull(firebaseApp, "null reference");


        firebaseApp.ensureActive();
        Context context = firebaseApp.context;

        Checks.notNull(context);

        // The API client is built from the app and the KeysetManager singleton, and the handler
        // wraps it; every request below goes through handler or handler.api.
        KeysetManager keysetManager = KeysetManager.getInstance();
        AuthApiClient authClient = new AuthApiClient(firebaseApp, keysetManager);
        this.handler = new AuthHandler(authClient);

        new ContextHolder(context);
    }

    public final void createAccount(CreateAccountParams accountRequest, AuthCallbacks callback) {

        Objects.requireNonNull(accountRequest, "null reference");

        Checks.notNull(accountRequest.settings);

        Objects.requireNonNull(callback, "null reference");

        AccountSettings accountSettings = accountRequest.settings;

        CallbackWrapper responseWrapper = new CallbackWrapper(callback, logger);
        Objects.requireNonNull(accountSettings, "null reference");
        // This sets the field on the caller's own settings object before the request is sent.
        accountSettings.returnSecureToken = true;
        ((AuthApi) this.handler.api).createAccount(accountSettings, new CreateAccountCallback(this.handler, responseWrapper));
    }

    public final void signInWithEmailPassword(PasswordSignInParams credentialRequest, AuthCallbacks callback) {
        Objects.requireNonNull(credentialRequest, "null reference");

        Checks.notEmpty(credentialRequest.email);

        Checks.notEmpty(credentialRequest.password);

        Objects.requireNonNull(callback, "null reference");

        String email = credentialRequest.email;
        String password = credentialRequest.password;
        // tenantId is not checked and is forwarded as is, including null.
        String tenantId = credentialRequest.tenantId;

        CallbackWrapper responseWrapper = new CallbackWrapper(callback, logger);
        Checks.notEmpty(email);
        Checks.notEmpty(password);
        PasswordSignInRequest signInRequest = new PasswordSignInRequest(email, password, tenantId);
        ((AuthApi) this.handler.api).signInWithPassword(signInRequest, new PasswordSignInCallback(this.handler, responseWrapper));
    }

    public final void signInWithCredential(CredentialSignInParams signInRequest, AuthCallbacks callback) {

        Objects.requireNonNull(signInRequest, "null reference");

        Checks.notNull(signInRequest.credential);

        Objects.requireNonNull(callback, "null reference");

        EmailCredential credential = signInRequest.credential;

        CallbackWrapper responseWrapper = new CallbackWrapper(callback, logger);
        Objects.requireNonNull(credential, "null reference");

        // link-based credentials are resolved before signing in
        if (credential.usesLink) {
            // The lookup result goes to LinkLookupCallback, which also holds the original
            // credential and the wrapper.
            this.handler.lookupLink(credential.link, new LinkLookupCallback(this.handler, credential, responseWrapper));
        } else {
            CredentialSignInRequest request = new CredentialSignInRequest(credential, null);
            this.handler.signInWithCredential(request, responseWrapper);
        }
    }

    public final void reauthenticate(PhoneSignInParams reauthenticateRequest, AuthCallbacks callback) {
        Objects.requireNonNull(callback, "null reference");

        Objects.requireNonNull(reauthenticateRequest, "null reference");

        PhoneCredential credential = reauthenticateRequest.credential;

        Objects.requireNonNull(credential, "null reference");

        // The phone credential is mapped to a phone sign-in request, and PhoneSignInCallback
        // receives the reply.
        PhoneSignInRequest signInRequest = CredentialMapper.toPhoneSignInRequest(credential);

        CallbackWrapper responseWrapper = new CallbackWrapper(callback, logger);
        ((AuthApi) this.handler.api).signInWithPhone(signInRequest, new PhoneSignInCallback(this.handler, responseWrapper));
    }
}

package com.jalmetra.offerista;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers every authentication request with the static credentials loaded by
 * OfferistaViewerActivity.
 */
public final class CredentialsAuthenticator extends Authenticator {
    @Override
    public final PasswordAuthentication getPasswordAuthentication() {
            return (new PasswordAuthentication(OfferistaViewerActivity.userName, OfferistaViewerActivity.password.toCharArray()));
    }


}

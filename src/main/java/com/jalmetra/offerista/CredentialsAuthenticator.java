package com.jalmetra.offerista;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URI;

/**
 * Answers the authentication requests of the brochure API's server (host and scheme of
 * OfferistaViewerActivity.apiBaseUrl) with the static credentials loaded by
 * OfferistaViewerActivity. Other servers and proxies get none.
 */
public final class CredentialsAuthenticator extends Authenticator {
    @Override
    public final PasswordAuthentication getPasswordAuthentication() {
            URI api = URI.create(OfferistaViewerActivity.apiBaseUrl);
            if (getRequestorType() != RequestorType.SERVER || !api.getHost().equalsIgnoreCase(getRequestingHost())
                    || !api.getScheme().equalsIgnoreCase(getRequestingProtocol())) return null;
            return (new PasswordAuthentication(OfferistaViewerActivity.userName, OfferistaViewerActivity.password.toCharArray()));
    }


}

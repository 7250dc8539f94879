package com.lenovo.lsf.lenovoid.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Pins for PinnedTrustManager: lowercase hex SHA-256 of the certificates (issuers of the ID
 * service's own certificate) that an https chain must hold. The ID service's real pins are not
 * part of this source; a build for that service lists them here. With none listed, no https
 * chain passes the check.
 */
public class CertConfig {
    private static final CertConfig INSTANCE = new CertConfig();

    public final List<String> serialNumber = new ArrayList<String>();

    public static CertConfig getInstance() {
        return INSTANCE;
    }
}

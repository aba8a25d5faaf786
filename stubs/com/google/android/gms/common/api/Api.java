// Stand-in for Google Play services (play-services-base) Api: names a Play services API
// added to a GoogleApiClient, with O its options type.
package com.google.android.gms.common.api;

public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

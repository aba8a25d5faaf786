/*
 * Stand-in for the MoPub SDK's ImpressionData: what one ad impression reports, as JSON, and the
 * network that served it.
 */
package com.mopub.network;

import org.json.JSONObject;

public class ImpressionData {
    private final String networkName;
    private final JSONObject jsonRepresentation;

    public ImpressionData(String networkName, JSONObject jsonRepresentation) {
        this.networkName = networkName;
        this.jsonRepresentation = jsonRepresentation;
    }

    public String getNetworkName() {
        return networkName;
    }

    public JSONObject getJsonRepresentation() {
        return jsonRepresentation;
    }
}

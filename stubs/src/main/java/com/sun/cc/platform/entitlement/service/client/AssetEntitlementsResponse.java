package com.sun.cc.platform.entitlement.service.client;

/**
 * Stand-in for the entitlement web service's reply (outside code these machines lack): the
 * tokens of an asset, or an error message.
 */
public class AssetEntitlementsResponse {
    private String[] entitlements;
    private ErrorMessage errorMessage;

    public AssetEntitlementsResponse(String[] entitlements, String error) {
        this.entitlements = entitlements;
        if (error != null)
            errorMessage = new ErrorMessage(error);
    }

    public String[] getEntitlements() {
        return entitlements;
    }

    /**
     * @return null unless the service refused the request
     */
    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    /**
     * The service's error text.
     */
    public static class ErrorMessage {
        private String message;

        ErrorMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}

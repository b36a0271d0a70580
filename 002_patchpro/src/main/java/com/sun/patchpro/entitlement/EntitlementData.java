/*
 * Holds the entitlement tokens returned for one asset and entitlement type. The constructor stamps
 * it with its creation time, and setters let every field, including that load time, be replaced
 * later.
 */
package com.sun.patchpro.entitlement;

import java.util.Date;

public class EntitlementData {
    private String          asset_id;
    private String          type;
    private String[]        entitledTokens;
    private java.util.Date  loadDate;

    public EntitlementData(String asset_id, String type) {
        this.asset_id = asset_id;
        this.type = type;
        loadDate = new Date();
    }

    /**
     * Stays null until setEntitledTokens is called; EntitlementServices leaves it null when the
     * service response has no token list.
     */
    public String[] getEntitledTokens() { return entitledTokens; }
    public void setEntitledTokens(String[] entitledTokens) { this.entitledTokens = entitledTokens; }

    public Date getLoadDate() { return loadDate; }
    public void setLoadDate(Date loadDate) { this.loadDate = loadDate; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getAsset_id() { return asset_id; }
    public void setAsset_id(String asset_id) { this.asset_id = asset_id; }
}

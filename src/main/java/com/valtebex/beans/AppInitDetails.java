/*
 * Serializable holder for app start-up settings: a current version string, a version change date
 * and a day allowance held as ints, and a tp master list kept as raw JSON text. The fields are
 * public and also reachable through getters and setters, so both routes read and write the same
 * values.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class AppInitDetails implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -1671565456433200807L;

    public String currAppVer;
    public int verChangeDate;
    public int maxDaysToAllow;
    public String tpMasterListJson;

    public AppInitDetails() {
    }

    public AppInitDetails(String currAppVer, int verChangeDate, int maxDaysToAllow, String tpMasterListJson) {
        this.currAppVer = currAppVer;
        this.verChangeDate = verChangeDate;
        this.maxDaysToAllow = maxDaysToAllow;
        this.tpMasterListJson = tpMasterListJson;
    }

    public String getCurrAppVer() {
        return currAppVer;
    }

    public int getMaxDaysToAllow() {
        return maxDaysToAllow;
    }

    public String getTpMasterListJson() {
        return tpMasterListJson;
    }

    public int getVerChangeDate() {
        return verChangeDate;
    }

    public void setCurrAppVer(String currAppVer) {
        this.currAppVer = currAppVer;
    }

    public void setMaxDaysToAllow(int maxDaysToAllow) {
        this.maxDaysToAllow = maxDaysToAllow;
    }

    public void setTpMasterListJson(String tpMasterListJson) {
        this.tpMasterListJson = tpMasterListJson;
    }

    public void setVerChangeDate(int verChangeDate) {
        this.verChangeDate = verChangeDate;
    }
}

/*
 * Mutable holder for a GSM cell identity, as filled by DeviceInfo.getLacCID: cell ID and location
 * area code as ints, and network and country codes as strings.
 */
package com.valtebex.utils;

public class GsmLocs {

    private int cellID;

    private int lac;

    /**
     * Strings keep leading zeros; an MNC of "05" stored as an int would lose its zero.
     */
    private String mnc;

    private String mcc;

    public GsmLocs(int cellID,int lac,String mnc,String mcc)
    {
        this.cellID = cellID;
        this.lac    = lac;
        this.mnc    = mnc;
        this.mcc    = mcc;
    }

    public int getCellID() {
        return cellID;
    }

    public int getLac() {
        return lac;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setCellID(int cellID) {
        this.cellID = cellID;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }
}

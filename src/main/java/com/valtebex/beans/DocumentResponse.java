/*
 * Groups uploaded documents by kind, with one DocumentsData list for each of seven document
 * fields. Each list may hold several entries, or be null when it was never set. The getters return
 * the stored lists themselves, so callers should check for null before iterating and know that
 * their changes reach this object.
 */
package com.valtebex.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no declared serialVersionUID, the runtime computes one from the class structure. Adding or
 * renaming fields changes it, and older serialized copies then fail to load.
 */
public class DocumentResponse implements Serializable {

    private ArrayList<DocumentsData> cheque;

    private ArrayList<DocumentsData> pancard;

    private ArrayList<DocumentsData> passbook;

    private ArrayList<DocumentsData> paytm_ss;

    private ArrayList<DocumentsData> photo_id_back;

    private ArrayList<DocumentsData> photo_id_front;

    private ArrayList<DocumentsData> user_photo;

    public ArrayList<DocumentsData> getCheque() {
        return cheque;
    }

    public ArrayList<DocumentsData> getPancard() {
        return pancard;
    }

    public ArrayList<DocumentsData> getPassbook() {
        return passbook;
    }

    public ArrayList<DocumentsData> getPaytm_ss() {
        return paytm_ss;
    }

    public ArrayList<DocumentsData> getPhoto_id_back() {
        return photo_id_back;
    }

    public ArrayList<DocumentsData> getPhoto_id_front() {
        return photo_id_front;
    }

    public ArrayList<DocumentsData> getUser_photo() {
        return user_photo;
    }

    public void setCheque(ArrayList<DocumentsData> cheque) {
        this.cheque = cheque;
    }

    public void setPancard(ArrayList<DocumentsData> pancard) {
        this.pancard = pancard;
    }

    public void setPassbook(ArrayList<DocumentsData> passbook) {
        this.passbook = passbook;
    }

    public void setPaytm_ss(ArrayList<DocumentsData> paytm_ss) {
        this.paytm_ss = paytm_ss;
    }

    public void setPhoto_id_back(ArrayList<DocumentsData> photo_id_back) {
        this.photo_id_back = photo_id_back;
    }

    public void setPhoto_id_front(ArrayList<DocumentsData> photo_id_front) {
        this.photo_id_front = photo_id_front;
    }

    public void setUser_photo(ArrayList<DocumentsData> user_photo) {
        this.user_photo = user_photo;
    }
}

package com.valtebex.beans;

import java.io.Serializable;

/**
 * This class is use as a bean class to store the data of one uploaded document
 */
public class DocumentsData implements Serializable {

    /**
     * doc_id is primitive, so an unset id reads as 0. With no explicit serialVersionUID, any field
     * change alters the derived one.
     */
    private int doc_id;

    private String img;

    private String updated_on;

    public int getDoc_id() {
        return doc_id;
    }

    public String getImg() {
        return img;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public void setDoc_id(int doc_id) {
        this.doc_id = doc_id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }
}

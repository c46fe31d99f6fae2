/*
 * Serializable record of one field: numeric id and type, a label, a value of any type, and flags
 * for whether it is editable and whether it shows on a strip.
 */
package com.valtebex.utils;

import java.io.Serializable;

/**
 * Model class to capture field Variables
 */
public class FieldIDList implements Serializable {


    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -3632700799093034027L;

    private int id;
    private int type;
    private String label;
    /**
     * Held as Object, so serializing an instance fails with NotSerializableException unless the
     * value's class is itself serializable.
     */
    private Object value;
    private boolean isEditable;
    private boolean showOnStrip;


    /**
     * Leaves isEditable and showOnStrip false.
     */
    public FieldIDList(int id, int type, String label, Object value) {
        this.id = id;
        this.type = type;
        this.value = value;
        this.label = label;
    }

    public FieldIDList(int id, int type, String label, Object value, boolean editable, boolean strip) {
        this.id = id;
        this.type = type;
        this.value = value;
        this.label = label;
        this.isEditable = editable;
        this.showOnStrip = strip;
    }

    /**
     * Leaves id and type at 0, so callers that rely on them must use the setters.
     */
    public FieldIDList(String label, Object value, boolean editable,boolean strip){
        this.value= value;
        this.label = label;
        this.isEditable = editable;
        this.showOnStrip = strip;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isShowOnStrip() {
        return showOnStrip;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setShowOnStrip(boolean showOnStrip) {
        this.showOnStrip = showOnStrip;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

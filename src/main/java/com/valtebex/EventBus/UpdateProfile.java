/*
 * Event with one boolean, fixed in the constructor and read through isUpdated, so receivers cannot
 * change it.
 */
package com.valtebex.EventBus;

/**
 * Sticky event posted after the profile or the additional info was saved.
 */
public class UpdateProfile {

    private final boolean isUpdated;

    public UpdateProfile(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public boolean isUpdated() {
        return isUpdated;
    }
}

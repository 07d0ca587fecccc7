/*
 * An immutable event of three values, sent over EventBus. The tests show the start screen,
 * MainActivity and the list fragments acting on its type, page and switch state.
 */
package com.lanlevio.agp.event;

/**
 * Posted on EventBus by the ad service when an ad has loaded. Nothing in the app posts it.
 */
public class AdLoadEvent {

    private final int adTypeValue;
    /**
     * The list tests name a fragment as "frag-" plus its name.
     */
    private final String fromPage;
    /**
     * The list tests expect no ad when this is 0.
     */
    private final int adSwitchState;

    public AdLoadEvent(int adTypeValue, String fromPage, int adSwitchState) {
        this.adTypeValue = adTypeValue;
        this.fromPage = fromPage;
        this.adSwitchState = adSwitchState;
    }

    public int getAdTypeValue() {
        return adTypeValue;
    }

    public String getFromPage() {
        return fromPage;
    }

    public int getAdSwitchState() {
        return adSwitchState;
    }
}

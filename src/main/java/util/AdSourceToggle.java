package util;

/**
 * Shared switches: which ad network showNextAd serves next, the action of the "contact saved"
 * broadcast, and how many built-in contacts the contact list appends.
 */
public class AdSourceToggle {
    public static boolean useAdmob = true;
    public static final String INTENT_FILTER_KEY = "com.calrotra.callingsantaclaus.CONTACT_SAVED";
    public static final int CONTACT_TOTAL_COUNT = 2;
}

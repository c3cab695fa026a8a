package com.melvanex.answerlite.constants;

/**
 * Keys of the pin sync reply.
 */
public class LocationKeys {
    /** The object holding the location's beds (its "bed_list"), sent for campaigns with HIS access. */
    public static final String locationBedsKey = "LocationBeds";
}

package com.melvanex.answerlite.utils;

/**
 * One bed of the hospital information system's bed list, with its room, station and floor.
 */
public class BedInfo {
    public String bedId, bedName, roomId, roomName, stationId, stationName, floorId, floorName, census, isCritical;
}

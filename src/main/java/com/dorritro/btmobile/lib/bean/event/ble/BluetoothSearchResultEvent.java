/*
 * Immutable event for one step of a Bluetooth device search: the event type, one found device with
 * its device type, and the bonded and found lists. The constructor sets each field once, and the
 * getters only read them.
 */
package com.dorritro.btmobile.lib.bean.event.ble;

import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult;

import java.util.List;

/** 500: one device found; 501: the search ended. deviceType is BluetoothDevice.getType(). */
public class BluetoothSearchResultEvent {
    private final int type;
    private final SearchResult result;
    private final int deviceType;
    /**
     * Both lists are kept as passed in, not copied, so later changes to them show through the
     * getters.
     */
    private final List<SearchResult> bondedList;
    private final List<SearchResult> list;

    public BluetoothSearchResultEvent(int type, SearchResult result, int deviceType,
                                      List<SearchResult> bondedList, List<SearchResult> list) {
        this.type = type;
        this.result = result;
        this.deviceType = deviceType;
        this.bondedList = bondedList;
        this.list = list;
    }

    public int getType() { return type; }
    public SearchResult getResult() { return result; }
    public int getDeviceType() { return deviceType; }
    public List<SearchResult> getBondedList() { return bondedList; }
    public List<SearchResult> getList() { return list; }
}

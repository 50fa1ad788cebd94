package com.syvavia.porcusreq;

/**
 * One device of the signed-in user, as listed on the home screen.
 */
public class ModelDeviceInfo {
    private String sn;
    private String itemName;
    private String category;

    public ModelDeviceInfo(String sn, String itemName, String category) {
        this.sn = sn;
        this.itemName = itemName;
        this.category = category;
    }

    public String getSn() {
        return sn;
    }

    public String getItemName() {
        return itemName;
    }

    public String getCategory() {
        return category;
    }
}

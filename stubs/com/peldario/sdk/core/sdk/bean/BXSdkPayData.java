// Stand-in for the BX SDK core: the pay data that Unity sends, as JSON.
package com.peldario.sdk.core.sdk.bean;

import java.util.Map;

public class BXSdkPayData {
    private String order;
    private String payName;
    private ItemData itemData;

    public String getOrder() {
        return order;
    }

    public String getPayName() {
        return payName;
    }

    public ItemData getItemData() {
        return itemData;
    }

    public static class ItemData {
        private Map<String, String> custom;

        public Map<String, String> getCustom() {
            return custom;
        }
    }
}

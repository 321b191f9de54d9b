// Stand-in for the BX SDK core: a message to Unity.
package com.peldario.sdk.core.sdk.bean;

import java.util.Map;

public class BXNotifyDataBean {
    private String id;
    private int type;
    private Map<String, String> param;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }
}

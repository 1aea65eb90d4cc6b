/*
 * A serializable holder for the inputs of a renew request, whose toParameters builds a
 * String-to-String map. The witId and cancelReason keys are always present, and cityId appears
 * only when it is non-empty.
 */
package com.ixvito.mtho2o.model.vote;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Input4RenewViewItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cityId;

    private String witId;

    private String userId;

    private String cancelReason;

    /**
     * Returns a fresh map on each call. If witId or cancelReason was never set, its key still
     * appears with a null value.
     */
    public Map<String, String> toParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("witId", witId);
        map.put("cancelReason", cancelReason);
        // !isEmpty rejects both null and "", so for example cityId "" yields a map with only witId
        // and cancelReason.
        if (!StringUtils.isEmpty(cityId)) {
            map.put("cityId", cityId);
        }
        return map;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getWitId() {
        return witId;
    }

    public void setWitId(String witId) {
        this.witId = witId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

}

/*
 * Bundles a result flag with one person profile and a vehicle list. The setters assign the public
 * m-prefixed fields directly.
 */
package com.dorritro.lms.sdk.bean;

import java.util.List;

public class UserInfoBean {
    public boolean result;
    public PersonInfoBean mPersonInfoBean;
    public List<VehicleBean> mVehicleBean;

    public void setResult(boolean result) { this.result = result; }
    public void setPersonInfoBean(PersonInfoBean bean) { this.mPersonInfoBean = bean; }
    public void setVehicleBean(List<VehicleBean> list) { this.mVehicleBean = list; }
}

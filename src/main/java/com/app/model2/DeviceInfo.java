/*
 * Collects device details through setters and serialises them with toJson. Each string is written
 * only when non-null, and width, height and density only when greater than zero. JSON keys use
 * snake_case for the two-word fields, as cpu_api and permission_type. There is no parse, so data
 * only flows outward from this class.
 */
package com.app.model2;

import org.json.JSONObject;

public final class DeviceInfo extends JsonModel
{
    private String imei;
    private String device;
    private String product;
    private String model;
    private String sdk; //SDK的版本号码

    private String manufacturer;//硬件制造商
    private String cpuApi;//CPU指令集
    private String permissionType;//授权方式
    private String display;//显示屏分辨率信息
    private int width;//宽度
    private int height;//高度
    private int density;//屏幕逻辑密度

    public final void setWidth(int width) {
        this.width = width;
    }

    /**
     * These nulls match the Java defaults. The three int sizes are not touched and stay 0, which
     * toJson treats as unset.
     */
    public DeviceInfo()
    {
        this.imei = null;
        this.device = null;
        this.model = null;
        this.sdk = null;
        this.manufacturer = null;
        this.product = null;
        this.display = null;
        this.cpuApi = null;
        this.permissionType = null;
    }

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final String getImei() {
        return imei;
    }

    public final void setDevice(String device) {
        this.device = device;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final String getModel() {
        return model;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setDensity(int density) {
        this.density = density;
    }

    public final String getManufacturer() {
        return manufacturer;
    }

    public final void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public final void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public final void setProduct(String product) {
        this.product = product;
    }

    public final void setDisplay(String display) {
        this.display = display;
    }

    public final void setCpuApi(String cpuApi) {
        this.cpuApi = cpuApi;
    }

    public final void setPermissionType(String permissionType) {
        this.permissionType = permissionType;
    }

    public final String toJson()
    {
        JSONObject obj = new JSONObject();
        try
        {
            if(imei != null) obj.put("imei",imei);
            if(device != null) obj.put("device",device);
            if(product != null) obj.put("product",product);
            if(model != null) obj.put("model",model);
            if(sdk != null) obj.put("sdk",sdk);
            if(manufacturer != null) obj.put("manufacturer",manufacturer);
            if(cpuApi != null) obj.put("cpu_api",cpuApi);
            if(permissionType != null) obj.put("permission_type",permissionType);
            if(display != null) obj.put("display",display);
            // A width of 0, the default when setWidth is never called, produces no width key;
            // width 1080 gives "width":1080.
            if(width > 0) obj.put("width",width);
            if(height > 0) obj.put("height",height);
            if(density > 0) obj.put("density",density);
        }
        catch(Exception e)
        {
            // A failure is only printed, and the keys put before it are still returned, so this
            // method never returns null.
            e.printStackTrace();
        }
        return obj.toString();
    }
}

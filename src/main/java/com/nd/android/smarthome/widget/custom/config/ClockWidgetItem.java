/*
 * A plain holder for one bundled clock widget from the clock configuration. It carries a package
 * name, preview, layout and name resource ids, and the xmlConfig string that the apply listener
 * resolves to a layout inside the widget package. Setters fill it after the no-argument
 * constructor, and layoutRes is stored but has no getter here.
 */
package com.nd.android.smarthome.widget.custom.config;

/**
 * 钟表控件配置项
 */
public final class ClockWidgetItem
{
    private String pkgName; // 包名
    private int previewRes; // 预览图
    private int layoutRes; // 布局
    private int nameRes; // 名称
    private String xmlConfig; // 配置文件

    public ClockWidgetItem()
    {
    }

    public void setLayoutRes(int layoutRes)
    {
        this.layoutRes = layoutRes;
    }
    
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPreviewRes(int previewRes)
    {
        this.previewRes = previewRes;
    }

    public void setXmlConfig(String xmlConfig) {
        this.xmlConfig = xmlConfig;
    }

    public void setNameRes(int nameRes)
    {
        this.nameRes = nameRes;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getXmlConfig() {
        return this.xmlConfig;
    }

    public int getPreviewRes()
    {
        return this.previewRes;
    }

    public int getNameRes()
    {
        return this.nameRes;
    }
}

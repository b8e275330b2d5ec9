/*
 * A plain holder for one widget category read from the catalog configuration. It carries a sort
 * order, a category key, a display name, a description, and preview and layout resource ids.
 * Values are filled by setters after the no-argument constructor. The loader stores -1 for a
 * missing order, 0 for a missing resource id and null for a missing string.
 */
package com.nd.android.smarthome.widget.custom.config;

/**
 * 控件分类配置项
 */
public final class CatalogItem
{
    private int order; // 排序
    private String category; // 分类
    private String name; // 分类名称
    private String description; // 分类名称描述
    private int previewRes; // 预览图
    private int layoutRes; // 布局

    public CatalogItem()
    {
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPreviewRes(int previewRes)
    {
        this.previewRes = previewRes;
    }

    public void setLayoutRes(int layoutRes)
    {
        this.layoutRes = layoutRes;
    }

    public int getOrder()
    {
        return order;
    }

    public String getCategory()
    {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public int getLayoutRes()
    {
        return layoutRes;
    }

    public int getPreviewRes()
    {
        return this.previewRes;
    }

    public String getName()
    {
        return this.name;
    }

}

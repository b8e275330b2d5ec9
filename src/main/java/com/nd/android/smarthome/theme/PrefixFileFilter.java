package com.nd.android.smarthome.theme;

import java.io.File;
import java.io.FileFilter;

/**
 * 指定前缀名的文件的过滤器的处理
 */
final class PrefixFileFilter implements FileFilter {
    /**
     * 前缀名
     */
    private final String prefix;
    
    /**
     * 构造函数
     * 
     * @param oldThemeName 被指定的前缀名称
     */
    PrefixFileFilter(String oldThemeName) {
        this.prefix = oldThemeName;
    }
    
    /**
     * 指定该文件是否纳入返回的文件列表
     * 
     * @param f 被检查的文件
     * @return 成功：指定 True, 不成功则 false 
     */
    @Override
    public boolean accept(File f) {
        // Case-sensitive match on the file name only, not the path. Directories are tested the
        // same way as files.
        return f.getName().startsWith(prefix);
    }
}

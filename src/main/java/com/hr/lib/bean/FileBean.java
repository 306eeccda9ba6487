/*
 * Pairs a multipart form field name with the file sent under it.
 */
package com.hr.lib.bean;

import java.io.File;

/**
 * 上传的文件：表单字段名和文件
 */
public class FileBean {
    public String upName;
    public File upFile;

    public FileBean(String upName, File upFile) {
        this.upName = upName;
        this.upFile = upFile;
    }
}

/* Stand-in for jspSmartUpload's File (see SmartUpload): one file field of an upload. */
package com.jspsmart.upload;

import org.apache.commons.fileupload.FileItem;

public class File {
    private final FileItem item;

    File(FileItem item) {
        this.item = item;
    }

    /** A file field left empty in the form sends no file name. */
    public boolean isMissing() {
        return getFileName().length() == 0;
    }

    /** The name without the folders that some browsers send with it. */
    public String getFileName() {
        String name = item.getName();
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }

    public String getFileExt() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public void saveAs(String path, int saveMode) throws Exception {
        item.write(new java.io.File(path));
    }
}

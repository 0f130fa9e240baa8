/*
 * Stand-in for jspSmartUpload's SmartUpload, which no registry serves: only the members that
 * alvofen.p_h_fun.uploadfile calls. The request's multipart body is parsed by commons-fileupload;
 * a real deployment uses jspSmartUpload itself.
 */
package com.jspsmart.upload;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload {
    /** saveAs takes the path as a path of the file system. */
    public static final int SAVE_PHYSICAL = 2;

    private HttpServletRequest request;
    private long maxFileSize = -1;
    private final Files files = new Files();

    public void initialize(PageContext pageContext) {
        request = (HttpServletRequest) pageContext.getRequest();
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /** Reads the body's file fields into getFiles(). */
    public void upload() throws Exception {
        ServletFileUpload parser = new ServletFileUpload(new DiskFileItemFactory());
        parser.setFileSizeMax(maxFileSize);
        for (FileItem item : parser.parseRequest(request)) {
            if (!item.isFormField()) files.items.add(new File(item));
        }
    }

    public Files getFiles() {
        return files;
    }
}

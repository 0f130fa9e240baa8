/* Stand-in for jspSmartUpload's Files (see SmartUpload): the file fields of one upload, in order. */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files {
    final List<File> items = new ArrayList<>();

    public int getCount() {
        return items.size();
    }

    public File getFile(int index) {
        return items.get(index);
    }
}

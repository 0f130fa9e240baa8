/* Stand-in for jspSmartUpload's Request (see SmartUpload): the text fields of a multipart form. */
package com.jspsmart.upload;

import java.util.HashMap;
import java.util.Map;

public class Request {
    final Map<String, String> parameters = new HashMap<>();

    public String getParameter(String name) {
        return parameters.get(name);
    }
}

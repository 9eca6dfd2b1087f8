/*
 * Stand-in for xUtils' RequestParams: the form fields of a request, in the order added. A name
 * may repeat. A File value makes HttpUtils send the body as multipart/form-data.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** Pairs {name, value}; value is a String (may be null) or a File. */
    final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[] { name, value });
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[] { name, file });
    }
}

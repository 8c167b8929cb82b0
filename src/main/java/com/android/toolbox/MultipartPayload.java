/*
 * Lets a request supply JSON text and an optional file for a multipart upload.
 */
package com.android.toolbox;

import java.io.File;

public interface MultipartPayload {

    String getJson();

    File getFile();
}

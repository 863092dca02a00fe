/*
 * One field of a multipart form body. It writes its Content-Disposition header and then its
 * content to a stream: as text when type is 0, or as the bytes of the file at path value when type
 * is 1. UploadThread calls writeHeader and then writeBody for each part, between boundaries.
 */
package com.raltator.jobnowchina.http;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FormPart {
    String name;
    String value;
    int type;

    public FormPart(String name, String v) {
        this.name = name;
        this.value = v;
        type = 0;
    }

    public String getName() {
        return this.name;
    }

    public void writeHeader(DataOutputStream ds) throws IOException {
        switch (type) {
            case 1:
                // The file name is the text after the last slash, so "/sdcard/a.jpg" gives
                // "a.jpg". With no slash, lastIndexOf returns -1 and the whole value is kept.
                String filename = value.substring(value.lastIndexOf("/") + 1);
                ds.writeBytes("Content-Disposition: form-data; " + "name=\"" + name + "\"; filename=\"" + filename
                        + "\"");
                break;
            default:
                ds.writeBytes("Content-Disposition: form-data; " + "name=\"" + name + "\"");
        }
    }

    public String getValue() {
        return value;
    }

    public void writeBody(DataOutputStream ds) throws IOException {
        switch (type) {
            case 1:
                FileInputStream fis = new FileInputStream(value);
                int len = 0;
                byte[] buffer = new byte[8192];
                while ((len = fis.read(buffer)) != -1) {
                    ds.write(buffer, 0, len);
                }
                fis.close();
                break;
            default:
                // writeBytes keeps only the low eight bits of each char, so value must be Latin-1
                // text to arrive unchanged.
                ds.writeBytes(value);
        }
    }
}

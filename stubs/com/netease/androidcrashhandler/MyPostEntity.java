/*
 * Working replacement for the crash-report SDK's MyPostEntity (the SDK can't be had): named text
 * fields kept in order and at most one file, written as a multipart/form-data body.
 */
package com.netease.androidcrashhandler;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyPostEntity {
    private final Map<String, String> params = new LinkedHashMap<>();
    private String fileContent;
    private String fileName;
    private String fileContentType;

    public MyPostEntity() {
    }

    public MyPostEntity(MyPostEntity other) {
        params.putAll(other.params);
    }

    public void setParam(String name, String value) {
        params.put(name, value);
    }

    public void setFile(String content, String fileName, String contentType) {
        this.fileContent = content;
        this.fileName = fileName;
        this.fileContentType = contentType;
    }

    byte[] toMultipart(String boundary) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"\r\n\r\n")
                    .append(param.getValue()).append("\r\n");
        }
        if (fileName != null) {
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"\r\n")
                    .append("Content-Type: ").append(fileContentType).append("\r\n\r\n")
                    .append(fileContent).append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}

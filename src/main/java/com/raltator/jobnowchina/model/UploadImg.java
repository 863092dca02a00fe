/*
 * Serializable description of an image to upload (format, size, status, file, a two-slot path
 * array, task id, resource id and uri), with no behaviour of its own.
 */
package com.raltator.jobnowchina.model;

import java.io.File;
import java.io.Serializable;

public class UploadImg implements Serializable {
	public String format;
	public int width;
	public int height;
	public int status;
	public int fileType;
	public String prefix;
	public File file;
	public String[] paths = new String[2];
	public int taskId;
	public int imgRes;
	public String uri;
}

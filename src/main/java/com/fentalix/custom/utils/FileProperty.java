package com.fentalix.custom.utils;

/**
 * A file's name, last-modified time (ms) and length (bytes).
 */
public class FileProperty {
	private String fileName;
	private long modifiedTime;
	private long fileLength;

	public FileProperty(String fileName, long modifiedTime, long fileLength) {
		this.fileName = fileName;
		this.modifiedTime = modifiedTime;
		this.fileLength = fileLength;
	}

	public String getFileName() {
		return fileName;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public long getFileLength() {
		return fileLength;
	}
}

/*
 * Keeps form fields in insertion order and writes them as multipart form-data parts separated by
 * FileManager.BOUNDARY.
 */
package com.library.util;

import com.library.manager.FileManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传文件时随带的表单参数
 */
public class LibParameters extends LinkedHashMap<String, String> {

	/**
	 * 参数按 multipart 表单写出，最后一段不带换行，由文件段开头的换行结束
	 */
	public byte[] toByte() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : entrySet()) {
			if (sb.length() > 0)
				sb.append("\r\n");
			sb.append("--").append(FileManager.BOUNDARY).append("\r\n");
			// Example: {a=1} gives two dashes and the boundary, CRLF, this header line, a blank
			// line, then 1.
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
			sb.append(entry.getValue());
		}
		// getBytes uses the platform's default charset.
		return sb.toString().getBytes();
	}
}

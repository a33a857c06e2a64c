/*
 * A plain holder of the strings a page supplies for a proxied upload, with no checks; each field
 * is null until set.
 */
package com.gartetor.upload;

/**
 * 页面代理上传的参数
 */
public class UploadParams {
	/**
	 * The seven fields are independent; fileType and authorization can only be written here, and
	 * grepTagJson can only be read.
	 */
	private String uuid, uploadUrl, fileType, authorization, fileKey, paramsJson, grepTagJson;

	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getUploadUrl() { return uploadUrl; }
	public void setUploadUrl(String uploadUrl) { this.uploadUrl = uploadUrl; }
	public void setFileType(String fileType) { this.fileType = fileType; }
	public void setAuthorization(String authorization) { this.authorization = authorization; }
	/** 文件在表单中的字段名 */
	public String getFileKey() { return fileKey; }
	public void setFileKey(String fileKey) { this.fileKey = fileKey; }
	/** 随文件提交的表单参数(JSON) */
	public String getParamsJson() { return paramsJson; }
	public void setParamsJson(String paramsJson) { this.paramsJson = paramsJson; }
	public String getGrepTagJson() { return grepTagJson; }
}

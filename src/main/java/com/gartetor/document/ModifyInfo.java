/*
 * Immutable record pairing a ModifyCategory and an id with an action string, describing one change
 * the server reports.
 */
package com.gartetor.document;

/**
 * 服务器返回的一条修改（删除）记录
 */
public class ModifyInfo {
	private final ModifyCategory category;
	private final String action;
	private final int id;

	public ModifyInfo(ModifyCategory category, String action, int id) {
		this.category = category;
		this.action = action;
		this.id = id;
	}

	public ModifyCategory getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public int getId() {
		return id;
	}
}

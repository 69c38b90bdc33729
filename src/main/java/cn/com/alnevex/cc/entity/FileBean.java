/*
 * Immutable tree row whose id and pId link rows into a tree, built by TreeListViewAdapter by
 * matching pId to id, with label as the text shown.
 */
package cn.com.alnevex.cc.entity;

/**
 * 目录树的一行：id、上级id（0为顶层）、标题和页码
 */
public class FileBean {
	private int id;
	private int pId;
	private String label;
	private int page;

	public FileBean(int id, int pId, String label, int page) {
		this.id = id;
		this.pId = pId;
		this.label = label;
		this.page = page;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getLabel() {
		return label;
	}

	public int getPage() {
		return page;
	}
}

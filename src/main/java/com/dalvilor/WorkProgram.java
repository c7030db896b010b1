package com.dalvilor;

/**
 * One row of zycx.xls for one job: a work or risk type and its content, "" when the job has none.
 */
public class WorkProgram {

	private String type;
	private String content;

	public WorkProgram(String type, String content) {
		super();
		this.type = type;
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}

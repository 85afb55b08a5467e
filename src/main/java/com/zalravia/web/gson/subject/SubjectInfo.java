/*
 * Wraps a list of Subject beans, settable but with no getter.
 */
package com.zalravia.web.gson.subject;

import com.zalravia.bean.Subject;

import java.util.List;

public class SubjectInfo {
	private List<Subject> subject;

	public void setSubject(List<Subject> subject) {
		this.subject = subject;
	}
}

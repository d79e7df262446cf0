/*
 * Data holder for one photo: an id, three image file names, a description, and subject_info text.
 * setSubject_info also parses that text into a SubjectInfo object unless it equals "false". The
 * raw string is stored in both cases, after any parse.
 */
package android.decorate.jiajuol.com.biz.dtos;

import android.decorate.jiajuol.com.util.JsonConverter;

public class Photo {
	private String id;
	private String subject_info;//if false is null
	private SubjectInfo subjectInfoObj;
	private String simgfile;
	private String mimgfile;
	private String bimgfile;
	private String des;
	public String getBimgfile() {
		return bimgfile;
	}
	public String getDes() {
		return des;
	}
	public String getId() {
		return id;
	}
	public String getMimgfile() {
		return mimgfile;
	}
	public String getSimgfile() {
		return simgfile;
	}
	public SubjectInfo getSubjectInfoObj() {
		return subjectInfoObj;
	}
	public String getSubject_info() {
		return subject_info;
	}
	public void setBimgfile(String bimgfile) {
		this.bimgfile = bimgfile;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMimgfile(String mimgfile) {
		this.mimgfile = mimgfile;
	}
	public void setSimgfile(String simgfile) {
		this.simgfile = simgfile;
	}
	public void setSubjectInfoObj(SubjectInfo subjectInfoObj) {
		this.subjectInfoObj = subjectInfoObj;
	}
	public void setSubject_info(String subject_info) {
		// "false" leaves subjectInfoObj unchanged and any other value goes to
		// JsonConverter.fromJson; a throw from there leaves both fields untouched.
		if (!"false".equals(subject_info))
			setSubjectInfoObj(JsonConverter.fromJson(subject_info, SubjectInfo.class));
		this.subject_info = subject_info;
	}

}

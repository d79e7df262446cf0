/*
 * Data holder for one decoration case: text fields, image file names, a cost, a photo list, and
 * three info strings that may hold nested JSON. The setters for designer_info, style_info and
 * housetype_info pass any value other than "false" through JsonConverter into the matching
 * DesignerInfo, StyleInfo or HouseTypeInfo object. Those objects are filled only when a string
 * setter runs. Calling an Obj setter directly does not change the raw string. A value of "false"
 * leaves the parsed object as it was, null unless set earlier.
 */
package android.decorate.jiajuol.com.biz.dtos;

import android.decorate.jiajuol.com.util.JsonConverter;

import java.util.List;

public class DecorationCase {
	private String id;
	private String subject;
	private String housemap;
	private String simgfile;
	private String mimgfile;
	private String bimgfile;
	/**
	 * Held as a long here, while SubjectInfo keeps cost as a String, so moving a figure between
	 * them needs parsing.
	 */
	private long cost;
	private String description;
	private String add_date;
	private int nums;
	/**
	 * Raw designer text as received, kept even after it has been parsed into designerInfoObj.
	 */
	private String designer_info;//if false is null
	private String style_info;//if false is null
	private String housetype_info;//if false is null
	private List<Photo> subject_photo_list;
	/**
	 * Filled from designer_info by setDesigner_info or set directly; nothing else keeps it in sync
	 * with the raw string.
	 */
	private DesignerInfo designerInfoObj;
	private HouseTypeInfo housetypeInfoObj;
	private StyleInfo styleInfoObj;


	public String getAdd_date() {
		return add_date;
	}
    public String getBimgfile() {
        return bimgfile;
    }
    public long getCost() {
        return cost;
    }
    public String getDescription() {
        return description;
    }
    public DesignerInfo getDesignerInfoObj() {
		return designerInfoObj;
	}
	/**
	 * Returns the raw string, though the declared return type is Object.
	 */
	public Object getDesigner_info() {
        return designer_info;
    }
    public String getHousemap() {
        return housemap;
    }
    public HouseTypeInfo getHousetypeInfoObj() {
		return housetypeInfoObj;
	}
	public String getHousetype_info() {
        return housetype_info;
    }
    public String getId() {
        return id;
    }
    public String getMimgfile() {
        return mimgfile;
    }
    public int getNums() {
        return nums;
    }
    public String getSimgfile() {
        return simgfile;
    }
    public StyleInfo getStyleInfoObj() {
		return styleInfoObj;
	}
	public String getStyle_info() {
        return style_info;
    }
    public String getSubject() {
        return subject;
    }
    public List<Photo> getSubject_photo_list() {
        return subject_photo_list;
    }
    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
    public void setBimgfile(String bimgfile) {
        this.bimgfile = bimgfile;
    }
    public void setCost(long cost) {
        this.cost = cost;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setDesignerInfoObj(DesignerInfo designerInfoObj) {
		this.designerInfoObj = designerInfoObj;
	}
	public void setDesigner_info(String designer_info) {
		// Only the literal "false" skips parsing; any other value, null included, is handed to
		// JsonConverter.fromJson.
		if (!"false".equals(designer_info))
			setDesignerInfoObj(JsonConverter.fromJson(designer_info, DesignerInfo.class));
        // Stored after the parse, so if fromJson throws, neither field changes.
        this.designer_info = designer_info;
    }
    public void setHousemap(String housemap) {
        this.housemap = housemap;
    }
    public void setHousetypeInfoObj(HouseTypeInfo housetypeInfoObj) {
		this.housetypeInfoObj = housetypeInfoObj;
	}
	public void setHousetype_info(String housetype_info) {
		// The same rule as setDesigner_info: "false" skips the parse, and the raw string is stored
		// only after fromJson returns.
		if (!"false".equals(housetype_info))
			setHousetypeInfoObj(JsonConverter.fromJson(housetype_info, HouseTypeInfo.class));
        this.housetype_info = housetype_info;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setMimgfile(String mimgfile) {
        this.mimgfile = mimgfile;
    }
    public void setNums(int nums) {
        this.nums = nums;
    }
    public void setSimgfile(String simgfile) {
        this.simgfile = simgfile;
    }
    public void setStyleInfoObj(StyleInfo styleInfoObj) {
		this.styleInfoObj = styleInfoObj;
	}
	public void setStyle_info(String style_info) {
		// The same "false" check and order as the other info setters, filling styleInfoObj before
		// style_info is stored.
		if (!"false".equals(style_info))
			setStyleInfoObj(JsonConverter.fromJson(style_info, StyleInfo.class));
        this.style_info = style_info;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public void setSubject_photo_list(List<Photo> subject_photo_list) {
        this.subject_photo_list = subject_photo_list;
    }

}

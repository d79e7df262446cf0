/*
 * Data holder for the subject details that Photo.setSubject_info parses from JSON: location, house
 * type, style, cost, counts, designer id, author, address, dates and a show flag. Every field is a
 * String, numbers and flags included, so values stay exactly as text and any parsing is left to
 * callers. Getters and setters do no checks, and any field absent from the input stays null.
 */
package android.decorate.jiajuol.com.biz.dtos;

public class SubjectInfo {
	private String id;
	private String city;
	private String subject;
	private String housetype;
	private String style;
	private String housemap;
	/**
	 * A String here but a long in DecorationCase, so the same cost needs parsing when moved
	 * between them.
	 */
	private String cost;
	private String title_img;
	private String description;
	/**
	 * Count held as text; callers must parse it before doing arithmetic.
	 */
	private String nums;
	/**
	 * Only the id text is held; nothing here resolves it to a DesignerInfo object.
	 */
	private String designerid;
	private String add_user;
	private String ip;
	private String province;
	private String add_date;
	private String modi_date;
	/**
	 * Raw flag text; no value of it is interpreted in this class.
	 */
	private String isshow;
	private String likes;
	public String getCity() {
		return city;
	}
	public String getDescription() {
		return description;
	}
	public String getDesignerid() {
		return designerid;
	}
	public String getNums() {
		return nums;
	}
	public String getSubject() {
		return subject;
	}
	public String getTitle_img() {
		return title_img;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDesignerid(String designerid) {
		this.designerid = designerid;
	}
	public void setNums(String nums) {
		this.nums = nums;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHousetype() {
		return housetype;
	}
	public void setHousetype(String housetype) {
		this.housetype = housetype;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getHousemap() {
		return housemap;
	}
	public void setHousemap(String housemap) {
		this.housemap = housemap;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getAdd_user() {
		return add_user;
	}
	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	public String getModi_date() {
		return modi_date;
	}
	public void setModi_date(String modi_date) {
		this.modi_date = modi_date;
	}
	public String getIsshow() {
		return isshow;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
	public String getLikes() {
		return likes;
	}
	public void setLikes(String likes) {
		this.likes = likes;
	}
}

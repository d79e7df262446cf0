/*
 * Data holder for a user profile: name, contact details, sex, user type, image file, a message
 * setting, an upload count, and both codes and display names for city and province. All fields are
 * Strings with plain getters and setters and no validation, so any may be null.
 */
package android.decorate.jiajuol.com.biz.dtos;

public class UserInfo {

  private String username;
  private String email;
  private String phone;
  private String id;
  private String sex;
  private String city;
  /**
   * Stored apart from city, and nothing here keeps the two matching; setting one leaves the other
   * as it was.
   */
  private String cityname;
  private String usertype;
  private String imgfile;
  /**
   * Raw setting text; no value of it is interpreted here.
   */
  private String allow_message;
  /**
   * A count kept as text, so callers must parse it before comparing or adding.
   */
  private String uploadpiccount;
  private String province;
  /**
   * Like cityname, this is kept apart from province and never updated when province changes.
   */
  private String provincename;

  public String getAllow_message() {
    return allow_message;
  }

  public String getCity() {
    return city;
  }

  public String getCityname() {
    return cityname;
  }

  public String getEmail() {
    return email;
  }

  public String getId() {
    return id;
  }

  public String getImgfile() {
    return imgfile;
  }

  public String getPhone() {
    return phone;
  }

  public String getProvince() {
    return province;
  }

  public String getProvincename() {
    return provincename;
  }

  public String getSex() {
    return sex;
  }

  public String getUploadpiccount() {
    return uploadpiccount;
  }

  public String getUsername() {
    return username;
  }

  public String getUsertype() {
    return usertype;
  }

  public void setAllow_message(String allow_message) {
    this.allow_message = allow_message;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setCityname(String cityname) {
    this.cityname = cityname;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setImgfile(String imgfile) {
    this.imgfile = imgfile;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public void setProvincename(String provincename) {
    this.provincename = provincename;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public void setUploadpiccount(String uploadpiccount) {
    this.uploadpiccount = uploadpiccount;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setUsertype(String usertype) {
    this.usertype = usertype;
  }
}

/*
 * Plain data holder for a province: its id, its name, and the list of City objects in it, exposed
 * through unchecked getters and setters.
 */
package android.decorate.jiajuol.com.biz.dtos;

import java.util.List;

/**
 * 省份对象
 */
public class Province {

  private List<City> city_list;
  private String id;
  private String name;

  public List<City> getCity_list() {
    return city_list;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setCity_list(List<City> city_list) {
    this.city_list = city_list;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }
}

package LanteZa;

import java.util.List;

class NamedItems {

  private String name;
  private List<FieldInfo> items;


  /**
   * Returns and stores the same list instance, with no copy.
   */
  public List<FieldInfo> getItems() {
    return items;
  }

  public void setItems(List<FieldInfo> knownFields) {
    this.items = knownFields;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}

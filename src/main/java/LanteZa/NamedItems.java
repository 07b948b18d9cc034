/*
 * Mutable pair of a name and a ColumnInfo list. setItems stores the given list itself, so later
 * changes to that list show through getItems.
 */
package LanteZa;

import java.util.List;

class NamedItems {

  private String name;
  private List<ColumnInfo> items;


  public List<ColumnInfo> getItems() {
    return items;
  }

  public void setItems(List<ColumnInfo> knownFields) {
    this.items = knownFields;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}

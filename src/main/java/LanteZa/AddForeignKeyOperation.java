/*
 * Describes an ADD_FOREIGN_KEY schema operation. It stores the table, the local columns and the
 * referenced foreign columns exactly as passed in. The base class receives an empty argument list
 * and three false flags.
 */
package LanteZa;

public class AddForeignKeyOperation extends SchemaOperation {

  private final TableInfo table;
  private final NodeList<ColumnRef> localColumns;
  private final NodeList<ColumnRef> foreignColumns;

    public AddForeignKeyOperation(NodeList<ColumnRef> cols, TableInfo table,
                                  NodeList<ColumnRef> foreignCols) {
      super(OperationType.ADD_FOREIGN_KEY, new NodeList<OperationArgument>(), false, false, false);
      this.localColumns = cols;
      this.table = table;
      this.foreignColumns = foreignCols;
    }

    public NodeList<ColumnRef> getLocalColumns() {
      return localColumns;
    }

    public TableInfo getTable() {
      return table;
    }

    public NodeList<ColumnRef> getForeignColumns( ) {
      return foreignColumns;
    }

}

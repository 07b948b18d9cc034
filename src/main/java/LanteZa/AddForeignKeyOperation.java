package LanteZa;

public class AddForeignKeyOperation extends SchemaOperation {

  private final TableInfo table;
  private final ItemList<ColumnRef> localColumns;
  private final ItemList<ColumnRef> foreignColumns;

    /**
     * The constructor takes the local columns, the table, then the foreign columns. The base gets
     * an empty argument list and three false flags.
     */
    public AddForeignKeyOperation(ItemList<ColumnRef> cols, TableInfo table,
                                  ItemList<ColumnRef> foreignCols) {
      super(OperationType.ADD_FOREIGN_KEY, new ItemList<OperationArgument>(), false, false, false);
      this.localColumns = cols;
      this.table = table;
      this.foreignColumns = foreignCols;
    }

    /**
     * The getters return the stored lists themselves, so changes made by callers are shared.
     */
    public ItemList<ColumnRef> getLocalColumns() {
      return localColumns;
    }

    public TableInfo getTable() {
      return table;
    }

    public ItemList<ColumnRef> getForeignColumns( ) {
      return foreignColumns;
    }

}

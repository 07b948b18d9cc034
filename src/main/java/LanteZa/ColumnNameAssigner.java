package LanteZa;

/// <summary>
/// Represents column name assigner.
/// Gives unnamed columns the default name "ColumnX".
/// </summary>
public class ColumnNameAssigner extends ClauseRewriter {
	/// <summary>
	/// Auto-generated column id for assigning default name.
	/// </summary>
	private int columnCounter = 0;

	/// <seealso cref="ClauseRewriter.rewrite(SelectItem)"/>
	@Override
	protected SelectItem rewrite(SelectItem column) throws Exception {
		// We only process columns here.
		if (clause != ClauseType.COLUMNS) {
			// Outside the COLUMNS clause, items pass through unchanged.
			return column;
		}


		// Ensure every field has a name
		if (column instanceof ColumnItem) {
			ColumnAnalyzer analyser = new ColumnAnalyzer();
			SelectItem reassignedColumn = null;

			// Aliased columns keep their alias and never use a counter number.
			if (null == column.getAlias()) {

				String name;
				if(analyser.hasSourceName(column)) {
					// A column with a source name takes the expression text minus its first two
					// characters.
					name =  ((ColumnExpression)column.getExpression()).getText().substring(2);
				}else{
					// The counter is shared by all item kinds in this instance. Names follow the
					// order of unnamed columns: Column0, Column1, and so on.
					name = "Column" + columnCounter++;
				}
				ColumnItem originalColumn = (ColumnItem)column;
				reassignedColumn = new ColumnItem(name, (ColumnExpression)originalColumn.getExpression());

				return reassignedColumn;
			}
		}

		if(column instanceof CompositeColumnItem) {
			if (null == column.getAlias()) {
				final String name = "Column" + columnCounter++;
				CompositeColumnItem o = (CompositeColumnItem)column;
				return new CompositeColumnItem( name,(CompositeExpression)(o.getExpression()));
			}
		}
		if (column instanceof NestedColumnItem){
			if (null == column.getAlias()) {
				final String name = "Column" + columnCounter++;
				NestedColumnItem o = (NestedColumnItem)column;
				return new NestedColumnItem(name, (NestedExpression)(o.getExpression()));
			}
		}
		return column;
	}
}

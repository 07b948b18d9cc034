/*
 * Checks the SQL text SqlDialect writes for ALTER TABLE renames, column definitions, primary key
 * clauses, rename-column fragments and identifier escaping. Each generator gives null for a
 * statement or element it has no text for.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;

import org.junit.jupiter.api.Test;

class SqlDialectTest {
	private final SqlDialect dialect = new SqlDialect();

	private static ColumnDefinition column(String name, int type, boolean primaryKey) {
		ColumnDefinition column = new ColumnDefinition(name, type);
		column.primaryKey = primaryKey;
		return column;
	}

	@Test
	void renameTableWritesQuotedOrderedNameParts() throws Exception {
		SqlStatement stmt = new AlterTableStatement(new TableName("cat", null, "my\"table"), new RenameTableAction(new TableName("a", "b", "c", "d")));
		// The four-part name is written with its last part first, so a, b, c, d comes out as
		// d.a.b.c. A null part is left out along with its dot, and a double quote inside a name is
		// doubled.
		assertEquals("RENAME TABLE \"cat\".\"my\"\"table\" TO \"d\".\"a\".\"b\".\"c\"", dialect.alterTableSql(stmt));
		assertNull(dialect.alterTableSql(new AlterTableStatement(new TableName("t"), new AddConstraintCommand(new ColumnConstraint()))));
	}

	@Test
	void columnDefinitions() throws Exception {
		ColumnDefinition id = column("Id", Types.VARCHAR, true);
		id.columnSize = 20;
		id.unique = true;
		id.autoIncrement = "1";
		id.defaultValue = "'x'";
		// The parts come in a fixed order: type with size, NOT NULL, UNIQUE, IDENTITY, then
		// DEFAULT. A primary key column gets NOT NULL without nullable being cleared.
		assertEquals("\"Id\" VARCHAR(20) NOT NULL UNIQUE IDENTITY DEFAULT 'x'", dialect.columnDefinitionSql(id));
		ColumnDefinition amount = column("Amount", Types.DECIMAL, false);
		amount.columnSize = 10;
		amount.scale = 2;
		assertEquals("\"Amount\" DECIMAL(10, 2)", dialect.columnDefinitionSql(amount));
		amount.nullable = false;
		amount.columnSize = 0;
		// A column size of 0 drops the whole size part, the scale of 2 included.
		assertEquals("\"Amount\" DECIMAL NOT NULL", dialect.columnDefinitionSql(amount));
	}

	@Test
	void primaryKeyOfTheKeyColumns() throws Exception {
		NodeList<ColumnDefinition> columns = new NodeList<ColumnDefinition>();
		columns.add(column("a", Types.INTEGER, true));
		columns.add(column("n", Types.INTEGER, false));
		columns.add(column("b", Types.INTEGER, true));
		assertEquals("PRIMARY KEY(\"a\", \"b\")", dialect.primaryKeySql(columns));
		columns.remove(2);
		columns.remove(0);
		assertNull(dialect.primaryKeySql(columns));
	}

	@Test
	void renameColumnFragment() throws Exception {
		AlterTableElement rename = new RenameColumnAction(new ColumnRef("old"), new ColumnRef("new"));
		assertEquals(" RENAME \"old\" TO \"new\"", dialect.alterTableElementSql(rename));
		assertNull(dialect.alterTableElementSql(new AddConstraintCommand(null)));
	}

	@Test
	void identifierEscaping() {
		// The quotes passed in decide what is doubled. With [ and ] only ] is doubled. With a null
		// opening quote the double quote is doubled. An empty quote on either side leaves the text
		// as it is.
		assertEquals("a]]b[", dialect.escapeIdentifier("a]b[", "[", "]"));
		assertEquals("a\"\"b", dialect.escapeIdentifier("a\"b", null, "]"));
		assertEquals("a\"b", dialect.escapeIdentifier("a\"b", "", "\""));
		assertEquals("a\"b", dialect.escapeIdentifier("a\"b", "\"", ""));
		assertEquals("", dialect.escapeIdentifier("", "\"", "\""));
	}
}

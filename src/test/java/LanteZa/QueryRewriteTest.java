/*
 * Exercises two query-tree rewrites. ColumnNameAssigner gives each unnamed select item of a
 * COLUMNS clause an alias. OuterJoinRewriter folds a query block's table references into one chain
 * of joins of a single type, and also walks set operations and nested queries. The helpers build
 * NodeLists and QuerySpecifications from plain names, and rewrite runs the rewriter and hands back
 * the first table reference the block keeps.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class QueryRewriteTest {
	private static <T> NodeList<T> list(T... items) {
		NodeList<T> list = new NodeList<T>();
		list.addAll(Arrays.asList(items));
		return list;
	}

	private static QuerySpecification block(NodeList<SelectItem> columns, Object... tables) {
		NodeList<TableRef> refs = new NodeList<TableRef>();
		for (Object table : tables) {
			// A bare name becomes an unjoined TableRef with a null second argument; a TableRef
			// passed in, such as a join built beforehand, is kept as it is.
			refs.add(table instanceof TableRef ? (TableRef) table : new TableRef((String) table, null));
		}
		return new QuerySpecification(columns, refs);
	}

	private static TableRef rewrite(JoinType type, QueryNode node) throws Exception {
		// Each run gets a fresh error list and the join type to build. Only a QuerySpecification
		// has a table list to return; for other nodes this gives null.
		new OuterJoinRewriter(null, new ArrayList<Exception>(), type).visit(node, new ConversionContext());
		return node instanceof QuerySpecification ? ((QuerySpecification) node).getTableRefs().get(0) : null;
	}

	@Test
	void unnamedItemsGetDefaultNamesInOrder() throws Exception {
		NodeList<SelectItem> items = list(new ColumnItem(null, new ColumnExpression("Name")),
				new CompositeColumnItem(null, new CompositeExpression()), new ColumnItem("Size", new ColumnExpression("Size")),
				new NestedColumnItem(null, new NestedExpression(null)), new ColumnItem(null, new ColumnExpression("@@IDENTITY")),
				new ColumnItem(null, new ColumnExpression("Id")));
		new ColumnNameAssigner().rewrite(items, ClauseType.COLUMNS);
		String[] names = items.stream().map(SelectItem::getAlias).toArray(String[]::new);
		// Unnamed items are numbered only among themselves, Column0 to Column3, so the named Size
		// item takes no number. The @@IDENTITY expression is named IDENTITY, with its leading @@
		// removed, instead of getting a number.
		assertArrayEquals(new String[] { "Column0", "Column1", "Size", "Column2", "IDENTITY", "Column3" }, names);
		assertTrue(items.get(1) instanceof CompositeColumnItem && items.get(3) instanceof NestedColumnItem);
	}

	@Test
	void itemsOutsideTheColumnsClausePassThrough() throws Exception {
		SelectItem item = new ColumnItem(null, new ColumnExpression("Name"));
		NodeList<SelectItem> items = list(item);
		new ColumnNameAssigner().rewrite(items, ClauseType.ORDER_BY);
		assertSame(item, items.get(0));
		assertNull(item.getAlias());
	}

	@Test
	void tableReferencesFoldIntoOneJoinChain() throws Exception {
		NodeList<SelectItem> columns = list(new ColumnItem("a", new ColumnExpression("a")));
		QuerySpecification query = block(columns, "A", "B", "C");
		TableRef join = rewrite(JoinType.LEFT, query);
		assertEquals(1, query.getTableRefs().size());
		assertSame(columns, query.getColumns());
		// For A, B, C the chain nests to the right: A is the left operand and the join of B and C
		// is the right one.
		assertEquals(JoinType.LEFT, join.joinType);
		assertEquals("A", join.left.name);
		// join(B, C) is wrapped as one operand before it is joined to A.
		assertFalse(join.right.isJoined());
		assertEquals(JoinType.LEFT, join.right.ref.joinType);
		assertEquals("B", join.right.ref.left.name);
		assertEquals("C", join.right.ref.right.name);
	}

	@Test
	void anExistingJoinOnTheRightIsWrappedForOuterJoins() throws Exception {
		for (JoinType type : JoinType.values()) {
			TableRef existing = JoinBuilder.createJoin(new TableRef("B", null), new TableRef("C", null), JoinType.INNER, false, false, null);
			TableRef join = rewrite(type, block(list(), "A", existing));
			assertEquals(type, join.joinType);
			// Only for INNER is the existing join used directly as the right operand; for the
			// outer types it is wrapped, so right.ref is the join passed in.
			assertSame(existing, type == JoinType.INNER ? join.right : join.right.ref, type.name());
		}
	}

	@Test
	void setOperationsAreRewrittenOnBothSidesAndSingleReferencesLeftAlone() throws Exception {
		QuerySpecification left = block(list(), "A", "B");
		QuerySpecification right = block(list(), "C", "D");
		rewrite(JoinType.FULL, new SetOperation(left, right));
		assertEquals(JoinType.FULL, left.getTableRefs().get(0).joinType);
		assertEquals("D", right.getTableRefs().get(0).right.name);

		// A nested query is analysed, and rewritten, though the block it is in is not.
		QuerySpecification nested = block(list(), "B", "C");
		QuerySpecification single = block(list(new NestedColumnItem(null, new NestedExpression(nested))), "A");
		NodeList<TableRef> refs = single.getTableRefs();
		TableRef a = rewrite(JoinType.LEFT, single);
		assertSame(refs, single.getTableRefs());
		assertFalse(a.isJoined());
		assertTrue(nested.getTableRefs().get(0).isJoined());
	}
}

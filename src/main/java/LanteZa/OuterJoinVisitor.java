/*
 * Walks one query block's select items and hands each nested query to the owning converter; this
 * class does nothing else with the block itself.
 */
package LanteZa;

import java.util.List;

/// <summary>
/// The outer-join analysis of one query block. The queries nested in the block's select items are
/// query blocks too: each is handed to the converter, which analyses and rewrites it as it does
/// the outer block, whether or not that block is rewritten.
/// </summary>
class OuterJoinVisitor extends QueryConverter {
	/**
	 * Used for the nested queries in place of any context passed to visit.
	 */
	private final ConversionContext context;

	public OuterJoinVisitor(QueryConverter converter, List<Exception> messages, ConversionContext context) {
		super(converter, messages);
		this.context = context;
	}

	public void visit(QuerySpecification queryBlock) throws Exception {
		for (SelectItem column : queryBlock.getColumns()) {
			if (column.getExpression() instanceof NestedExpression) {
				// Goes through the override below, so converter must be non-null.
				visit(((NestedExpression) column.getExpression()).getQuery(), context);
			}
		}
	}

	@Override
	public void visit(QueryNode node, ConversionContext context) throws Exception {
		converter.visit(node, context);
	}
}

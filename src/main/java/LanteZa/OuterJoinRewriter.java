package LanteZa;

import java.util.List;

/// <summary>
/// Represents outer join rewriter.
/// Nests the table references of a query into a single chain of joins.
/// </summary>
public class OuterJoinRewriter extends QueryConverter {
	/// <summary>
	/// Join type
	/// </summary>
	private JoinType joinType;

	/// <summary>
	/// Initializes a new instance of the <see cref="OuterJoinRewriter"/> class.
	/// </summary>
	public OuterJoinRewriter(QueryConverter converter, List<Exception> messages, JoinType type) {
		super(converter, messages);
		joinType = type;
	}

	/// <seealso cref="QueryConverter.visit(QueryNode, ConversionContext)"/>
	@Override
	public void visit(QueryNode node, ConversionContext context) throws Exception {
		// Only query expressions are rewritten. Set operations recurse into both sides. Any other
		// expression must be a QuerySpecification.
		if (!(node instanceof QueryExpression)){
			return;
		}

		if (node instanceof SetOperation) {
			visit(((SetOperation) node).getLeft(), context);
			visit(((SetOperation) node).getRight(), context);
			return;
		}
		QuerySpecification queryBlock = (QuerySpecification) node;
		// Outer-join analysis runs on every query block, even when no rewrite follows.
		queryBlock.accept(new OuterJoinVisitor(this, messages, context));

		if(!JoinAnalyzer.needsRewrite(queryBlock)) {
			return;
		}

		NodeList pickedRefs = queryBlock.getTableRefs();
		// The select columns are captured here and set back once the table refs are replaced.
		NodeList origColumns = node.getColumns();
		TableRef previousRef = null;
		TableRef currentRef = (TableRef)pickedRefs.get(pickedRefs.size()-1);

		int currIndex = pickedRefs.size()-1;
		// Folds the refs right to left into one chain: A, B, C become join(A, join(B, C)). A
		// single ref skips the loop and stays unchanged.
		for(; currIndex >= 1; currIndex--){
			previousRef = (TableRef)pickedRefs.get(currIndex-1);

			boolean isTargetLeftSide = ( joinType == JoinType.LEFT ||
									    joinType == JoinType.RIGHT || joinType == JoinType.FULL );

			// An existing join on the right is wrapped in its own TableRef first, so it stays
			// grouped as one operand.
			if(currentRef.isJoined() && isTargetLeftSide){
				currentRef = new TableRef(null,currentRef);
			}

			currentRef = JoinBuilder.createJoin( previousRef, currentRef , joinType, false, false, null);
		}

		NodeList<TableRef> newPickedRefs = new NodeList<TableRef>();
		newPickedRefs.add(currentRef);
		queryBlock.setTableRefs(newPickedRefs);
		queryBlock.setColumns(origColumns);
	}
}

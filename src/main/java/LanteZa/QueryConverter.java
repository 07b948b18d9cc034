/*
 * The base of rewriters that can be chained: a subclass may hand nodes on to converter and adds
 * non-fatal problems to the shared messages list.
 */
package LanteZa;

import java.util.List;

/// <summary>
/// The base of the query rewriters. Each visits the query nodes it is given; converter is the
/// one it works for (null for none), and messages collects the problems that do not stop a
/// conversion.
/// </summary>
abstract class QueryConverter {
	protected final QueryConverter converter;
	/**
	 * The caller's own list, not a copy.
	 */
	protected final List<Exception> messages;

	public QueryConverter(QueryConverter converter, List<Exception> messages) {
		this.converter = converter;
		this.messages = messages;
	}

	public abstract void visit(QueryNode node, ConversionContext context) throws Exception;
}

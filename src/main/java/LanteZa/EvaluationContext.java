/*
 * Holds a Session and a target TypeInfo, both fixed at construction and only read afterwards.
 */
package LanteZa;

/**
 * What a SQL function is evaluated in: the session, and the type its result is converted to
 * (null when the result keeps its own type).
 */
public class EvaluationContext {
	private final Session session;
	private final TypeInfo typeInfo;

	public EvaluationContext(Session session, TypeInfo typeInfo) {
		this.session = session;
		this.typeInfo = typeInfo;
	}

	public Session getSession() {
		return session;
	}

	public TypeInfo getTypeInfo() {
		return typeInfo;
	}
}

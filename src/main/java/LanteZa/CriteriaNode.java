package LanteZa;

/**
 * The criteria of a statement: each column it names with the value it gives that column.
 */
class CriteriaNode {
    /**
     * Created once and returned as itself, so callers add assignments directly to this list.
     */
    private final NodeList<ColumnAssignment> assignments = new NodeList<ColumnAssignment>();

    public NodeList<ColumnAssignment> getAssignments() {
        return assignments;
    }
}

/*
 * Wraps a RowSource so that its columns appear in the order and under the names given by a
 * ColumnMapping that the StatementContext fills in. getColumns applies the mapping lazily and
 * builds indexMap, which links each exposed column position to the wrapped source's position.
 * getValue and getConvertedValue translate through that map and delegate, while next, getRowCount
 * and close go straight to the wrapped source. getColumns therefore has to run before any value is
 * read.
 */
package LanteZa;

class ColumnMappedResultSet
implements RowSource {
    private ResultMetadata metadata;
    private StatementContext context;
    private RowSource delegate;
    private ColumnInfo[] columns;
    private ColumnMapping mapping;
    private Integer[] indexMap;

    public ColumnMappedResultSet(StatementContext context, ResultMetadata metaData, RowSource resultSet) throws Exception {
        this.metadata = metaData;
        this.context = context;
        this.delegate = resultSet;
        this.mapping = new ColumnMapping(this.metadata, this.delegate.getColumns());
        // Sized by the number of source columns, and by the targets once getColumns applies a
        // mapping. Entries stay null until getColumns fills them.
        this.indexMap = new Integer[this.mapping.sourceColumns.length];
    }

    @Override
    public boolean isScrollable() throws Exception {
        return false;
    }

    @Override
    public boolean next() throws Exception {
        return this.delegate.next();
    }

    @Override
    public boolean supportsType(int type) throws Exception {
        return false;
    }

    @Override
    public void close() throws Exception {
        this.delegate.close();
    }

    @Override
    public ColumnInfo[] getColumns() throws Exception {
        // The mapping is applied and indexMap built only on the first call; later calls return the
        // cached columns.
        if (this.columns == null) {
            this.context.applyMapping(this.mapping);
            // Without target columns, the source's own columns are exposed unchanged and each
            // position maps to itself.
            if (this.mapping.targetColumns == null) {
                this.columns = this.delegate.getColumns();
                for (int i = 0; i < this.mapping.sourceColumns.length; ++i) {
                    this.indexMap[i] = i;
                }
            } else {
                this.columns = this.mapping.targetColumns;
                // One entry per target, which may be more than there are source columns.
                this.indexMap = new Integer[this.columns.length];
                for (int i = 0; i < this.mapping.targetColumns.length; ++i) {
                    String colName = this.mapping.targetColumns[i].getName();
                    // Matches names case-insensitively and keeps the first hit: targets ["b","A"]
                    // over sources ["a","b"] give indexMap [1, 0], and a target with no matching
                    // source keeps a null entry.
                    for (int j = 0; j < this.mapping.sourceColumns.length; ++j) {
                        if (!StringUtil.equalsIgnoreCase(colName, this.mapping.sourceColumns[j].getName())) continue;
                        this.indexMap[i] = j;
                        break;
                    }
                }
            }
        }
        return this.columns;
    }

    @Override
    public Object getValue(int idx) throws Exception {
        // idx is a position among the exposed columns, translated here to the wrapped source's
        // position.
        return this.delegate.getValue(this.indexMap[idx]);
    }

    @Override
    public Object getConvertedValue(int column, int targetType) throws Exception {
        return this.delegate.getConvertedValue(this.indexMap[column], targetType);
    }

    @Override
    public int getColumnCount() {
        try {
            return this.getColumns().length;
        }
        catch (Exception ex) {
            // A failure while resolving columns reports 0 columns instead of throwing.
            return 0;
        }
    }

    @Override
    public int getRowCount() throws Exception {
        return this.delegate.getRowCount();
    }

    /**
     * The listener is neither stored nor passed to the wrapped source.
     */
    @Override
    public void setListener(RowListener listener) {
    }
}

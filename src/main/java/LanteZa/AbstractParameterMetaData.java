/*
 * Answers JDBC-style parameter metadata for a statement by passing each 1-based parameter index,
 * shifted to 0-based, to a ParameterSource and rethrowing its DriverException as SQLException
 * through SqlErrors.wrap. The parameter count is read from the source once, in the constructor,
 * and bounds every index check. A separate int array keeps the SQL type codes stored through
 * setParameterType, which getParameterTypeOrDefault reads back, giving VARCHAR when nothing was
 * stored. isSigned, isWrapperFor and unwrap return fixed values without consulting the source.
 */
package LanteZa;

import java.sql.SQLException;
import java.sql.Types;

public abstract class AbstractParameterMetaData {
    ParameterSource source = null;
    /**
     * Fixed at construction, so the array below and every index check are sized from the count the
     * source reported then.
     */
    private int paramCount;
    /**
     * Holds the SQL type codes passed to setParameterType, one slot per parameter, with 0 marking
     * a slot that was never set.
     */
    private int[] paramModes;

    public AbstractParameterMetaData(ParameterSource source) {
        this.source = source;
        this.paramCount = source.getParameterCount();
        this.paramModes = new int[this.paramCount];
    }

    public String getParameterClassName(int param) throws SQLException {
        this.checkParameterIndex(param);
        return SqlTypes.getClassName(this.getParameterType(param));
    }

    public int getParameterCount() throws SQLException {
        return this.paramCount;
    }

    public int getParameterMode(int param) throws SQLException {
        this.checkParameterIndex(param);
        try {
            // Maps the source's mode onto the JDBC ParameterMetaData codes: 4 (parameterModeOut)
            // and 2 (parameterModeInOut) pass through, and any other value, such as 0 or 3, is
            // reported as 1 (parameterModeIn).
            int mode = this.source.getMode(param - 1);
            if (mode == 4) {
                return 4;
            }
            if (mode == 2) {
                return 2;
            }
            return 1;
        }
        catch (DriverException sqlEx) {
            throw SqlErrors.wrap(sqlEx);
        }
    }

    public String getParameterName(int param) throws SQLException {
        this.checkParameterIndex(param);
        try {
            // Any exception from this lookup is wrapped, not only DriverException as in the other
            // getters.
            return this.source.getName(param - 1);
        }
        catch (Exception ex) {
            throw SqlErrors.wrap(ex);
        }
    }

    public int getParameterType(int param) throws SQLException {
        this.checkParameterIndex(param);
        try {
            return this.source.getType(param - 1);
        }
        catch (DriverException sqlEx) {
            throw SqlErrors.wrap(sqlEx);
        }
    }

    public String getParameterTypeName(int param) throws SQLException {
        this.checkParameterIndex(param);
        int type = this.getParameterType(param);
        try {
            return SqlTypes.typeName(type);
        }
        catch (DriverException sqlEx) {
            throw SqlErrors.wrap(sqlEx);
        }
    }

    public int getPrecision(int param) throws SQLException {
        this.checkParameterIndex(param);
        try {
            return this.source.getPrecision(param - 1);
        }
        catch (DriverException sqlEx) {
            throw SqlErrors.wrap(sqlEx);
        }
    }

    public int getScale(int param) throws SQLException {
        this.checkParameterIndex(param);
        try {
            return this.source.getScale(param - 1);
        }
        catch (DriverException sqlEx) {
            throw SqlErrors.wrap(sqlEx);
        }
    }

    public int isNullable(int param) throws SQLException {
        this.checkParameterIndex(param);
        try {
            // true becomes 1 and false becomes 0, the values of
            // ParameterMetaData.parameterNullable and parameterNoNulls.
            return this.source.isNullable(param - 1) ? 1 : 0;
        }
        catch (DriverException sqlEx) {
            throw SqlErrors.wrap(sqlEx);
        }
    }

    public boolean isSigned(int param) throws SQLException {
        return false;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return null;
    }

    public boolean isArray(int param) throws SQLException {
        this.checkParameterIndex(param);
        try {
            return StringUtil.toBoolean(this.source.getProperty(param - 1, "IsArray"), false);
        }
        catch (DriverException sqlEx) {
            throw SqlErrors.wrap(sqlEx);
        }
    }

    int getParameterTypeOrDefault(int param) throws SQLException {
        this.checkParameterIndex(param);
        // An unset slot reads 0, so a parameter whose type was never set reports Types.VARCHAR.
        if (this.paramModes[param - 1] == 0) {
            return Types.VARCHAR;
        }
        return this.paramModes[param - 1];
    }

    void setParameterType(int param, int sqlType) throws SQLException {
        this.checkParameterIndex(param);
        this.paramModes[param - 1] = sqlType;
    }

    void checkParameterIndex(int param) throws SQLException {
        int paramCount = this.getParameterCount();
        // Valid indexes run from 1 to the count: with 3 parameters, 0 and 4 both throw, and with
        // no parameters every index throws.
        if (1 <= param && param <= paramCount) {
            return;
        }
        throw SqlErrors.create(ErrorFactory.localize("Index [{0}] in the parameter metadata is out of range.", param));
    }
}

/*
 * Exposes JDBC parameter metadata by passing the statement's parameter source to
 * AbstractParameterMetaData.
 */
package LanteZa;

import java.sql.ParameterMetaData;

/**
 * The parameter metadata that the driver's prepared statements give to JDBC callers.
 */
public class DriverParameterMetaData extends AbstractParameterMetaData implements ParameterMetaData {
    public DriverParameterMetaData(ParameterSource source) {
        super(source);
    }
}

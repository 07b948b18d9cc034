/*
 * Quotes identifiers by formatting the name into the stored pattern.
 */
package LanteZa;

/**
 * How a dialect writes an identifier: quotePattern is a String.format pattern that puts the
 * quotes around the name. The parameter marker and the flags describe the dialect's other syntax,
 * which nothing here reads, so they are not kept.
 */
class IdentifierFormat
{
    private final String quotePattern;

    public IdentifierFormat(String quotePattern, String parameterMarker, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5)
    {
        this.quotePattern = quotePattern;
    }

    public String quote(String name)
    {
        // The name is passed as an argument, not as part of the pattern, so a % in it is copied as
        // is; with the pattern [%s], tasks becomes [tasks].
        return String.format(quotePattern, name);
    }
}

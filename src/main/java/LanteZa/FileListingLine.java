/*
 * Reads fixed-order listing lines: setLine turns a template line into field names, and parseLine
 * then assigns each token of a data line to the field at the same position, filling the file name,
 * time and size.
 */
package LanteZa;

import java.util.StringTokenizer;
import java.util.Vector;

class FileListingLine
{
    private String [] fieldNames = null;

    private String line = null;
    
    private boolean complete = false;

    private long fileSize = 0;

    private String fileTime = "";

    private String fileName = "";

    FileListingLine(String line)
    {
        this.setLine(line);
    }

    public String getLine()
    {
        return line;
    }

    public void setLine(String value)
    {
        Vector<String> tokens = new Vector<String>();
        // Spaces and semicolons both split tokens, and runs of them produce no empty tokens.
        StringTokenizer st = new StringTokenizer(value, " ;");

        while (st.hasMoreTokens())
        {
            String token = st.nextToken().trim();
            tokens.add(token);
        }

        this.fieldNames = tokens.toArray(new String[0]);
        this.line = value;
    }

    public boolean isComplete()
    {
        return complete;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public String getFileTime()
    {
        return fileTime;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void parseLine(String line)
    {
        StringTokenizer st = new StringTokenizer(line, " ;");
        // Only fileTime is reset, because it is built by appending; fileName and fileSize keep
        // earlier values when the template lacks those fields.
        fileTime = "";

        // Stops when either fields or tokens run out. Example: template "filetime filetime
        // filesize filename" with line "10:15 AM 512 a.txt" gives fileTime "10:15 AM", size 512
        // and name a.txt.
        for (int i = 0; (i < fieldNames.length) && st.hasMoreTokens(); i++)
        {
            String token = st.nextToken();
            String fieldName = fieldNames[i];

            if (fieldName.equalsIgnoreCase("filename"))
            {
                fileName = token;
            }
            else if (fieldName.equalsIgnoreCase("filetime"))
            {
                if (fileTime.length() > 0)
                {
                    fileTime += " ";
                }

                fileTime += token;
            }
            else if (fieldName.equalsIgnoreCase("filesize"))
            {
                // A non-numeric size token throws NumberFormatException; tokens under unknown
                // field names are skipped.
                fileSize = Long.parseLong(token);
            }
        }
    }
}

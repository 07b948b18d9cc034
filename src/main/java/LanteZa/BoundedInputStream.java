/*
 * Wraps a stream so that reads start after a fixed number of skipped bytes and stop after a byte
 * limit, where -1 means unlimited; close reaches the wrapped stream only when closeStream is true.
 */
package LanteZa;

import java.io.IOException;
import java.io.InputStream;

class BoundedInputStream extends InputStream
{
    private InputStream stream;
    private long maxCount;
    private IOException seekException = null;
    private boolean closeStream = true;

    BoundedInputStream(InputStream stream, long skip, long returl, boolean closeStream)
    {
        this.stream = stream;

        try
        {
            long skipAmt = stream.skip(skip);

            // A short skip or a failed skip is stored rather than thrown, and every later read
            // throws it again.
            if (skipAmt != skip)
            {
                this.seekException = new IOException();
            }
        }
        catch (IOException ioError)
        {
            this.seekException = ioError;
        }

        this.maxCount = returl;

        this.closeStream = closeStream;
    }

    @Override
    public int read() throws IOException
    {
        if (this.seekException != null)
        {
            throw this.seekException;
        }

        // -1 means no limit
        if (this.maxCount == -1)
        {
            return this.stream.read();
        }

        // Example: a limit of 2 lets two reads through, and the third returns -1 without touching
        // the wrapped stream.
        if (this.maxCount > 0)
        {
            this.maxCount--;
            return this.stream.read();
        }

        return -1;
    }

    @Override
    public void close() throws IOException
    {
        if (this.closeStream)
        {
            this.stream.close();
        }
    }
}

/*
 * Encodes its items, each of which must be a ContentInfo, into one scratch encoder, wraps the
 * bytes under tag 48 and writes them to the caller's encoder; createExtension supplies new
 * ContentInfo elements.
 */
package LanteZa;

class ContentInfoBlock extends EncodableCollection
{
    public ContentInfoBlock()
    {
        tag = 48;
    }

    @Override
    public void encode(DerEncoder s) throws EncodingException
    {
        DerEncoder bs = new DerEncoder();
        int i;

        for (i = 0; i < items.size(); i++)
        {
            // A wrong item type throws error 222 before anything has been written to s.
            if (!(items.get(i) instanceof ContentInfo))
            {
                throw new EncodingException(222, "Type validation error in ContentInfos.");
            }

            ((ContentInfo)items.get(i)).encode(bs);
        }

        bs.wrap(tag);
        s.write(bs.toByteArray());
    }

    @Override
    protected DerElement createExtension()
    {
        return new ContentInfo();
    }
}

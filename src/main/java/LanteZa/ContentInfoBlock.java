package LanteZa;

/**
 * SET OF container whose elements must all be ContentInfo.
 */
class ContentInfoBlock extends Asn1SetOf
{
    public ContentInfoBlock()
    {
        tag = 48;
    }

    @Override
    public void encode(Asn1Writer s) throws Asn1Exception
    {
        Asn1Writer bs = new Asn1Writer();
        int i;

        for (i = 0; i < elements.size(); i++)
        {
            // Any other element type aborts with error 222, before anything is written to s.
            if (!(elements.get(i) instanceof ContentInfo))
            {
                throw new Asn1Exception(222, "Type validation error in ContentInfos.");
            }

            ((ContentInfo)elements.get(i)).encode(bs);
        }

        // Elements are encoded into a separate writer first, so the whole body can be wrapped in
        // one tag before writing.
        bs.wrap(tag);
        s.write(bs.toByteArray());
    }

    @Override
    protected Asn1Element createElement()
    {
        return new ContentInfo();
    }
}

/*
 * Decodes a DER collection by creating a fresh item with createExtension and decoding it, over and
 * over, until the content end is reached; empty content gives a decoded collection with no items.
 */
package LanteZa;

import java.util.ArrayList;

/**
 * A SEQUENCE OF or SET OF element: its items, and createExtension to make each item that decoding
 * reads.
 */
abstract class EncodableCollection extends DerElement {
    ArrayList<DerElement> items = new ArrayList<>();

    protected abstract DerElement createExtension();

    @Override
    protected int decodeContent(byte[] input, int offset) {
        items.clear();
        while (offset < contentEnd) {
            DerElement item = createExtension();
            offset = item.decode(input, offset);
            // When an item fails, the collection returns that item's start and stays undecoded. An
            // item that runs past contentEnd ends the loop, and finishDecode then marks the
            // collection undecoded.
            if (!item.decoded) {
                return offset;
            }
            items.add(item);
        }
        return finishDecode(input, offset);
    }
}

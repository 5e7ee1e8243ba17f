package com.bbpos.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Hashtable;

/** The BER-TLV rules both controllers decode the readers' data with. */
public class TlvParserTest {

    @Test
    public void decodesTagsLengthsAndTemplates() {
        StringBuilder longValue = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            longValue.append("AB");
        }
        Hashtable<String, String> tlv = TlvParser.decodeTlv(
                "9F0206000000001250" + "DF8101" + "8182" + longValue + "70 08 5A 02 4761 C4 02 12FF");

        assertEquals("000000001250", tlv.get("9F02"));             // two-byte tag
        assertEquals(longValue.toString(), tlv.get("DF8101"));     // three-byte tag, length in one more byte
        assertEquals("5A024761C40212FF", tlv.get("70"));           // a template keeps its value
        assertEquals("4761", tlv.get("5A"));                       // and its inner tags are read too
        assertEquals("12FF", tlv.get("maskedPAN"));                // the reader's own tags go by name
    }

    @Test
    public void keepsTheTagsBeforeATruncatedOne() {
        Hashtable<String, String> tlv = TlvParser.decodeTlv("5F2A0208409F0206000000");
        assertEquals("0840", tlv.get("5F2A"));
        assertFalse(tlv.containsKey("9F02"));
        assertEquals(0, TlvParser.decodeTlv("").size());
    }
}

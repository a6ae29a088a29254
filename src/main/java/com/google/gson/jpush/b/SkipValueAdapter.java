/*
 * Moves a reader's pending token code in its field i to a replacement code, or hands the reader to
 * its own o() when it is an h. Any code outside the three handled ones ends in an
 * IllegalStateException whose text joins the z fragments with details from the reader.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class SkipValueAdapter extends u
{

    /**
     * Five key values, one per position modulo 5 in decode, so the sixth character reuses the
     * first value.
     */
    private static final char[] KEY = {24, 21, 127, 95, 51};

    private static final String[] z = {
        decode(""), decode(""), decode(""), decode("")
    };

    // XORs each character with the repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int index = 0;
        do
        {
            chars[index] = (char)(chars[index] ^ KEY[index % 5]);
            index++;
        } while (index < chars.length);
        return (new String(chars)).intern();
    }

    @Override
    public final void a(a reader)
    {
        if (reader instanceof h)
        {
            ((h)reader).o();
        } else
        {
            // A code of 0 means none is cached yet, so access$5300 is called to compute it before
            // the comparisons below.
            int peeked = reader.i;
            if (peeked == 0)
            {
                peeked = a.access$5300(reader);
            }
            // Switch a pending name token to the matching value token
            if (peeked == 13)
            {
                reader.i = 9;
            } else
            if (peeked == 12)
            {
                reader.i = 8;
            } else
            {
                if (peeked != 14)
                {
                    throw new IllegalStateException(new StringBuilder(z[0]).append(reader.f()).append(z[2])
                            .append(a.access$5400(reader)).append(z[3]).append(reader.u()).append(z[1])
                            .append(reader.q()).toString());
                }
                reader.i = 10;
            }
        }
    }
}

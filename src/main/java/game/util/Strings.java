/*
 * Loads a UTF-8 resource of key=value lines into a table once, in the constructor, and get looks
 * keys up, giving "" for absent ones.
 */
package game.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The texts of a resource of "key=value" lines in UTF-8.
 */
public class Strings
{
    private Hashtable table = new Hashtable();

    public Strings(String path)
    {
        try
        {
            InputStream is = getClass().getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while((b = is.read()) != -1)
            {
                bytes.write(b);
            }
            is.close();
            // The whole resource is decoded at once, so multi-byte UTF-8 characters are never
            // split between reads.
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while(start < text.length())
            {
                int end = text.indexOf('\n', start);
                if(end < 0)
                {
                    end = text.length();
                }
                // trim also strips a "\r" left by CRLF line ends.
                String line = text.substring(start, end).trim();
                int eq = line.indexOf('=');
                // eq > 0 skips lines without "=" or with nothing before it; only the first "="
                // splits, so "a=b=c" stores "b=c", and a repeated key keeps its last value.
                if(eq > 0)
                {
                    table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
                start = end + 1;
            }
        }
        catch(Exception ex)
        {
            System.out.println(getClass().getName());
            ex.printStackTrace();
        }
    }

    /**
     * A missing key gives "".
     */
    public String get(String key)
    {
        String value = (String) table.get(key);
        return value == null ? "" : value;
    }
}

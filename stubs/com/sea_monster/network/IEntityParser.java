/*
 * Stand-in for the sea_monster network library's response parser (the HTTP library bundled with
 * RongCloud's demo; not served here). Turns a response body into a result.
 */
package com.sea_monster.network;

import java.io.IOException;
import java.io.InputStream;

public interface IEntityParser<T> {
    T parse(InputStream in) throws IOException;
}

/*
 * Holds a single int identifier, 2130903040, lower than every layout and menu value.
 */
package com.raltator.jobnowchina;

public final class R$mipmap {
    public static final int ic_launcher = 2130903040;

    public R$mipmap() {
    }
}

/*
 * Lists the seven test themes, one constant per theme.
 */
package belvarel.vitaly.securitytestsmobilepost;

public enum ThemeEnum {
    fz_gun,
    uk,
    koap,
    tth,
    med,
    fz_post,
    post
}

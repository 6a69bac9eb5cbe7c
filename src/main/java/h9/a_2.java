/*
 * Base event that passes 10 to the superclass, then stores the current time and the correlation id
 * from d9.a_2.a() through g.
 */
package h9;

import j.s_2;

public class a_2 extends s_2 {

    public a_2() {
        super(10);
        Long occurTime = System.currentTimeMillis();
        g("Microsoft.MSAL.occur_time", occurTime == null ? String.valueOf(System.currentTimeMillis()) : occurTime.toString());
        g("Microsoft.MSAL.correlation_id", d9.a_2.a().get("correlation_id"));
    }
}

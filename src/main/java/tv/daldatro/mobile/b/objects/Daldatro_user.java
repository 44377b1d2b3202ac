/*
 * Serializable holder for a username, with an empty constructor and no other logic.
 */
package tv.daldatro.mobile.b.objects;

import java.io.Serializable;

public class Daldatro_user implements Serializable {
    public String username;

    public Daldatro_user() {
        super();
    }
}

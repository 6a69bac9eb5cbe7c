/*
 * Stand-in for the Near P2P library's Host (com.adroitandroid.near.model.Host; the library is not
 * served by any registry), under the obfuscated name the app imports: a peer on the LAN, its
 * announced name and its address.
 */
package f2;

import java.net.InetAddress;

public final class a_2 {
    public final String name;
    public final InetAddress address;

    public a_2(String name, InetAddress address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getHostAddress() {
        return address.getHostAddress();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof a_2 && ((a_2) o).address.equals(address) && ((a_2) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return address.hashCode() * 31 + name.hashCode();
    }

    @Override
    public String toString() {
        return name + "\n" + getHostAddress();
    }
}

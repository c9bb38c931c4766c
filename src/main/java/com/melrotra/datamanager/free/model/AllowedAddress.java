/*
 * Holds a remote address and port; the empty constructor leaves the address null and the port 0.
 */
package com.melrotra.datamanager.free.model;

public class AllowedAddress {

    public String raddr;
    public int rport;

    public AllowedAddress() {
        this.raddr = null;
        this.rport = 0;
    }

    public AllowedAddress(String raddr, int rport) {
        this.raddr = raddr;
        this.rport = rport;
    }

}

/*
 * Holds one newspaper's name, links and active flag; toString returns the name.
 */
package com.valnevan.zeitungskiosk;

class Newsitem{
    public String name;
    public String url;
    public String url_long;
    public boolean aktiv;
    @Override
    public String toString() {
        return name;
    }
}

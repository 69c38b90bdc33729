/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: the keyword and city of a tips query.
 */
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
